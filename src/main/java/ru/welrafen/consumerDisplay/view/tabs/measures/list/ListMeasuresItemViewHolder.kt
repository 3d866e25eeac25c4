/*
 * Row view for one measure that writes the name, value and units into three text views exactly as
 * the presenter passes them, with no formatting of its own.
 */
package ru.welrafen.consumerDisplay.view.tabs.measures.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.view.abstractions.IListMeasuresItemView

class ListMeasuresItemViewHolder(view: View) : RecyclerView.ViewHolder(view),
    IListMeasuresItemView {
    /**
     * Views are looked up once per holder, so rebinding a recycled row only sets text.
     */
    private val nameTv: TextView = view.findViewById(R.id.measure_name_tv)
    private val valueTv: TextView = view.findViewById(R.id.measure_value_tv)
    private val unitsTv: TextView = view.findViewById(R.id.measure_units_tv)

    override fun setName(name: String) {
        nameTv.text = name
    }

    override fun setValue(value: String) {
        valueTv.text = value
    }

    override fun setUnits(units: String) {
        unitsTv.text = units
    }

}
