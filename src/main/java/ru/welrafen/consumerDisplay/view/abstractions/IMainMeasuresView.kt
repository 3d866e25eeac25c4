/*
 * Main measures screen contract: device id, top value, units as a resource or as text, and named
 * measures placed by index.
 */
package ru.welrafen.consumerDisplay.view.abstractions

interface IMainMeasuresView {
	fun setCurrentDeviceId(id: String)
	fun setTopMeasureValue (measureValue : String)
	fun setMeasureUnits (valueId : Int)
	fun setMeasureUnits(value: String)
	fun addOrUpdateMeasure (index: Int, measureNameId : Int, measureValue: String)
}
