/*
 * Walks the view through six demo screens, one per tab position from 0 to 5, and closes it after
 * the last one. onViewCreated stores the view and shows the current position. Each onNextClick
 * advances the shared counter, and showTabDemo then sets the matching tab's name and description
 * and makes only that tab visible. Reaching the last screen switches the button to an
 * acknowledgment label and icon, and one more click closes the view. onDestroy clears only the
 * view, so the position is kept if a new view attaches.
 */
package ru.welrafen.consumerDisplay.presentation

import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.abstractions.IPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IDemoView

class DemoPresenter : IPresenter<IDemoView>
{
	//region Private data

	private var view : IDemoView? = null

	/**
	 * Index of the screen on display. It is not reset by onDestroy, so a reattached view resumes
	 * at the same screen. After the final click it holds 6, and showTabDemo ignores that value.
	 */
	private var currentTabPosition = 0

	companion object
	{
		// Screen order constants. onNextClick treats the diagnostics position as the final one, so
		// it must stay the largest of these values.
		private const val MAIN_MEASURE_FRAGMENT_POSITION = 0

		private const val RELAY_CONTROL_FRAGMENT_POSITION = 1

		private const val CURRENT_MEASURES_FRAGMENT_POSITION = 2

		private const val MONTH_MEASURES_FRAGMENT_POSITION = 3

		private const val DEVICE_INFO_FRAGMENT_POSITION = 4

		private const val DIAGNOSTICS_FRAGMENT_POSITION = 5

	}

	//endregion

	//region Life cycle callbacks

	override fun onViewCreated(view : IDemoView)
	{
		this.view = view
		// Shows screen 0 on the first attach, or the stored position on a later one.
		showTabDemo(currentTabPosition)
	}

	override fun onDestroy() { view = null }

	//endregion

	//region Click handlers

	fun onNextClick()
	{
		// The counter is incremented before it is compared, so one click from 4 lands on 5.
		currentTabPosition++
		when
		{
			// Example: from 0, a click gives 1, which is below 5, so the relay screen is shown
			// with the button unchanged.
			currentTabPosition < DIAGNOSTICS_FRAGMENT_POSITION ->
				showTabDemo(currentTabPosition)

			// On reaching 5, the button label and icon change before the diagnostics screen is
			// shown. The next click makes the counter 6 and falls through to closeView.
			currentTabPosition == DIAGNOSTICS_FRAGMENT_POSITION ->
			{
				view?.setButtonName(R.string.understand)
				view?.setButtonImage(R.drawable.ic_ok_on_primary_color)
				showTabDemo(currentTabPosition)
			}

			else -> view?.closeView()
		}
	}

	/**
	 * Closes the view at any position without touching the counter.
	 */
	fun onCloseClick() { view?.closeView() }

	//endregion

	//region Private methods

	private fun showTabDemo(position: Int)
	{
		// Every branch sets all nine view properties, so nothing from the previous screen carries
		// over. Positions outside 0 to 5 change nothing.
		when(position)
		{
			MAIN_MEASURE_FRAGMENT_POSITION ->
			{
				view?.setTabName(R.string.main_page_name)
				view?.setDescription(R.string.main_page_description)
				view?.setDeviceInfoButtonVisibility(false)
				view?.setDiagnosticsButtonVisibility(false)
				view?.setMainTabVisibility(true)
				view?.setRelayTabVisibility(false)
				view?.setCurrentMeasuresTabVisibility(false)
				view?.setMonthMeasuresTabVisibility(false)
				view?.setMoreTabVisibility(false)
			}
			RELAY_CONTROL_FRAGMENT_POSITION -> {
				view?.setTabName(R.string.relay)
				view?.setDescription(R.string.relay_page_description)
				view?.setDeviceInfoButtonVisibility(false)
				view?.setDiagnosticsButtonVisibility(false)
				view?.setMainTabVisibility(false)
				view?.setRelayTabVisibility(true)
				view?.setCurrentMeasuresTabVisibility(false)
				view?.setMonthMeasuresTabVisibility(false)
				view?.setMoreTabVisibility(false)
			}
			CURRENT_MEASURES_FRAGMENT_POSITION -> {
				view?.setTabName(R.string.current_measures_page_name)
				view?.setDescription(R.string.current_measures_page_description)
				view?.setDeviceInfoButtonVisibility(false)
				view?.setDiagnosticsButtonVisibility(false)
				view?.setMainTabVisibility(false)
				view?.setRelayTabVisibility(false)
				view?.setCurrentMeasuresTabVisibility(true)
				view?.setMonthMeasuresTabVisibility(false)
				view?.setMoreTabVisibility(false)
			}
			MONTH_MEASURES_FRAGMENT_POSITION ->{
				view?.setTabName(R.string.month_measures_page_name)
				view?.setDescription(R.string.month_measures_page_description)
				view?.setDeviceInfoButtonVisibility(false)
				view?.setDiagnosticsButtonVisibility(false)
				view?.setMainTabVisibility(false)
				view?.setRelayTabVisibility(false)
				view?.setCurrentMeasuresTabVisibility(false)
				view?.setMonthMeasuresTabVisibility(true)
				view?.setMoreTabVisibility(false)
			}
			// The device info button is visible only here. The more tab is visible here and on the
			// diagnostics screen.
			DEVICE_INFO_FRAGMENT_POSITION ->{
				view?.setTabName(R.string.info_page_name)
				view?.setDescription(R.string.device_info_page_description)
				view?.setDeviceInfoButtonVisibility(true)
				view?.setDiagnosticsButtonVisibility(false)
				view?.setMainTabVisibility(false)
				view?.setRelayTabVisibility(false)
				view?.setCurrentMeasuresTabVisibility(false)
				view?.setMonthMeasuresTabVisibility(false)
				view?.setMoreTabVisibility(true)
			}
			DIAGNOSTICS_FRAGMENT_POSITION ->{
				view?.setTabName(R.string.diagnostic_page_name)
				view?.setDescription(R.string.diagnostics_page_description)
				view?.setDeviceInfoButtonVisibility(false)
				// The diagnostics button is visible only on this last screen.
				view?.setDiagnosticsButtonVisibility(true)
				view?.setMainTabVisibility(false)
				view?.setRelayTabVisibility(false)
				view?.setCurrentMeasuresTabVisibility(false)
				view?.setMonthMeasuresTabVisibility(false)
				view?.setMoreTabVisibility(true)
			}
		}
	}

	//endregion
}
