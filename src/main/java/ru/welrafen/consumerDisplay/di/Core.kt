/*
 * Builds the app's long-lived services from the application context: device storage under the
 * files directory, a Bluetooth helper over the system Bluetooth and location managers, a scanner,
 * and the parameters provider. The provider receives this object as its protocol factory. Each
 * protocol it asks for is therefore built on demand for whichever device storage marks as current
 * at that moment. Polling work runs in a scope on the IO dispatcher that lives as long as this
 * object.
 */
package ru.welrafen.consumerDisplay.di

import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager

import androidx.core.content.ContextCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import ru.welrafen.consumerDisplay.model.devices.DevicesStorage
import ru.welrafen.consumerDisplay.model.devices.abstractions.IDevicesStorage
import ru.welrafen.consumerDisplay.model.parametersProvider.ParametersProvider
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProvider
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.BluetoothChannelMir
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.BluetoothScanner
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.BluetoothHelper
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.IBluetoothScanner
import ru.welrafen.consumerDisplay.model.polling.protocol.abstractions.IDeviceProtocol
import ru.welrafen.consumerDisplay.model.polling.protocol.abstractions.IDeviceProtocolFactory
import ru.welrafen.consumerDisplay.model.polling.protocol.dp.DeviceProtocolDP

class Core(private val applicationContext: Context): ICore, IDeviceProtocolFactory {

	override val devicesStorage: IDevicesStorage
	override val bluetoothScanner: IBluetoothScanner
	override val parametersProvider: IParametersProvider
	private val bluetoothHelper: BluetoothHelper
	private val pollingCoroutinesScope: CoroutineScope

	init {
		val filesDir = applicationContext.filesDir.absolutePath
		devicesStorage = DevicesStorage(filesDir)
		val bluetoothManager = ContextCompat.getSystemService(applicationContext, BluetoothManager::class.java)
		val locationManager = ContextCompat.getSystemService(applicationContext, LocationManager::class.java)
		bluetoothHelper = BluetoothHelper(bluetoothManager, locationManager)
		pollingCoroutinesScope = CoroutineScope(Dispatchers.IO)
		bluetoothScanner = BluetoothScanner(bluetoothHelper)
		parametersProvider = ParametersProvider(pollingCoroutinesScope, this)
	}

	/**
	 * Returns null when no current device is selected. Otherwise it wraps a fresh Bluetooth
	 * channel to that device's MAC address and password in a DP protocol, so each call yields a
	 * new channel.
	 */
	override fun create(): IDeviceProtocol? {
		val device = devicesStorage.currentDevice ?: return null
		val bluetoothChannel = BluetoothChannelMir(applicationContext,
			bluetoothHelper, device.macAddress, device.password, 1, bluetoothScanner)
		return DeviceProtocolDP(bluetoothChannel)
	}
}
