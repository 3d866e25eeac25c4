/*
 * Measurement list contract: redraw the items or show a toast from a message resource id.
 */
package ru.welrafen.consumerDisplay.view.abstractions

interface IListMeasuresView {
	fun refreshItems ()
	fun showToast (messageId : Int)
}
