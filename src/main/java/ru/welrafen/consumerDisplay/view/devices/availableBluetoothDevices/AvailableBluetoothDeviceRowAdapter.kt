/*
 * Adapts the presenter's device list to a RecyclerView. The row count comes from the presenter,
 * and each row holder shares that same presenter. On bind, the presenter fills in the row at the
 * given position. Rows get their click listener when bound and lose it when recycled.
 */
package ru.welrafen.consumerDisplay.view.devices.availableBluetoothDevices

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.AvailableBluetoothDevicesPresenter

class AvailableBluetoothDeviceRowAdapter(
    private val presenter: AvailableBluetoothDevicesPresenter
) : RecyclerView.Adapter<AvailableBluetoothListItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableBluetoothListItemViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to itself; parent is passed
        // only so the row's layout params resolve.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_item_available_devices, parent, false)
        return AvailableBluetoothListItemViewHolder(view, presenter)
    }

    override fun onBindViewHolder(holder: AvailableBluetoothListItemViewHolder, position: Int) {
        // The listener is set before the presenter fills the row, so a row taken back from
        // recycling responds to clicks again.
        holder.onBind()
        presenter.onBindItemView(holder, position)
    }

    override fun onViewRecycled(holder: AvailableBluetoothListItemViewHolder) {
        super.onViewRecycled(holder)
        holder.cleanup()
    }

    override fun getItemCount() = presenter.countItems
}
