/*
 * Holds the two text views of one device-info row. The presenter fills them through
 * IListMeasuresItemView, writing the parameter name and value, and ignores units.
 */
package ru.welrafen.consumerDisplay.view.tabs.measures.deviceInfo

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.view.abstractions.IListMeasuresItemView

class DeviceInfoItemViewHolder(view: View) : RecyclerView.ViewHolder(view), IListMeasuresItemView {
    /**
     * Both views are looked up once when the holder is created, not on every bind.
     */
    private val nameTv = view.findViewById<TextView>(R.id.device_info_parameter_name_tv)
    private val valueTv = view.findViewById<TextView>(R.id.device_info_parameter_value_tv)

    override fun setName(name: String) {
        nameTv.text = name
    }

    override fun setValue(value: String) {
        valueTv.text = value
    }

    override fun setUnits(units: String) {
        // units are not displayed in this row
    }
}
