/*
 * Fills the more-tabs list from the presenter, which gives the row count and, per position, the
 * icon and name resource ids. Every holder shares that presenter so its clicks reach it, and
 * holders gain their listener when bound and lose it when recycled.
 */
package ru.welrafen.consumerDisplay.view.tabs.more

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.TabsPresenter

class MoreTabRowAdapter(private val presenter: TabsPresenter) : RecyclerView.Adapter<MoreTabItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreTabItemViewHolder {
        val viewHolder = MoreTabItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_item_more_tab, parent, false),
            presenter
        )
        return viewHolder
    }

    override fun onBindViewHolder(holder: MoreTabItemViewHolder, position: Int) {
        holder.onBind()
        // Ids are fetched by position on each bind, so a reused holder shows its new row.
        holder.setup(presenter.getMoreTabIconId(position), presenter.getMoreTabNameId(position))
    }

    override fun onViewRecycled(holder: MoreTabItemViewHolder) {
        super.onViewRecycled(holder)
        holder.cleanup()
    }

    override fun getItemCount(): Int {
        return presenter.getMoreTabsCount()
    }

}
