/*
 * The start command's host: installs the meter stand-in, grants the permissions that the manifest
 * asks for, starts MainActivity with the App from the manifest, starts each service and activity
 * that the app asks for, runs the main looper, and prints the texts on screen. The steps between
 * screens are the ones a user takes on first launch. Run it with the README's start command.
 */
package stubs

import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes as Obis
import ru.welrafen.consumerDisplay.view.DemoActivity
import ru.welrafen.consumerDisplay.view.MainActivity
import ru.welrafen.consumerDisplay.view.devices.DevicesActivity

@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        val meter = sampleMeter()
        meter.install(application)
        Host.setPhoneRadios(application, isBluetoothOn = true)
        val manifest = application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(application).grantPermissions(*manifest.requestedPermissions!!)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        show("Main", main.get())
        Host.launchStartedActivity(main.get(), DemoActivity::class.java)?.let { demo ->
            show("Demo", demo)
            demo.findViewById<View>(R.id.demo_close_button).performClick()
        }

        main.get().findViewById<View>(R.id.hello_next_button).performClick()
        val devices = Host.launchStartedActivity(main.get(), DevicesActivity::class.java)!!
        val list = devices.findViewById<RecyclerView>(R.id.bluetooth_device_recycler_view)
        Host.idleUntil { list.childCount > 0 }
        show("Devices", devices)
        list.getChildAt(0).performClick()
        Host.idleUntil { dialogInput(devices) != null }
        dialogInput(devices)!!.setText(meter.password.toString())
        show("Password", devices)
        Host.dialogView<View>(devices, R.id.dialog_positive_button)!!.performClick()
        Host.idleUntil { devices.isFinishing }

        main.pause().resume()
        Host.runStartedServices()
        Host.idleUntil { Host.screenTexts(main.get()).contains(sampleEnergy) }
        show("Main", main.get())
    }

    private fun dialogInput(activity: FragmentActivity): EditText? =
        Host.dialogView<ViewGroup>(activity, R.id.dialog_content_layout)?.getChildAt(0) as? EditText

    private fun show(screen: String, activity: Activity) {
        Host.idleUntil { true }
        println("== $screen")
        Host.screenTexts(activity).forEach { println("   $it") }
    }

    companion object {
        const val sampleEnergy = "12345.67"

        /**
         * A meter with readings in every group, relay on and one diagnostics event; [autoSpin] is the
         * list its display runs through.
         */
        fun sampleMeter(autoSpin: List<Pair<Long, String>> = listOf(
            Obis.P_ENERGY_IMPORT to sampleEnergy,
            Obis.P_ENERGY_IMPORT_TARIFF_1 to "8000.12",
            Obis.P_ENERGY_IMPORT_TARIFF_2 to "4345.55",
            Obis.DATE to "12.12.26",
            Obis.TIME to "10:15:30")
        ) = MeterStandIn(
            name = "METER-0017",
            macAddress = "00:11:22:33:44:55",
            password = 123456u,
            autoSpin = autoSpin,
            groups = mapOf(
                1 to listOf(
                    Obis.U_A to "230.1",
                    Obis.I_A to "5.02",
                    Obis.P_POWER to "1.15",
                    Obis.FREQUENCY to "50.00",
                    Obis.TEMPERATURE to "31"),
                2 to listOf(
                    Obis.LAST_MONTH_P_ENERGY_IMPORT to "310.50",
                    Obis.LAST_MONTH_P_ENERGY_TARIFF_1 to "200.25",
                    Obis.LAST_MONTH_P_ENERGY_TARIFF_2 to "110.25"),
                4 to listOf(
                    Obis.SERIAL_NUMBER to "012345678",
                    Obis.NETWORK_ADDRESS to "1024",
                    Obis.VERIFICATION_DATE to "01.02.2026")),
            isRelayOn = true,
            diagnosticsCodes = listOf(12))
    }
}
