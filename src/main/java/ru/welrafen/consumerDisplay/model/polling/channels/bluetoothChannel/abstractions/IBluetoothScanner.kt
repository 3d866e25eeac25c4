package ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions

import ru.welrafen.consumerDisplay.model.common.callbacks.ICallbackPublisher

/**
 * Scans for Bluetooth LE devices and reports them to IBluetoothScannerCallback listeners.
 */
interface IBluetoothScanner : ICallbackPublisher<IBluetoothScannerCallback> {
    /**
     * BluetoothScanner reports failures through onScanFailed rather than throwing from startScan.
     */
    fun startScan()
    fun stopScan()
}
