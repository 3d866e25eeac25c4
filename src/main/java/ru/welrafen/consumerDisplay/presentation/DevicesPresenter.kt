/*
 * Links the devices view to the shared Bluetooth scanner. The presenter registers as a scanner
 * listener when the view is created and unregisters on destroy. onRefresh starts a scan, and a
 * stopped or failed scan hides the view's update indicator.
 */
package ru.welrafen.consumerDisplay.presentation

import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.IBluetoothScanner
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.IBluetoothScannerCallback
import ru.welrafen.consumerDisplay.presentation.abstractions.IPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IDevicesView

class DevicesPresenter : IPresenter<IDevicesView>, IBluetoothScannerCallback
{
	//region Private data

	private var view : IDevicesView? = null

	// The scanner comes from App.core rather than the constructor. Listener add and remove calls
	// are paired across the two lifecycle callbacks.
	private val bluetoothScanner : IBluetoothScanner = App.core.bluetoothScanner

	//endregion

	//region Life cycle callbacks

	override fun onViewCreated(view : IDevicesView)
	{
		this.view = view

		bluetoothScanner.addCallbackListener(this)
	}

	override fun onDestroy()
	{
		view = null

		// Unregistering here keeps the scanner from calling this presenter after its view is gone.
		bluetoothScanner.removeCallbackListener(this)
	}

	//endregion

	//region IBluetoothScannerCallback's implementation

	override fun onScanStop()
	{
		// The interface's default handling runs first. After that, a stop and a failure both
		// simply hide the indicator.
		super.onScanStop()
		view?.setVisibilityUpdateIndication(false)
	}

	override fun onScanFailed(throwable : Throwable)
	{
		super.onScanFailed(throwable)
		view?.setVisibilityUpdateIndication(false)
	}

	//endregion

	//region Click handlers

	fun onRefresh() { bluetoothScanner.startScan() }

	//endregion
}
