/*
 * Displays one row of the associated devices list and sends taps on that row back to the
 * presenter. The presenter fills the row through IAssociatedDevicesItemView, setting its name,
 * icon and colour. Taps on the row's three controls are reported to the presenter along with the
 * row's adapter position. Click listeners are attached in onBind and removed in cleanup, so a
 * holder reports clicks only while it is bound.
 */
package ru.welrafen.consumerDisplay.view.devices.associatedDevices

import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.AssociatedBluetoothDevicesPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IAssociatedDevicesItemView

class AssociatedDeviceListViewHolder(view: View,
                                     private val presenter: AssociatedBluetoothDevicesPresenter
): RecyclerView.ViewHolder(view), View.OnClickListener,
    IAssociatedDevicesItemView {

    private val selectDeviceTextView: TextView = view.findViewById(R.id.select_associated_device_tv)
    private val editDeviceSettingsButton: ImageButton = view.findViewById(R.id.edit_associated_device_ib)
    private val removeDeviceButton: ImageButton = view.findViewById(R.id.remove_associated_device_ib)

    override fun setDeviceNameColor(resourceColorAttrId: Int) {
        // The colour is a theme attribute, so it is resolved against the row's theme. If the
        // attribute cannot be resolved, typedValue.data keeps its default of 0, which is a
        // transparent colour.
        val typedValue = TypedValue()
        itemView.context?.apply {
            theme?.resolveAttribute(resourceColorAttrId, typedValue, true)
        }
        selectDeviceTextView.setTextColor(typedValue.data)
    }

    override fun setDeviceDrawable(resourceDrawableId: Int) {
        // The drawable is placed at the start edge, so it appears on the right in right-to-left
        // layouts. Passing 0 leaves the other three sides empty.
        selectDeviceTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(resourceDrawableId, 0, 0, 0)
    }

    override fun setDeviceName(name: String) {
        selectDeviceTextView.text = name
    }

    override fun onClick(view: View?) {
        when(view) {
            // adapterPosition can be RecyclerView.NO_POSITION (-1) when the row has been removed
            // but the layout has not caught up yet.
            selectDeviceTextView -> presenter.onItemClicked(adapterPosition)
            editDeviceSettingsButton -> presenter.onEditDeviceButtonClicked(adapterPosition)
            removeDeviceButton -> presenter.onRemoveDeviceButtonClick(adapterPosition)
        }
    }

    fun onBind() {
        selectDeviceTextView.setOnClickListener(this)
        editDeviceSettingsButton.setOnClickListener(this)
        removeDeviceButton.setOnClickListener(this)
    }

    fun cleanup() {
        selectDeviceTextView.setOnClickListener(null)
        editDeviceSettingsButton.setOnClickListener(null)
        removeDeviceButton.setOnClickListener(null)
    }
}
