/*
 * Contract for the demo screen. The presenter passes resource ids for the description, button
 * image, button name and tab name, shows or hides each tab and two buttons, and can close the
 * screen.
 */
package ru.welrafen.consumerDisplay.view.abstractions

interface IDemoView {
	fun closeView ()
	fun setDescription (resourceId : Int)
	fun setButtonImage (resourceId : Int)
	fun setButtonName (resourceId : Int)
	fun setTabName (resourceId : Int)
	fun setMainTabVisibility (isVisible : Boolean)
	fun setRelayTabVisibility (isVisible : Boolean)
	fun setCurrentMeasuresTabVisibility (isVisible : Boolean)
	fun setMonthMeasuresTabVisibility (isVisible : Boolean)
	fun setMoreTabVisibility (isVisible : Boolean)
	fun setDiagnosticsButtonVisibility (isVisible : Boolean)
	fun setDeviceInfoButtonVisibility (isVisible : Boolean)
}
