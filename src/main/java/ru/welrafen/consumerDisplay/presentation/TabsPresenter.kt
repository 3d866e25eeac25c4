/*
 * Drives the main tab bar: it serves tab and More-menu labels and icons by index, keeps the tab
 * header in step with the current selection, and opens a help tooltip for the page in view. The
 * selected tab and More-menu item are stored in the companion object, so they outlive any one view
 * or presenter, and onViewCreated restores them on a new view. The view must be attached through
 * onViewCreated before callbacks have any visible effect; after onDestroy the view calls become
 * no-ops.
 */
package ru.welrafen.consumerDisplay.presentation

import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.ICore
import ru.welrafen.consumerDisplay.model.parameters.current.DateParameter
import ru.welrafen.consumerDisplay.model.parameters.current.TimeParameter
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProvider
import ru.welrafen.consumerDisplay.presentation.abstractions.IPresenter
import ru.welrafen.consumerDisplay.view.abstractions.ITabsView

class TabsPresenter(core: ICore) : IPresenter<ITabsView> {

    private val parametersProvider: IParametersProvider = core.parametersProvider
    // Group 6 holds the device date (index 0) and time (index 1)
    private val dateParameter = core.parametersProvider.getGroup(6)?.get(0) as DateParameter
    private val timeParameter = parametersProvider.getGroup(6)?.get(1) as TimeParameter

    /**
     * Set in onViewCreated and cleared in onDestroy; every call goes through ?. so calls made
     * while detached do nothing.
     */
    private var view: ITabsView? = null

    override fun onViewCreated(view: ITabsView) {
        this.view = view
        // The view is assigned first because setupTimestamp reaches it through the view field.
        setupTimestamp()

        // The More item is restored only if a tab was also restored; after tab 4 and More item 1
        // were chosen, a new view gets showTab(4) and then showInMoreTab(1).
        if (currentTabPosition > TAB_INDEX_DEFAULT) {
            view.showTab(currentTabPosition)

            if (currentMoreMenuTabPosition > MORE_TAB_INDEX_DEFAULT) {
                view.showInMoreTab(currentMoreMenuTabPosition)
            }
        }
    }

    override fun onDestroy() {
        view = null
    }

    fun getTabsCount(): Int {
        return tabNamesIds.size
    }

    fun getShortTabNameId(index: Int): Int {
        return shortTabNamesIds[index]
    }

    fun getTabIconId(index: Int): Int {
        return tabIconsIds[index]
    }

    fun getMoreTabsCount(): Int {
        return moreTabNamesIds.size
    }

    fun getMoreTabNameId(index: Int): Int {
        return moreTabNamesIds[index]
    }

    fun getMoreTabIconId(index: Int): Int {
        return moreTabIconsIds[index]
    }

    fun onTabSelected(index: Int) {
        currentTabPosition = index

        // An active More item takes priority for the header, whatever index was selected; with
        // item 1 active the header uses the diagnostics icon and name.
        if (currentMoreMenuTabPosition > MORE_TAB_INDEX_DEFAULT) {
            view?.setHeader(
                moreTabIconsIds[currentMoreMenuTabPosition],
                moreTabNamesIds[currentMoreMenuTabPosition]
            )
        } else {
            view?.setHeader(tabIconsIds[index], tabNamesIds[index])
        }
    }

    fun onTabUnselected(index: Int) {
        if (index == MORE_FRAGMENT_POSITION) {
            // Clearing the More item makes later headers fall back to the main tab arrays.
            currentMoreMenuTabPosition = MORE_TAB_INDEX_DEFAULT
        }
    }

    fun onTabReselected(index: Int) {
        if (index == MORE_FRAGMENT_POSITION) {
            currentMoreMenuTabPosition = MORE_TAB_INDEX_DEFAULT
        }
    }

    fun onMoreTabSelected(index: Int) {
        currentMoreMenuTabPosition = index
        view?.showInMoreTab(index)
        view?.setHeader(moreTabIconsIds[index], moreTabNamesIds[index])
    }

    fun onHeaderClick() {
        showTooltipDialog()
    }

    private fun setupTimestamp() {
        view?.setDeviceTimestamp("${dateParameter.rawValue} ${timeParameter.rawValue}")
    }

    private fun showTooltipDialog() {
        var resId: Int? = null

        // resId stays null when no tab is selected, or when the More tab is open with no item
        // chosen, so no dialog appears.
        when (currentTabPosition) {
            MAIN_MEASURE_FRAGMENT_POSITION -> resId = R.string.main_page_description
            CURRENT_MEASURES_FRAGMENT_POSITION -> resId = R.string.current_measures_page_description
            MONTH_MEASURES_FRAGMENT_POSITION -> resId = R.string.month_measures_page_description
            RELAY_CONTROL_FRAGMENT_POSITION -> resId = R.string.relay_page_description
            MORE_FRAGMENT_POSITION -> {
                when (currentMoreMenuTabPosition) {
                    MORE_TAB_INDEX_DIAGNOSTICS -> resId = R.string.diagnostics_page_description
                    MORE_TAB_INDEX_DEVICE_INFO -> resId = R.string.device_info_page_description
                }
            }
        }

        if (resId != null) {
            view?.showTooltipDialog(resId)
        }
    }

    companion object {

        private const val TAB_INDEX_DEFAULT = -1

        /**
         * These values index the tab arrays below, so the array entries must stay in this order.
         */
        private const val MAIN_MEASURE_FRAGMENT_POSITION = 0
        private const val RELAY_CONTROL_FRAGMENT_POSITION = 1
        private const val CURRENT_MEASURES_FRAGMENT_POSITION = 2
        private const val MONTH_MEASURES_FRAGMENT_POSITION = 3
        private const val MORE_FRAGMENT_POSITION = 4

        private const val MORE_TAB_INDEX_DEFAULT = -1
        /**
         * Indexes into moreTabNamesIds and moreTabIconsIds, which list device info first and
         * diagnostics second.
         */
        private const val MORE_TAB_INDEX_DEVICE_INFO = 0
        private const val MORE_TAB_INDEX_DIAGNOSTICS = 1

        private val shortTabNamesIds: Array<Int> = arrayOf(
            R.string.main_page_name,
            R.string.relay,
            R.string.current_measures_page_name_short,
            R.string.month_measures_page_name_short,
            R.string.more
        )

        private val tabNamesIds: Array<Int> = arrayOf(
            R.string.main_page_name,
            R.string.relay_control_page_name,
            R.string.current_measures_page_name,
            R.string.month_measures_page_name,
            R.string.more
        )

        private val tabIconsIds: Array<Int> = arrayOf(
            R.drawable.ic_home,
            R.drawable.ic_relay,
            R.drawable.ic_current_measures,
            R.drawable.ic_month_measures,
            R.drawable.ic_more_horiz
        )

        private val moreTabNamesIds: Array<Int> = arrayOf(
            R.string.info_page_name,
            R.string.diagnostic_page_name
        )

        private val moreTabIconsIds: Array<Int> = arrayOf(
            R.drawable.ic_device_blue,
            R.drawable.ic_diagnostic_pulse
        )

        /**
         * Companion state is shared by all TabsPresenter instances and is never reset except
         * through the tab callbacks.
         */
        private var currentTabPosition = TAB_INDEX_DEFAULT
        private var currentMoreMenuTabPosition = MORE_TAB_INDEX_DEFAULT
    }
}
