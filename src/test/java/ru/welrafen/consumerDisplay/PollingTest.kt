/*
 * Drives the app through the start screen, the Bluetooth poll and the tab pages, checking the
 * on-screen texts against the sample meter's readings. Each test first saves the meter with
 * TestApp.meterSaved, which also readies the phone, then starts MainActivity, either alone or
 * through polledMain so the poll has finished. Tab indexes follow the page order: 0 main, 2
 * current measures, 3 month measures, 4 the "more" list, whose item 0 opens device info and item 1
 * diagnostics. Any screen check made after selectTab or clickMoreItem relies on the fixed idle
 * those helpers run first.
 */
package ru.welrafen.consumerDisplay

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.welrafen.consumerDisplay.TestApp.polledMain
import ru.welrafen.consumerDisplay.TestApp.runPoll
import ru.welrafen.consumerDisplay.TestApp.selectTab
import ru.welrafen.consumerDisplay.TestApp.string
import ru.welrafen.consumerDisplay.TestApp.texts
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.view.services.DevicePollingService
import stubs.AppStart
import stubs.Host

@RunWith(RobolectricTestRunner::class)
class PollingTest {

    @Test
    fun pollShowsLoadingThenTheMainTabWithTheMetersReadings() {
        TestApp.meterSaved()
        val main = TestApp.startMain()
        // Before any service runs, the only thing the main screen can show is the loading text.
        assertTrue(texts(main.get()).contains(string(R.string.loading)))

        // runPoll must come before selectTab: until the services have run and the refresh flag
        // clears, the main tab has no readings to show.
        runPoll()
        selectTab(main.get(), 0)

        val shown = texts(main.get())
        // Each expected value comes from the sample meter's display list: 12345.67 total, 8000.12
        // and 4345.55 tariffs, and date and time joined into "12.12.26 10:15:30", plus the meter's
        // name.
        for (text in listOf("12345.67", string(R.string.tariff_1), "8000.12", string(R.string.tariff_2), "4345.55",
                "METER-0017", string(R.string.energy_units_name), "12.12.26 10:15:30"))
            assertTrue("$text in $shown", shown.contains(text))
        // The meter shows only two tariffs, so a third tariff label must not appear.
        assertFalse(shown.contains(string(R.string.tariff_3)))
    }

    @Test
    fun mainTabShowsTheSingleValueScreenWhenOnlyTheTotalIsRead() {
        // A display list holding only the total, 77.5, switches the main tab to the single-value
        // layout with its own measure and units views.
        TestApp.meterSaved(AppStart.sampleMeter(listOf(ParametersObisCodes.P_ENERGY_IMPORT to "77.5")))
        val main = polledMain().get()
        selectTab(main, 0)

        assertEquals("77.5", TestApp.text(main, R.id.main_measure_tv))
        assertEquals(string(R.string.energy_units_name), TestApp.text(main, R.id.main_measure_units_tv))
    }

    @Test
    fun wrongPasswordShowsTheConnectFailure() {
        // The saved password 111 differs from the meter's 123456, so the poll must end in the
        // connect-failure text.
        TestApp.meterSaved(password = 111u)
        val main = polledMain().get()

        assertTrue(texts(main).contains(string(R.string.device_connect_fail)))
    }

    @Test
    fun meterOutOfReachShowsItIsNotAvailable() {
        TestApp.meterSaved(isInstalled = false)
        val main = TestApp.startMain().get()
        // The meter is never installed, so the poll cannot end with an answer; the bound is raised
        // from the 20 s default to 45 s.
        runPoll(timeoutMs = 45000)

        assertTrue(texts(main).contains(string(R.string.device_not_available)))
    }

    @Test
    fun pullToRefreshPollsAgain() {
        val meter = TestApp.meterSaved()
        val main = polledMain().get()
        // The meter's relay is changed after the first poll, so reading "false" in group 1 proves
        // the refresh reached the meter again rather than reusing the old value.
        meter.isRelayOn = false

        main.onRefresh()
        runPoll()

        assertEquals("false", App.core.parametersProvider.getGroup(1)!![0].rawValue)
    }

