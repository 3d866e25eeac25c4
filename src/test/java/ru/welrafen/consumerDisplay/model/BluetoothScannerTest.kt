/*
 * Checks the BLE scanner's callbacks through a recorder that turns each one into a line of text in
 * events. A normal scan must report start, each meter found, and stop on its own; scanning again
 * and stopping twice must give one stop and leave no active scan. Four broken setups must each
 * fail with their own status code. Each test gets new events, as JUnit makes a new instance per
 * test.
 */
package ru.welrafen.consumerDisplay.model

import android.bluetooth.BluetoothManager
import android.location.LocationManager
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.welrafen.consumerDisplay.TestApp
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.BluetoothScanner
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.BluetoothException
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.BluetoothHelper
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.FoundBluetoothDevice
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.IBluetoothScannerCallback
import stubs.AppStart
import stubs.Host

@RunWith(RobolectricTestRunner::class)
class BluetoothScannerTest {
    private val bluetoothManager = TestApp.application.getSystemService(BluetoothManager::class.java)
    private val locationManager = TestApp.application.getSystemService(LocationManager::class.java)
    private val events = ArrayList<String>()
    private val recorder = object : IBluetoothScannerCallback {
        override fun onScanStart() { events.add("start") }
        override fun onNewDevice(newDevice: FoundBluetoothDevice) { events.add("found $newDevice") }
        override fun onScanStop() { events.add("stop") }
        // Failures are written with their status code; the cast fails the test if the error is not
        // a BluetoothException.
        override fun onScanFailed(throwable: Throwable) { events.add("failed ${(throwable as BluetoothException).statusCode}") }
    }

    /**
     * Each call makes a new scanner with the recorder attached, so all scanners in a test write to
     * the same events list.
     */
    private fun scanner(helper: BluetoothHelper = BluetoothHelper(bluetoothManager, locationManager)) =
        BluetoothScanner(helper).also { it.addCallbackListener(recorder) }

    @Test
    fun scanReportsTheMetersFoundAndStopsByItself() {
        TestApp.phoneReady()
        AppStart.sampleMeter().install(TestApp.application)
        val scanner = scanner()

        scanner.startScan()
        // After 9 s the scan has found the meter but has not yet stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertEquals(listOf("start", "found FoundBluetoothDevice(deviceName=METER-0017, deviceMacAddress=00:11:22:33:44:55)"), events)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Two more seconds later, at 11 s, the scan has ended without a stopScan call.
        assertEquals("stop", events.last())

        scanner.startScan()
        scanner.stopScan()
        scanner.stopScan()
        // Only the first word of each new event is compared: one start, one found and one stop, so
        // the second stopScan adds nothing.
        assertEquals(listOf("start", "found", "stop"), events.drop(3).map { it.substringBefore(' ') })
        assertEquals(0, shadowOf(bluetoothManager.adapter.bluetoothLeScanner).activeScans.size)
    }

    @Test
    fun scanFailsWithTheStatusOfTheMissingOrSwitchedOffService() {
        Host.setPhoneRadios(TestApp.application, isBluetoothOn = false)
        scanner().startScan()
        Host.setPhoneRadios(TestApp.application, isBluetoothOn = true, isLocationOn = false)
        scanner().startScan()
        scanner(BluetoothHelper(null, locationManager)).startScan()
        scanner(BluetoothHelper(bluetoothManager, null)).startScan()

        // One failure per setup, in order: Bluetooth off gives 0, location off 1, no
        // BluetoothManager 6, no LocationManager 7.
        assertEquals(listOf("failed 0", "failed 1", "failed 6", "failed 7"), events)
    }
}
