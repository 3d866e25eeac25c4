/*
 * Covers what a user sees before any meter is polled: the first launch with its demo and
 * permission request, the hello screen, the demo tour, and the About screen. Tests that call
 * TestApp.phoneReady start with the radios on, the Bluetooth permissions granted and a version
 * code stored; the first two tests skip it, so the app treats the launch as a first one.
 * startedActivities drains the activity's queue of started intents, so each test reads it once.
 */
package ru.welrafen.consumerDisplay

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.welrafen.consumerDisplay.TestApp.click
import ru.welrafen.consumerDisplay.TestApp.string
import ru.welrafen.consumerDisplay.TestApp.texts
import ru.welrafen.consumerDisplay.view.DemoActivity
import ru.welrafen.consumerDisplay.view.devices.DevicesActivity
import ru.welrafen.consumerDisplay.view.help.AboutActivity
import stubs.Host

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun firstLaunchOpensTheDemoAndAsksForTheBluetoothPermissions() {
        // No phoneReady: no permissions are granted and no version code is stored, which is what
        // makes the app open the demo.
        val main = TestApp.startMain().get()

        assertTrue(startedActivities(main).contains(DemoActivity::class.java.name))
        val request = shadowOf(main).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(request.containsAll(listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)))
    }

    @Test
    fun refusedPermissionsShowTheirStatus() {
        val main = TestApp.startMain().get()
        val request = shadowOf(main).lastRequestedPermission

        // Every requested permission is answered as denied, with the same request code and
        // permission list the activity asked with.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        Host.idleUntil { true }

        assertTrue(texts(main).contains(string(R.string.permissions_denied)))
    }

    @Test
    fun helloScreenWithNoMeterSavedLeadsToTheDevicesScreen() {
        TestApp.phoneReady()
        val main = TestApp.startMain().get()
        assertTrue(texts(main).contains(string(R.string.hello_message)))

        click(main, R.id.hello_next_button)

        // Comparing the whole list also proves the demo was not started, as phoneReady stored a
        // version code.
        assertEquals(listOf(DevicesActivity::class.java.name), startedActivities(main))
    }

    @Test
    fun demoTourWalksSixPagesThenUnderstandCloses() {
        val demo = Robolectric.buildActivity(DemoActivity::class.java).setup().get()
        val pages = ArrayList<String>()
        // Five clicks read five page names; the sixth is read after the loop, as a sixth click
        // would close the demo.
        repeat(5) {
            pages.add(TestApp.text(demo, R.id.demo_tab_name_tv))
            click(demo, R.id.demo_next_button)
        }
        pages.add(TestApp.text(demo, R.id.demo_tab_name_tv))

        assertEquals(listOf(R.string.main_page_name, R.string.relay, R.string.current_measures_page_name,
            R.string.month_measures_page_name, R.string.info_page_name, R.string.diagnostic_page_name).map(::string), pages)
        // On the last page the next button changes its label, and only its click finishes the
        // activity.
        assertEquals(string(R.string.understand), demo.findViewById<Button>(R.id.demo_next_button).text.toString())
        assertFalse(demo.isFinishing)
        click(demo, R.id.demo_next_button)
        assertTrue(demo.isFinishing)
    }

    @Test
    fun demoCloseButtonCloses() {
        val demo = Robolectric.buildActivity(DemoActivity::class.java).setup().get()

        click(demo, R.id.demo_close_button)

        assertTrue(demo.isFinishing)
    }

    @Test
    fun menuAboutShowsTheVersion() {
        TestApp.phoneReady()
        val main = TestApp.startMain().get()

        shadowOf(main).clickMenuItem(R.id.about)
        val about = Host.launchStartedActivity(main, AboutActivity::class.java)!!

        // The About screen must show this exact version line.
        assertTrue(texts(about).contains("Версия 1.23.0131.1"))
    }

    /**
     * Each nextStartedActivity call removes one intent and returns null when none is left, which
     * ends the sequence.
     */
    private fun startedActivities(activity: Activity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
}
