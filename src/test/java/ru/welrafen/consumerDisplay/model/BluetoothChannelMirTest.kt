/*
 * Checks that a failed connect on the Bluetooth channel closes the GATT link it opened and that a
 * second connect opens a fresh one rather than reusing it. The channel is built directly from a
 * BluetoothHelper and the app's scanner, for the saved sample meter's address. Robolectric's
 * shadow of the remote device keeps every GATT link made to it, so their count and closed state
 * show what each attempt did.
 */
package ru.welrafen.consumerDisplay.model

import android.bluetooth.BluetoothManager
import android.location.LocationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.welrafen.consumerDisplay.TestApp
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.BluetoothChannelMir
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.BluetoothException
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.BluetoothHelper
import stubs.Host

@RunWith(RobolectricTestRunner::class)
class BluetoothChannelMirTest {

    @Test
    fun aFailedConnectReleasesItsLinkAndTheNextConnectTriesAgain() {
        val meter = TestApp.meterSaved()
        val bluetoothManager = TestApp.application.getSystemService(BluetoothManager::class.java)
        val helper = BluetoothHelper(bluetoothManager, TestApp.application.getSystemService(LocationManager::class.java))
        // The channel gets the password 111 while the saved meter's is 123456.
        val channel = BluetoothChannelMir(TestApp.application, helper, meter.macAddress, 111u, 1, App.core.bluetoothScanner)
        val links = shadowOf(bluetoothManager.adapter.getRemoteDevice(meter.macAddress)).bluetoothGatts

        // Two rounds: after round n there must be n links and all of them closed, so the second
        // connect did not reuse the first link.
        for (attempt in 1..2) {
            var outcome: Result<Unit>? = null
            // connect runs on an IO coroutine while the test thread idles; runCatching keeps the
            // thrown exception as the outcome.
            CoroutineScope(Dispatchers.IO).launch { outcome = runCatching { channel.connect() } }
            Host.idleUntil { outcome != null }

            // The cast fails the test if the error is not a BluetoothException; its status must be
            // 3.
            assertEquals(3, (outcome!!.exceptionOrNull() as BluetoothException).statusCode)
            assertEquals(attempt, links.size)
            assertTrue(links.all { shadowOf(it).isClosed })
        }
    }
}
