/*
 * Scanner listener; each event has an empty default, so listeners override only what they need.
 */
package ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions

interface IBluetoothScannerCallback {
    fun onScanStart() {}
    fun onNewDevice(newDevice: FoundBluetoothDevice) {}
    fun onScanStop() {}
    fun onScanFailed(throwable: Throwable) {}
}
