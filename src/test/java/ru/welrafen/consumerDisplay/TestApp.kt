package ru.welrafen.consumerDisplay

import android.Manifest
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.model.devices.abstractions.Device
import ru.welrafen.consumerDisplay.view.MainActivity
import stubs.AppStart
import stubs.Host
import stubs.MeterStandIn

/**
 * The phone and the app in the states the tests start from.
 */
object TestApp {
    val application: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Radios on, Bluetooth permissions granted and the app launched before.
     */
    fun phoneReady() {
        Host.setPhoneRadios(application, isBluetoothOn = true)
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // A stored ApplicationVersionCode marks the app as launched before. commit writes it
        // before the activity reads it, which apply would not.
        application.getSharedPreferences("ru.welrafen.consumerDisplay", Context.MODE_PRIVATE).edit()
            .putInt("ApplicationVersionCode", 10).commit()
    }

    /**
     * The meter saved as the current one with [password]; [isInstalled] false leaves it out of reach.
     */
    fun meterSaved(
        meter: MeterStandIn = AppStart.sampleMeter(),
        password: UInt = meter.password,
        isInstalled: Boolean = true
    ): MeterStandIn {
        phoneReady()
        // The device is saved even when the meter is not installed, so the app knows a meter that
        // it can never find.
        if (isInstalled) meter.install(application)
        // The meter's name serves as both the device id and its display name.
        val device = Device(meter.name, meter.name, meter.macAddress, password)
        App.core.devicesStorage.addOrUpdateDevice(device)
        App.core.devicesStorage.setCurrentDevice(device)
        return meter
    }

    fun startMain(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * Runs the polling services the app started, to the end of their poll.
     */
    fun runPoll(timeoutMs: Long = 20000) {
        Host.runStartedServices()
        // Waits for the refresh to end, then gives the main looper 1 s to apply the UI updates it
        // posted.
        Host.idleUntil(timeoutMs) { !App.core.parametersProvider.isRefreshRunning }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    fun polledMain(): ActivityController<MainActivity> = startMain().also { runPoll() }

    fun texts(activity: android.app.Activity) = Host.screenTexts(activity)

    fun string(id: Int): String = application.getString(id)

    /**
     * Taps the tab at [index] and lets the pager settle.
     */
    fun selectTab(main: MainActivity, index: Int) {
        // Fails when [index] is past the last tab.
        main.findViewById<TabLayout>(R.id.main_tab_layout).getTabAt(index)!!.select()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    fun click(activity: android.app.Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun text(activity: android.app.Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()
}
