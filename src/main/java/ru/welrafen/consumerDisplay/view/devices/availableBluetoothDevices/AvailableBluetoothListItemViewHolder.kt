/*
 * One row of the device list shows a device name and reports taps to the presenter as a list
 * position. The adapter attaches the listener in onBind and removes it in cleanup.
 */
package ru.welrafen.consumerDisplay.view.devices.availableBluetoothDevices

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.AvailableBluetoothDevicesPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IAvailableBluetoothDevicesItemView

class AvailableBluetoothListItemViewHolder(view: View, private val presenter: AvailableBluetoothDevicesPresenter)
    : RecyclerView.ViewHolder(view), View.OnClickListener, IAvailableBluetoothDevicesItemView{

    /**
     * This is looked up once per holder and reused each time the holder is rebound.
     */
    private val bluetoothDeviceNameTextView: TextView = view.findViewById(R.id.bluetooth_device_name_tw)

    override fun setBluetoothConnectionPointName(name: String) {
        bluetoothDeviceNameTextView.text = name
    }

    override fun onClick(view: View?) {
        // The position is read at tap time, so it reflects inserts and removals made since the row
        // was bound.
        presenter.onItemClicked(adapterPosition)
    }

    fun onBind() {
        itemView.setOnClickListener(this)
    }

    fun cleanup() {
        itemView.setOnClickListener(null)
    }
}
