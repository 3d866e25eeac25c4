/*
 * Stand-in for the parts of the Android host that Robolectric leaves to the caller: starting the
 * services and activities the app asks for, running the main looper while the app works in the
 * background, and reading what a screen shows.
 */
package stubs

import android.app.Activity
import android.app.Application
import android.app.Service
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

object Host {
    private val services = HashMap<String, ServiceController<out Service>>()
    private var servicesApplication: Application? = null
    private var nextStartId = 1

    /**
     * The phone's Bluetooth and location switched on, or off.
     */
    fun setPhoneRadios(context: Context, isBluetoothOn: Boolean, isLocationOn: Boolean = true) {
        shadowOf(context.getSystemService(BluetoothManager::class.java).adapter).setEnabled(isBluetoothOn)
        shadowOf(context.getSystemService(LocationManager::class.java)).setLocationEnabled(isLocationOn)
    }

    /**
     * Runs the main looper until [condition] holds, while the app's background work goes on.
     */
    fun idleUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Posted main-thread work runs only when the main looper is idled, as here, unlike
            // Android, where the main looper runs on its own.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "Timed out waiting for the app" }
            Thread.sleep(10)
        }
    }

    /**
     * Delivers each service start the app asked for, as Android does; returns the services run.
     */
    fun runStartedServices(): List<Service> {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        val started = ArrayList<Service>()
        while (true) {
            val intent = application.nextStartedService ?: break
            started.add(startService(intent))
        }
        return started
    }

    /**
     * Delivers one start command, creating the service first if it is not running.
     */
    fun startService(intent: Intent): Service {
        val className = intent.component!!.className
        if (servicesApplication !== RuntimeEnvironment.getApplication()) {
            services.clear()
            servicesApplication = RuntimeEnvironment.getApplication()
        }
        @Suppress("UNCHECKED_CAST")
        val serviceClass = Class.forName(className) as Class<out Service>
        val controller = services[className]?.takeIf { !shadowOf(it.get()).isStoppedBySelf }
            ?: Robolectric.buildService(serviceClass, intent).create().also { services[className] = it }
        controller.withIntent(intent).startCommand(0, nextStartId++)
        return controller.get()
    }

    /**
     * Launches the [activityClass] activity that [from] asked to start, if it did.
     */
    fun <T : Activity> launchStartedActivity(from: Activity, activityClass: Class<T>): T? {
        while (true) {
            // Start requests for other activities are taken off the queue and never launched,
            // unlike Android, which starts every activity asked for.
            val intent = shadowOf(from).nextStartedActivity ?: return null
            if (intent.component?.className == activityClass.name)
                return Robolectric.buildActivity(activityClass, intent).setup().get()
        }
    }

    /**
     * The view with [id] in the first open dialog that has one.
     */
    fun <T : View> dialogView(activity: FragmentActivity, id: Int): T? =
        dialogs(activity.supportFragmentManager.fragments).firstNotNullOfOrNull { it.dialog?.findViewById<T>(id) }

    /**
     * The texts that the activity and its open dialogs show, in screen order.
     */
    fun screenTexts(activity: Activity): List<String> {
        val texts = ArrayList<String>()
        collectTexts(activity.window.decorView, texts)
        if (activity is FragmentActivity)
            dialogs(activity.supportFragmentManager.fragments).forEach { dialog ->
                dialog.dialog?.window?.decorView?.let { collectTexts(it, texts) }
            }
        return texts
    }

    private fun dialogs(fragments: List<Fragment>): List<DialogFragment> = fragments.flatMap { fragment ->
        val children = if (fragment.isAdded) dialogs(fragment.childFragmentManager.fragments) else emptyList()
        if (fragment is DialogFragment && fragment.showsDialog) listOf(fragment) + children else children
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (index in 0 until view.childCount) collectTexts(view.getChildAt(index), texts)
    }
}
