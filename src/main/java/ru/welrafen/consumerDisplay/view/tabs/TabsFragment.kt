/*
 * Shows a five-page ViewPager2 under a TabLayout and a clickable header. Tab events, header clicks
 * and lifecycle calls go to TabsPresenter, which calls back through the ITabsView methods to set
 * the header, the timestamp, the current page or a sub-page of the last tab. The pager adapter's
 * moreTabIndex picks what page 4 shows: above -1 it is a sub-page with its own item id, so
 * notifyItemChanged makes the pager swap that fragment. The back-press callback is enabled only
 * while a sub-page is shown. Back, reselecting the last tab or leaving it clears the sub-page
 * state.
 */
package ru.welrafen.consumerDisplay.view.tabs

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.jvm.JvmStatic
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.presentation.TabsPresenter
import ru.welrafen.consumerDisplay.view.abstractions.ITabsView
import ru.welrafen.consumerDisplay.view.dialogs.TooltipDialogFragment
import ru.welrafen.consumerDisplay.view.tabs.measures.MainMeasureFragment
import ru.welrafen.consumerDisplay.view.tabs.measures.MainMeasuresFragment
import ru.welrafen.consumerDisplay.view.tabs.measures.RelayControlFragment
import ru.welrafen.consumerDisplay.view.tabs.measures.deviceInfo.DeviceInfoFragment
import ru.welrafen.consumerDisplay.view.tabs.measures.diagnostics.DiagnosticsFragment
import ru.welrafen.consumerDisplay.view.tabs.measures.list.ListMeasuresFragment
import ru.welrafen.consumerDisplay.view.tabs.more.MoreTabFragment

class TabsFragment : Fragment(), ITabsView, TabLayout.OnTabSelectedListener, View.OnClickListener {

    private lateinit var pager: ViewPager2
    private lateinit var headerTextView: TextView
    private lateinit var deviceTimestampTextView: TextView
    private lateinit var tabLayout: TabLayout
    private lateinit var presenter: TabsPresenter

    private lateinit var pageAdapter: MeasureFragmentPagerAdapter

    /**
     * Starts disabled so back presses reach other handlers until showInMoreTab turns it on. On
     * back it disables itself first, so the next back press goes on to the activity.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (pageAdapter.moreTabIndex > MORE_TAB_INDEX_DEFAULT) {
                isEnabled = false
                pageAdapter.moreTabIndex = MORE_TAB_INDEX_DEFAULT
                // Passes the presenter the same event as tapping the last tab again, then rebinds
                // page 4 so the default page replaces the sub-page.
                presenter.onTabReselected(MORE_FRAGMENT_POSITION)
                pageAdapter.notifyItemChanged(MORE_FRAGMENT_POSITION)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Added without a LifecycleOwner, so it stays registered until onDestroy removes it.
        requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the adapter and the mediator, which ask the presenter for the tab
        // count, names and icons.
        presenter = TabsPresenter(App.core)
        headerTextView = view.findViewById<TextView>(R.id.tab_header_tv).apply { setOnClickListener(this@TabsFragment) }
        deviceTimestampTextView = view.findViewById(R.id.device_timestamp_tv)
        pager = view.findViewById(R.id.main_pager)
        // FragmentStateAdapter built from the activity uses the activity's fragment manager and
        // lifecycle, not this fragment's.
        pageAdapter = MeasureFragmentPagerAdapter(requireActivity(), presenter)
        pager.adapter = pageAdapter
        presenter.onViewCreated(this)

        tabLayout = view.findViewById(R.id.main_tab_layout)
        tabLayout.addOnTabSelectedListener(this)

        // Builds each tab's custom view from the presenter's short name and top icon; attach()
        // also keeps tab selection and pager position in step.
        TabLayoutMediator(tabLayout, pager) { tab, position ->
            tab.customView = TextView(context).apply {
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                // The same padding goes on top and bottom; for example, 5 dp at density 2.0 gives
                // 10 px each.
                convertToPx(TAB_PADDING).let { setPadding(0, it, 0, it) }
                setLayoutParams(layoutParams)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_FONT_SIZE)
                setText(presenter.getShortTabNameId(position))
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, presenter.getTabIconId(position), 0, 0)
            }

          }.attach()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    /**
     * Detaches listeners and drops the back callback before the presenter is told, so no further
     * events reach it.
     */
    override fun onDestroy() {
        super.onDestroy()
        headerTextView.setOnLongClickListener(null)
        tabLayout.removeOnTabSelectedListener(this)
        backPressedCallback.apply {
            isEnabled = false
            remove()
        }
        presenter.onDestroy()
    }

    override fun setDeviceTimestamp(value: String) {
        // Posts the update to the UI thread; if the fragment has no activity, the value is
        // dropped.
        activity?.runOnUiThread {
            deviceTimestampTextView.text = value
        }
    }

