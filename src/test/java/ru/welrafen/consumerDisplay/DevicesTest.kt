/*
 * Robolectric tests of the devices screen: scanning for meters, the not-found and Bluetooth-off
 * stubs, adding a found meter with a password, and choosing, editing and removing saved meters.
 * Each test prepares the phone with TestApp.phoneReady, installs meters through AppStart or
 * MeterStandIn or stores Device records, then builds DevicesActivity. The assertions read views,
 * toasts, dialog views found through Host and the devices storage in App.core.
 */
package ru.welrafen.consumerDisplay

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.welrafen.consumerDisplay.TestApp.string
import ru.welrafen.consumerDisplay.TestApp.texts
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.model.devices.abstractions.Device
import ru.welrafen.consumerDisplay.view.devices.DevicesActivity
import stubs.AppStart
import stubs.Host
import stubs.MeterStandIn

@RunWith(RobolectricTestRunner::class)
class DevicesTest {
    /**
     * A getter rather than a stored value, so each access reads the storage App.core holds at that
     * moment.
     */
    private val storage get() = App.core.devicesStorage

    @Test
    fun scanListsEachMeterOnceAndHidesTheProgressWhenItStops() {
        TestApp.phoneReady()
        AppStart.sampleMeter().install(TestApp.application)
        // A second meter beside the sample one, which the assertion below shows as METER-0017, so
        // the list should hold two distinct names.
        MeterStandIn("METER-0018", "00:11:22:33:44:66", 1u, listOf(), mapOf(), false, listOf())
            .install(TestApp.application)
        val devices = devicesScreen()
        // The scan starts when the screen opens, so the progress bar is visible straight away.
        assertEquals(View.VISIBLE, devices.findViewById<View>(R.id.search_device_progress_bar).visibility)

        val refresh = devices.findViewById<SwipeRefreshLayout>(R.id.devices_swipe_refresh_layout)
        // Sets the swipe indicator by hand, as a user pull would, then calls the refresh handler
        // directly.
        refresh.isRefreshing = true
        devices.onRefresh()
        // Idles past the 10 s scan period so the scanner's automatic stop fires.
        scanPeriodPasses()

        // Sorted because the result order is not fixed; exactly two names prove each meter is
        // listed once even though the refresh restarted the scan.
        assertEquals(listOf("METER-0017", "METER-0018"), rows(devices, R.id.bluetooth_device_recycler_view).sorted())
        assertEquals(View.GONE, devices.findViewById<View>(R.id.search_device_progress_bar).visibility)
        // Stopping the scan also clears the pull-to-refresh indicator.
        assertFalse(refresh.isRefreshing)
        assertEquals(View.GONE, devices.findViewById<View>(R.id.available_devices_stub_tv).visibility)
    }

    @Test
    fun nothingFoundShowsTheStubWithTheReason() {
        TestApp.phoneReady()
        val devices = devicesScreen()
        // No meter is installed, so the scan runs out its period with nothing found.
        scanPeriodPasses()

        // The stub text joins the not-found message and the hint with a newline.
        assertTrue(texts(devices).contains(
            string(R.string.bluetooth_devices_not_found) + "\n" + string(R.string.check_bluetooth_enabled)))
    }

    @Test
    fun bluetoothOffShowsTheStubWithTheReason() {
        TestApp.phoneReady()
        // Bluetooth is off before the screen opens, so the scan fails at the services check and no
        // waiting is needed.
        Host.setPhoneRadios(TestApp.application, isBluetoothOn = false)
        val devices = devicesScreen()

        assertTrue(texts(devices).contains(
            string(R.string.bluetooth_devices_not_found) + "\n" + string(R.string.check_bluetooth_enabled)))
        // The found-devices list is hidden while the stub is shown.
        assertEquals(View.GONE, devices.findViewById<View>(R.id.bluetooth_device_recycler_view).visibility)
    }

    @Test
    fun addingAFoundMeterSavesItAsCurrentAndReturnsToMain() {
        TestApp.phoneReady()
        AppStart.sampleMeter().install(TestApp.application)
        val devices = devicesScreen()

        // The seven-digit 1234567 is rejected: the invalid-password toast appears, nothing is
        // stored and the screen stays open.
        enterPassword(devices, "1234567")
        assertEquals(string(R.string.invalid_password_dialog_message), ShadowToast.getTextOfLatestToast())
        assertEquals(0, storage.devices.size)
        assertFalse(devices.isFinishing)

        // 123456 is accepted, and the saved Device uses the meter name as both its id and its
        // display name.
        enterPassword(devices, "123456")
        val saved = Device("METER-0017", "METER-0017", "00:11:22:33:44:55", 123456u)
        assertEquals(saved, storage.currentDevice)
        // The device is also written to Devices/<id>/device.json under the app's files directory.
        assertTrue(File(TestApp.application.filesDir, "Devices/METER-0017/device.json").exists())
        // Adding a device returns to the main screen by finishing this activity.
        assertTrue(devices.isFinishing)
    }

