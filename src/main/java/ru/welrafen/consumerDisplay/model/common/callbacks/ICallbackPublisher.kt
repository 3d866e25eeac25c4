/*
 * Contract for registering and unregistering listeners of a callback type.
 */
package ru.welrafen.consumerDisplay.model.common.callbacks

interface ICallbackPublisher<TCallback> {
	fun addCallbackListener(listener: TCallback)
	fun removeCallbackListener(listener: TCallback)
}
