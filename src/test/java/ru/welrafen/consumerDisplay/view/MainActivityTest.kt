package ru.welrafen.consumerDisplay.view

import android.Manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun firstLaunchOpensDemoAndRequestsBluetoothPermissions() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        println("STARTED " + shadowOf(activity).nextStartedActivity + " " + shadowOf(activity).nextStartedActivity)
        assertEquals(DemoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.BLUETOOTH_SCAN))
    }
}
