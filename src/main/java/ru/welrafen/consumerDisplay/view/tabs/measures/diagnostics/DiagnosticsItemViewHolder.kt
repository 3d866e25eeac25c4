/*
 * Fills one diagnostics row from values the presenter supplies: an icon, a numeric event code and
 * a description string resource.
 */
package ru.welrafen.consumerDisplay.view.tabs.measures.diagnostics

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.view.abstractions.IDiagnosticsItemView

class DiagnosticsItemViewHolder (view: View): RecyclerView.ViewHolder(view), IDiagnosticsItemView {
    private val diagnosticsEventCodeTextView: TextView = view.findViewById(R.id.diagnostics_event_code_tv)
    private val diagnosticsEventDescriptionTextView: TextView = view.findViewById(R.id.diagnostics_event_description_tv)

    override fun setup(
        @DrawableRes drawableId: Int,
        diagnosticsCode: Int,
        @StringRes descriptionId: Int
    ) {
        // Only the start position gets a drawable; the zeros leave the top, end and bottom
        // positions empty.
        diagnosticsEventCodeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            drawableId,
            0,
            0,
            0
        )
        // Pads the code to at least two digits, so 7 shows as "07" while 123 stays "123".
        diagnosticsEventCodeTextView.text = String.format("%02d", diagnosticsCode)
        diagnosticsEventDescriptionTextView.setText(descriptionId)
    }

}
