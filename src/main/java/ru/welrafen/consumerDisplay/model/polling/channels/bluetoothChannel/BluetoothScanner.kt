/*
 * Runs a time-limited Bluetooth LE scan and turns each result into a FoundBluetoothDevice for the
 * listeners. startScan checks the services first and reports a failure without scanning; otherwise
 * it sets isScanning, notifies onScanStart, starts the system scan and schedules the automatic
 * stop. finishScan is the shared teardown for stopScan, restarts and failures.
 */
package ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import ru.welrafen.consumerDisplay.model.common.callbacks.CallbackPublisherBase
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.BluetoothException
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.BluetoothHelper
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.FoundBluetoothDevice
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.IBluetoothScanner
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.IBluetoothScannerCallback

/**
 * Scans for Bluetooth LE devices on the adapter's scanner. A scan ends by itself after
 * SCAN_PERIOD_MS, or on stopScan; either way listeners get onScanStop.
 */
class BluetoothScanner(private val bluetoothHelper: BluetoothHelper) :
    CallbackPublisherBase<IBluetoothScannerCallback>(), IBluetoothScanner {

    companion object {
        /**
         * 10 s: a scan started now stops by itself 10000 ms later unless it is stopped or
         * restarted first.
         */
        private const val SCAN_PERIOD_MS = 10000L
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * One kept instance, so removeCallbacks in finishScan cancels exactly the pending automatic
     * stop.
     */
    private val stopRunnable = Runnable { stopScan() }
    private var isScanning = false

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device = result.device
            // A device without a name is listed under its MAC address.
            val foundDevice = FoundBluetoothDevice(device.name ?: device.address, device.address)
            // Iterates a copy, so a listener may unregister during the callback.
            listeners.toList().forEach { it.onNewDevice(foundDevice) }
        }

        override fun onScanFailed(errorCode: Int) {
            // Clears the scan state without onScanStop, so listeners get only onScanFailed.
            finishScan()
            listeners.toList().forEach { it.onScanFailed(Exception("Scan failed with code $errorCode")) }
        }
    }

    /**
     * A scan already running is restarted, so the new one reports every device again.
     */
    override fun startScan() {
        try {
            bluetoothHelper.throwIfServicesNotEnabled()
        } catch (e: BluetoothException) {
            listeners.toList().forEach { it.onScanFailed(e) }
            return
        }
        // Also cancels the old timer, so the restarted scan gets a full period.
        if (isScanning) finishScan()
        isScanning = true
        listeners.toList().forEach { it.onScanStart() }
        bluetoothHelper.bluetoothManager.adapter.bluetoothLeScanner.startScan(scanCallback)
        handler.postDelayed(stopRunnable, SCAN_PERIOD_MS)
    }

    override fun stopScan() {
        // Keeps a repeated call from sending a second onScanStop.
        if (!isScanning) return
        finishScan()
        listeners.toList().forEach { it.onScanStop() }
    }

    private fun finishScan() {
        isScanning = false
        handler.removeCallbacks(stopRunnable)
        // The LE scanner is null while Bluetooth is off; stopping is then skipped.
        bluetoothHelper.bluetoothManager.adapter.bluetoothLeScanner?.stopScan(scanCallback)
    }
}
