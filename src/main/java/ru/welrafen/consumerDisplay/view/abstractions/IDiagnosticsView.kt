/*
 * Diagnostics screen contract; the presenter only asks it to redraw its items.
 */
package ru.welrafen.consumerDisplay.view.abstractions

interface IDiagnosticsView {
	fun refreshItems()
}
