package ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions

import android.bluetooth.BluetoothManager
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

/**
 * Holds the system Bluetooth and location services, either of which is null on a device that
 * lacks it.
 */
class BluetoothHelper(
    private val optionalBluetoothManager: BluetoothManager?,
    private val locationManager: LocationManager?
) {
    /**
     * @throws BluetoothException 6 when the device has no Bluetooth
     */
    val bluetoothManager: BluetoothManager
        get() = optionalBluetoothManager ?: throw BluetoothException(6)

    /**
     * @throws BluetoothException 6 no Bluetooth, 7 no location provider, 0 Bluetooth off,
     * 1 location off
     */
    fun throwIfServicesNotEnabled() {
        // Presence is checked before state: a missing service gives 6 or 7 even if the other
        // service is also off.
        val adapter = optionalBluetoothManager?.adapter ?: throw BluetoothException(6)
        if (locationManager == null) throw BluetoothException(7)
        // With Bluetooth and location both off, this check throws first, so the code is 0, not 1.
        if (!adapter.isEnabled) throw BluetoothException(0)
        if (!LocationManagerCompat.isLocationEnabled(locationManager)) throw BluetoothException(1)
    }
}