    @Test
    fun cancelInTheNotificationStopsPolling() {
        TestApp.meterSaved(isInstalled = false)
        TestApp.startMain()
        // single() also checks that exactly one service was started.
        val service = Host.runStartedServices().single() as DevicePollingService
        assertTrue(App.core.parametersProvider.isRefreshRunning)
        val scanner = TestApp.application.getSystemService(android.bluetooth.BluetoothManager::class.java).adapter.bluetoothLeScanner
        // Waiting for an active BLE scan makes sure the cancel arrives while the search is still
        // running.
        Host.idleUntil { shadowOf(scanner).activeScans.isNotEmpty() }

        val cancel = shadowOf(service).lastForegroundNotification.actions.single()
        // The notification's one action is fired by starting the service with the intent saved in
        // its PendingIntent, the way the system would deliver it.
        Host.startService(shadowOf(cancel.actionIntent).savedIntent)

        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
        // The service stopping is not enough; the provider's refresh must also wind down, within
        // 3000 ms.
        Host.idleUntil(3000) { !App.core.parametersProvider.isRefreshRunning }
    }

    @Test
    fun measuresTabsListTheirGroups() {
        TestApp.meterSaved()
        val main = polledMain().get()

        selectTab(main, 2)
        // Tab 2 lists the current-measures group and tab 3 the month group; each value comes from
        // the sample meter's groups.
        assertTrue(texts(main).containsAll(listOf("Напряжение фазы \u0410", "230.1", "\u0412", "Частота сети", "50.00")))
        selectTab(main, 3)
        assertTrue(texts(main).containsAll(listOf("Потребленная активная энергия по тарифу 2", "110.25", "кВт·ч")))
    }

    @Test
    fun moreTabOpensDeviceInfoAndDiagnostics() {
        TestApp.meterSaved()
        val main = polledMain().get()
        selectTab(main, 4)

        clickMoreItem(main, 0)
        assertTrue(texts(main).containsAll(listOf("Серийный номер", "012345678", "Дата поверки", "01.02.2026")))
        // Opening an item replaces the "more" list, so the tab is selected again before the list
        // can be clicked once more.
        selectTab(main, 4)
        clickMoreItem(main, 1)
        assertTrue(texts(main).containsAll(listOf("12", string(R.string.d12))))
    }

    @Test
    fun theMoreTabAndItsPagesOutliveARecreatedScreen() {
        TestApp.meterSaved()
        val controller = TestApp.polledMain()
        selectTab(controller.get(), 4)

        controller.recreate()
        // The diagnostics item is clicked with no new selectTab, so this passes only if the
        // selected tab survived the first recreate.
        clickMoreItem(controller.get(), 1)
        controller.recreate()
        // Both recreates must finish and the main looper must idle before the diagnostics page is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertTrue(texts(controller.get()).containsAll(listOf("12", string(R.string.d12))))
    }

    @Test
    fun headerTapShowsThePageDescription() {
        TestApp.meterSaved()
        val main = polledMain().get()
        selectTab(main, 2)

        // The header belongs to the page on the selected tab, here current measures, so its
        // description is the one expected.
        TestApp.click(main, R.id.tab_header_tv)

        assertTrue(texts(main).contains(string(R.string.current_measures_page_description)))
    }

    /**
     * Clicks the item's button rather than the row, then idles 2 s so the page it opens is on
     * screen.
     */
    private fun clickMoreItem(main: android.app.Activity, index: Int) {
        val list = main.findViewById<RecyclerView>(R.id.more_tabs_rv)
        // getChildAt counts laid-out rows, which equals the item index only while the list is
        // unscrolled.
        list.getChildAt(index).findViewById<View>(R.id.more_tab_item_button).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
    }
}
