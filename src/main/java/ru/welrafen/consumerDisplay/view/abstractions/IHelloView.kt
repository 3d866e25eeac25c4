/*
 * Greeting screen contract whose one action opens the devices activity.
 */
package ru.welrafen.consumerDisplay.view.abstractions

interface IHelloView {
	fun startDevicesActivity()
}
