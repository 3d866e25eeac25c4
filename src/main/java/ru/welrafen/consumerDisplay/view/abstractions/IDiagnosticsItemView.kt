/*
 * Contract for one diagnostics row, set up in a single call.
 */
package ru.welrafen.consumerDisplay.view.abstractions

interface IDiagnosticsItemView {
	fun setup (drawableId : Int, diagnosticsCode : Int, descriptionId : Int)
}
