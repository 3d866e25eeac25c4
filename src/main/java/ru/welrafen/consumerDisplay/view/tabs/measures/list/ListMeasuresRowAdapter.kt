/*
 * Adapter for the measures list that stores no items. The count and row content come from
 * ListMeasuresPresenter, and the adapter only inflates row views and passes each holder and its
 * position to the presenter.
 */
package ru.welrafen.consumerDisplay.view.tabs.measures.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.ListMeasuresPresenter

class ListMeasuresRowAdapter(private val presenter: ListMeasuresPresenter) :
        RecyclerView.Adapter<ListMeasuresItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListMeasuresItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ListMeasuresItemViewHolder(inflater.inflate(R.layout.row_item_list_measures, parent, false))
    }

    override fun onBindViewHolder(holder: ListMeasuresItemViewHolder, position: Int) {
        presenter.onBindViewItem(holder, position)
    }

    /**
     * The count is not cached, so after notifyDataSetChanged the list size matches the presenter's
     * current count.
     */
    override fun getItemCount(): Int = presenter.getItemsCount()

}
