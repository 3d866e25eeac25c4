package ru.welrafen.consumerDisplay.presentation

import ru.welrafen.consumerDisplay.presentation.abstractions.IPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IHelloView

/**
 * Entry screen whose only action leads on to the device list.
 */
class HelloPresenter : IPresenter<IHelloView>
{
	//region Private data

	private var view : IHelloView? = null

	//endregion

	//region Life cycle callbacks

	override fun onViewCreated(view : IHelloView) { this.view = view }

	override fun onDestroy() { view = null }

	//endregion

	//region Click handlers

	fun onNextClick() { view?.startDevicesActivity() }

	//endregion
}