    @Test
    fun savedListHighlightsTheCurrentMeterAndATapMakesAnotherCurrent() {
        TestApp.phoneReady()
        val first = Device("A", "Кухня", "00:00:00:00:00:01", 1u)
        val second = Device("B", "Дача", "00:00:00:00:00:02", 2u)
        storage.addOrUpdateDevice(first)
        storage.addOrUpdateDevice(second)
        // The second device is current, so its row should be drawn in another color than the
        // first.
        storage.setCurrentDevice(second)
        val devices = devicesScreen()

        val list = devices.findViewById<RecyclerView>(R.id.associated_devices_recycler_view)
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.select_associated_device_tv) }
        val selectedColor = rows.single { it.text == "Дача" }.currentTextColor
        val otherColor = rows.single { it.text == "Кухня" }.currentTextColor
        assertFalse(selectedColor == otherColor)
        // The other row's color must still be visible, with a non-zero alpha, not merely
        // different.
        assertTrue(Color.alpha(otherColor) > 0)

        // Tapping a row that is not current makes that device current and closes the screen.
        rows.single { it.text == "Кухня" }.performClick()

        assertEquals(first, storage.currentDevice)
        assertTrue(devices.isFinishing)
    }

    @Test
    fun editingSavesTheNameAndPasswordWithTheIdForAnEmptyName() {
        TestApp.phoneReady()
        storage.addOrUpdateDevice(Device("A", "Кухня", "00:00:00:00:00:01", 1u))
        // Makes A the provider's device, so the last assertion can check that saving the edit
        // resets deviceId.
        App.core.parametersProvider.deviceId = "A"
        val devices = devicesScreen()
        rowButton(devices, R.id.edit_associated_device_ib).performClick()
        Host.idleUntil { true }
        // The edit dialog is prefilled with the id, the name and the password as text.
        assertEquals(listOf("A", "Кухня", "1"), editFields(devices).map { it.text.toString() })

        // 1000000 is rejected: the invalid-password toast appears and the stored name stays
        // unchanged.
        editFields(devices)[2].setText("1000000")
        Host.dialogView<View>(devices, R.id.dialog_positive_button)!!.performClick()
        assertEquals(string(R.string.invalid_password_dialog_message), ShadowToast.getTextOfLatestToast())
        assertEquals("Кухня", storage.getDevice("A")!!.deviceName)

        rowButton(devices, R.id.edit_associated_device_ib).performClick()
        Host.idleUntil { true }
        // An empty name is saved as the device id, as the expected Device("A", "A", …) shows.
        editFields(devices)[1].setText("")
        editFields(devices)[2].setText("42")
        Host.dialogView<View>(devices, R.id.dialog_positive_button)!!.performClick()

        assertEquals(Device("A", "A", "00:00:00:00:00:01", 42u), storage.getDevice("A"))
        assertEquals("", App.core.parametersProvider.deviceId)
    }

    @Test
    fun removingAsksByNameThenRemovesAndClearsTheCurrentMeter() {
        TestApp.phoneReady()
        val device = Device("A", "Кухня", "00:00:00:00:00:01", 1u)
        storage.addOrUpdateDevice(device)
        storage.setCurrentDevice(device)
        val devices = devicesScreen()

        rowButton(devices, R.id.remove_associated_device_ib).performClick()
        Host.idleUntil { true }
        // The confirmation names the device by its display name, not by its id.
        assertTrue(texts(devices).contains("Удалить прибор учёта «Кухня»?"))
        Host.dialogView<View>(devices, R.id.dialog_positive_button)!!.performClick()
        Host.idleUntil { true }

        assertEquals(0, storage.devices.size)
        // Removing the current device also clears currentDevice, and the empty-list stub appears.
        assertNull(storage.currentDevice)
        assertEquals(View.VISIBLE, devices.findViewById<View>(R.id.associates_devices_stub_tv).visibility)
    }

    private fun devicesScreen(): DevicesActivity =
        Robolectric.buildActivity(DevicesActivity::class.java).setup().get().also { Host.idleUntil { true } }

    /**
     * 11 s is one second past the scanner's 10000 ms period, enough for its delayed stop to run.
     */
    private fun scanPeriodPasses() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))

    private fun rows(activity: DevicesActivity, listId: Int): List<String> {
        val list = activity.findViewById<RecyclerView>(listId)
        // Found-device rows are plain TextViews that hold the device name.
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    private fun enterPassword(devices: DevicesActivity, password: String) {
        // Opens the password dialog for the first found meter; the password field is the first
        // child of the dialog content layout.
        devices.findViewById<RecyclerView>(R.id.bluetooth_device_recycler_view).getChildAt(0).performClick()
        Host.idleUntil { true }
        (Host.dialogView<android.view.ViewGroup>(devices, R.id.dialog_content_layout)!!.getChildAt(0) as EditText).setText(password)
        Host.dialogView<View>(devices, R.id.dialog_positive_button)!!.performClick()
        Host.idleUntil { true }
    }

    private fun rowButton(devices: DevicesActivity, id: Int): View =
        devices.findViewById<RecyclerView>(R.id.associated_devices_recycler_view).getChildAt(0).findViewById(id)

    private fun editFields(devices: DevicesActivity) = listOf(R.id.edit_device_id_et, R.id.edit_device_surname_et,
        R.id.edit_device_password_et).map { Host.dialogView<EditText>(devices, it)!! }
}
