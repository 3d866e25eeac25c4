/*
 * Keeps an ordered list of listeners for subclasses to notify through listeners.
 */
package ru.welrafen.consumerDisplay.model.common.callbacks

open class CallbackPublisherBase<TCallback>: ICallbackPublisher<TCallback> {

	private val listenersInternal = ArrayList<TCallback>()

	override fun addCallbackListener(listener: TCallback) {
		listenersInternal.add(listener)
	}

	override fun removeCallbackListener(listener: TCallback) {
		listenersInternal.remove(listener)
	}

	protected fun removeAllListeners() {
		listenersInternal.clear()
	}

	/**
	 * Same list object as the backing store, so it reflects later additions and removals.
	 */
	val listeners: List<TCallback> get() = listenersInternal
}
