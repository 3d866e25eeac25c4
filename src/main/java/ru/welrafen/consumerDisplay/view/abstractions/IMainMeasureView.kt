/*
 * Contract for a single-measure screen that takes the device id, value and units as strings.
 */
package ru.welrafen.consumerDisplay.view.abstractions

interface IMainMeasureView {
	fun setCurrentDeviceId(id: String)
	fun setMeasureValue (value : String)
	fun setMeasureUnits(value : String)
}
