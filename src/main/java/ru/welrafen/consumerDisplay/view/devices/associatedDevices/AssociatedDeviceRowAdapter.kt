/*
 * Supplies rows for the associated devices RecyclerView from AssociatedBluetoothDevicesPresenter.
 * The item count comes from the presenter, and every holder receives the same presenter. Binding a
 * row means attaching its click listeners and then letting the presenter fill the row for its
 * position.
 */
package ru.welrafen.consumerDisplay.view.devices.associatedDevices

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.AssociatedBluetoothDevicesPresenter

class AssociatedDeviceRowAdapter(private val presenter: AssociatedBluetoothDevicesPresenter):
    RecyclerView.Adapter<AssociatedDeviceListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssociatedDeviceListViewHolder =
        AssociatedDeviceListViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_item_associated_devices,
            parent,
                false),
            presenter)

    override fun onBindViewHolder(holder: AssociatedDeviceListViewHolder, position: Int) {
        // Listeners are attached before the presenter fills the row. They are removed again in
        // onViewRecycled, so a recycled holder does not report clicks for a position it no longer
        // shows.
        holder.onBind()
        presenter.onBindItemView(holder, position)
    }

    override fun onViewRecycled(holder: AssociatedDeviceListViewHolder) {
        super.onViewRecycled(holder)
        holder.cleanup()
    }

    override fun getItemCount(): Int = presenter.countItems
}
