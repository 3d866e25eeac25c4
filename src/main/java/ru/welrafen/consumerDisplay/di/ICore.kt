/*
 * Exposes the three shared services that the rest of the app reaches through App.core: device
 * storage, Bluetooth scanner and parameters provider.
 */
package ru.welrafen.consumerDisplay.di

import ru.welrafen.consumerDisplay.model.devices.abstractions.IDevicesStorage
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProvider
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.IBluetoothScanner

interface ICore {
	val devicesStorage: IDevicesStorage
	val bluetoothScanner: IBluetoothScanner
	val parametersProvider: IParametersProvider
}
