/*
 * Adapter that keeps no data of its own. The row count and each row's content come from
 * DiagnosticsPresenter, and the adapter only inflates row views and hands each holder and its
 * position to the presenter.
 */
package ru.welrafen.consumerDisplay.view.tabs.measures.diagnostics

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.DiagnosticsPresenter

class DiagnosticsRowAdapter(private val presenter: DiagnosticsPresenter) :
        RecyclerView.Adapter<DiagnosticsItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiagnosticsItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The row is inflated against the parent to get layout params but is not attached, because
        // RecyclerView attaches rows itself.
        return DiagnosticsItemViewHolder(inflater.inflate(R.layout.row_item_diagnostics, parent, false))
    }

    override fun onBindViewHolder(holder: DiagnosticsItemViewHolder, position: Int) {
        presenter.onBindViewItem(holder, position)
    }

    override fun getItemCount(): Int = presenter.getItemsCount()

}
