/*
 * Contract for one measurement row, given name, value and units as text.
 */
package ru.welrafen.consumerDisplay.view.abstractions

interface IListMeasuresItemView {
	fun setName (name : String)
	fun setValue (value : String)
	fun setUnits (units : String)
}
