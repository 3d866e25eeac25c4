/*
 * Tabs fragment contract: select a tab or a "more" entry by position, set the header and the
 * device timestamp, and show a tooltip.
 */
package ru.welrafen.consumerDisplay.view.abstractions

/**
 * Интерфейс, описывающий поведение фрагмента со вкладками
 */
interface ITabsView {
    fun showTab(position: Int)
    fun setHeader(drawableId: Int, textId: Int)
    fun setDeviceTimestamp (value : String)
    fun showInMoreTab (position: Int)
    fun showTooltipDialog(resourceTooltipTextId: Int)
}
