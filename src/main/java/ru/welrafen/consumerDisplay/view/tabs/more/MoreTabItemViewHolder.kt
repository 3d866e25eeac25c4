/*
 * Shows one more-tabs row as a button with a start-edge icon and a label, and passes a click to
 * the presenter as the row's position. The listener is set in onBind and removed in cleanup, so
 * only bound rows report clicks.
 */
package ru.welrafen.consumerDisplay.view.tabs.more

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.TabsPresenter

class MoreTabItemViewHolder(
    view: View,
    private val presenter: TabsPresenter
) : RecyclerView.ViewHolder(view), View.OnClickListener {

    private val moreItemButton =
        view.findViewById<AppCompatButton>(R.id.more_tab_item_button)

    fun setup(
        @DrawableRes drawableId: Int,
        @StringRes textId: Int
    ) {

        moreItemButton.setText(textId)
        // Zeros leave the top, end and bottom drawables empty.
        moreItemButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableId, 0, 0, 0)
    }

    fun onBind() {
        moreItemButton.setOnClickListener(this)
    }

    fun cleanup() {
        moreItemButton.setOnClickListener(null)
    }

    override fun onClick(view: View?) {
        presenter.onMoreTabSelected(
            adapterPosition
        )
    }

}
