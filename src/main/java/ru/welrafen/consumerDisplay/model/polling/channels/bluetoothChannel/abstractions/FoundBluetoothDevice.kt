/*
 * A scanned device's name and MAC address, compared by value as a data class.
 */
package ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions

data class FoundBluetoothDevice(val deviceName: String, val deviceMacAddress: String)