    override fun setHeader(drawableId: Int, textId: Int) {
        headerTextView.apply {
            setText(textId)
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawableId, 0, 0, 0)
            compoundDrawablePadding = convertToPx(TAB_HEADER_ICON_PADDING)
        }
    }

    override fun showTab(position: Int) {
        // The false argument jumps to the page without a scroll animation.
        pager.setCurrentItem(position, false)
    }

    /**
     * Setting the index changes page 4's item id, and notifyItemChanged makes the pager replace
     * that fragment. From then on, back returns to the default page.
     */
    override fun showInMoreTab(position: Int) {
        pageAdapter.moreTabIndex = position
        pageAdapter.notifyItemChanged(MORE_FRAGMENT_POSITION)
        backPressedCallback.isEnabled = true
    }

    override fun showTooltipDialog(resourceTooltipTextId: Int) {
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        TooltipDialogFragment
            .newInstance(resourceTooltipTextId)
            .show(childFragmentManager, "")
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            val position = it.position
            presenter.onTabSelected(position)
        }
    }

    /**
     * Leaving the last tab turns off back handling and resets the index, but does not rebind page
     * 4 here.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.let {
            val position = it.position
            presenter.onTabUnselected(position)
            when (position) {
                MORE_FRAGMENT_POSITION -> {
                    backPressedCallback.isEnabled = false
                    pageAdapter.moreTabIndex = MORE_TAB_INDEX_DEFAULT
                }
            }
        }
    }

    /**
     * Tapping the last tab again rebinds it with the default page even if a sub-page was shown.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        tab?.let {
            val position = it.position
            presenter.onTabReselected(position)
            when (position) {
                MORE_FRAGMENT_POSITION -> {
                    backPressedCallback.isEnabled = false
                    pageAdapter.moreTabIndex = MORE_TAB_INDEX_DEFAULT
                    pageAdapter.notifyItemChanged(MORE_FRAGMENT_POSITION)
                }
            }
        }
    }

    /**
     * Only the header is handled; clicks from any other view are ignored.
     */
    override fun onClick(view: View?) {
        when (view) {
            headerTextView -> presenter.onHeaderClick()
        }
    }

    private class MeasureFragmentPagerAdapter(fa: FragmentActivity, private val presenter: TabsPresenter) : FragmentStateAdapter(fa) {
        /**
         * -1 selects the default page for position 4, 0 device info, 1 diagnostics.
         */
        var moreTabIndex = MORE_TAB_INDEX_DEFAULT

        override fun getItemCount(): Int = presenter.getTabsCount()

        // Sub-pages of the "more" tab get ids beyond the tab range so the pager recreates the fragment
        override fun getItemId(position: Int): Long = if (position == MORE_FRAGMENT_POSITION && moreTabIndex > MORE_TAB_INDEX_DEFAULT) {
            // Example: with getTabsCount() returning 5 and moreTabIndex 1, page 4 gets id 6. That
            // id differs from every plain position id, so the old fragment is not reused.
            moreTabIndex + presenter.getTabsCount()
        } else {
            position
        }.toLong()

        // The ids are not the positions, so the pager asks which ids are still shown
        override fun containsItem(itemId: Long): Boolean = (0 until itemCount).any { getItemId(it) == itemId }

        override fun createFragment(position: Int): Fragment = when (position) {
            MAIN_MEASURE_FRAGMENT_POSITION -> {
                // Counts the values in group 0 whose rawValue is not empty. Exactly one gives the
                // single-value page; any other count, or no group, gives the multi-value page. For
                // raw values "12.3" and "", the count is 1.
                App.core.parametersProvider.getGroup(0)?.let { group ->
                    val mainGroupValuesCount = group.count { it.rawValue != "" }
                    if (mainGroupValuesCount == 1)
                        MainMeasureFragment.newInstance()
                    else
                        MainMeasuresFragment.newInstance()
                } ?: MainMeasuresFragment.newInstance()
            }
            RELAY_CONTROL_FRAGMENT_POSITION -> RelayControlFragment.newInstance()
            CURRENT_MEASURES_FRAGMENT_POSITION -> ListMeasuresFragment.newInstance(CURRENT_MEASURES_FRAGMENT_POSITION)
            MONTH_MEASURES_FRAGMENT_POSITION -> ListMeasuresFragment.newInstance(MONTH_MEASURES_FRAGMENT_POSITION)
            // Any index other than -1, 0 or 1 throws, and so does any position above 4, so the
            // presenter's tab count must not exceed 5.
            MORE_FRAGMENT_POSITION -> when (moreTabIndex) {
                MORE_TAB_INDEX_DEFAULT -> MoreTabFragment.newInstance(presenter)
                MORE_TAB_INDEX_DEVICE_INFO -> DeviceInfoFragment.newInstance(MORE_FRAGMENT_POSITION)
                MORE_TAB_INDEX_DIAGNOSTICS -> DiagnosticsFragment.newInstance()
                else -> throw Exception()
            }
            else -> throw Exception()
        }
    }

    /**
     * Converts dp to px with the current density and truncates; for example, 10 dp at density 1.5
     * gives 15 px.
     */
    private fun convertToPx(dip: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dip, resources.displayMetrics
        ).toInt()
    }

    /**
     * Page positions 0 to 4 and the sub-page indexes -1 to 1 must match the cases handled in
     * createFragment.
     */
    companion object {
        private const val MAIN_MEASURE_FRAGMENT_POSITION = 0
        private const val RELAY_CONTROL_FRAGMENT_POSITION = 1
        private const val CURRENT_MEASURES_FRAGMENT_POSITION = 2
        private const val MONTH_MEASURES_FRAGMENT_POSITION = 3
        private const val MORE_FRAGMENT_POSITION = 4
        private const val MORE_TAB_INDEX_DEFAULT = -1
        private const val MORE_TAB_INDEX_DEVICE_INFO = 0
        private const val MORE_TAB_INDEX_DIAGNOSTICS = 1
        private const val TAB_HEADER_ICON_PADDING = 10f
        private const val TAB_PADDING = 5f
        private const val TAB_FONT_SIZE = 8f

        @JvmStatic
        fun newInstance() = TabsFragment()
    }
}
