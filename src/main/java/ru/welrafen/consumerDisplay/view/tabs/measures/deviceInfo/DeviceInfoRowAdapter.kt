/*
 * Adapter that stores no rows of its own: both the item count and the binding of each row are
 * delegated to the presenter by position. Because the presenter is the only source of items, the
 * list changes on screen only when the fragment's refreshItems notifies this adapter.
 */
package ru.welrafen.consumerDisplay.view.tabs.measures.deviceInfo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.ListMeasuresPresenter

class DeviceInfoRowAdapter(private val presenter: ListMeasuresPresenter):
    RecyclerView.Adapter<DeviceInfoItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceInfoItemViewHolder {
        return DeviceInfoItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_item_device_info, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: DeviceInfoItemViewHolder, position: Int) {
        // The presenter writes the name and value into the holder for the given position.
        presenter.onBindViewItem(holder, position)
    }

    /**
     * The count is read from the presenter on every call, so it always reflects the presenter's
     * current items.
     */
    override fun getItemCount(): Int = presenter.getItemsCount()
}
