/*
 * Runs the main screen as a passive view driven by MainPresenter. Lifecycle and refresh callbacks
 * are forwarded to the presenter, which calls back into the IMainView methods here to read or
 * store the saved version code, check permissions, swap the fragment in the main container, start
 * the polling service and stop the refresh spinner. Whether permissions are already held or
 * answered through the system dialog, the presenter hears the outcome through onPermissionsGranted
 * or onPermissionsGrantFail. The presenter is built when the field is initialised from App.core,
 * so App.core must be ready before this activity is created.
 */
package ru.welrafen.consumerDisplay.view

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.presentation.MainPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IMainView
import ru.welrafen.consumerDisplay.view.devices.DevicesActivity
import ru.welrafen.consumerDisplay.view.help.AboutActivity
import ru.welrafen.consumerDisplay.view.services.DevicePollingService
import ru.welrafen.consumerDisplay.view.tabs.TabsFragment

class MainActivity : AppCompatActivity(), IMainView, SwipeRefreshLayout.OnRefreshListener {

    companion object {
        private const val PERMISSION_REQUEST_CODE = 0
        private const val SHARED_PREFERENCES_NAME = "ru.welrafen.consumerDisplay"
        private const val SHARED_PREFERENCE_VERSION_CODE_KEY = "ApplicationVersionCode"
    }

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private val presenter = MainPresenter(App.core.parametersProvider, App.core.devicesStorage)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        swipeRefreshLayout = findViewById(R.id.main_swipe_refresh_layout)
        swipeRefreshLayout.setOnRefreshListener(this)
        // This runs last so the layout and refresh listener are in place before the presenter can
        // call back into the activity.
        presenter.onViewCreated(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_options_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(
        item: MenuItem
    ): Boolean {
        // Help opens the same demo screen that the presenter can start through startDemoActivity.
        when (item.itemId) {
            R.id.about -> {
                startActivity(Intent(this, AboutActivity::class.java))
            }
            R.id.devices -> {
                startActivity(Intent(this, DevicesActivity::class.java))
            }
            R.id.help -> {
                startDemoActivity()
            }
            else -> super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun requestSavedApplicationVersion() {
        // With nothing stored, for example on first launch, the presenter receives the default 0.
        presenter.onApplicationVersionCodeRead(
            getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE)
                .getInt(
                    SHARED_PREFERENCE_VERSION_CODE_KEY,
                    0
                )
        )
    }

    override fun saveApplicationVersion(appVersionCode: Int) {
        // apply writes to disk in the background, so the call returns without waiting for the
        // write.
        getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE).edit()
            .putInt(SHARED_PREFERENCE_VERSION_CODE_KEY, appVersionCode)
            .apply()
    }

    override fun requestPermissions(permissions: Array<String>) {
        // With an empty array, all() is true, so the presenter is told the permissions are granted
        // and no dialog is shown.
        val isAllPermissionsGranted = permissions.all {
            ContextCompat.checkSelfPermission(
                this,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (isAllPermissionsGranted) {
            presenter.onPermissionsGranted()
        } else {
            // This is the Activity overload that takes a request code, not this interface method.
            // The answer arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
            requestPermissions(permissions, PERMISSION_REQUEST_CODE)
        }
    }

    override fun showTabsFragment() {
        this.showFragmentInMainContainer(TabsFragment.newInstance())
    }

    override fun showStatusStubFragment(messageId: Int, textColorAttrId: Int, drawableId: Int) {
        this.showFragmentInMainContainer(
            StatusFragment.newInstance(
                messageId,
                textColorAttrId,
                drawableId
            )
        )
    }

    override fun showHelloFragment() {
        this.showFragmentInMainContainer(HelloFragment.newInstance())
    }

    override fun startDemoActivity() {
        startActivity(Intent(this, DemoActivity::class.java))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are passed only to super and never reach the presenter.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An interrupted request delivers an empty grantResults, which counts as not granted.
            val isAllPermissionsGranted = grantResults.isNotEmpty() &&
                grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (isAllPermissionsGranted) {
                presenter.onPermissionsGranted()
            } else {
                presenter.onPermissionsGrantFail()
            }
        }
    }

    override fun finishUpdateIndication() {
        // runOnUiThread lets the presenter end the spinner from any thread, because the view may
        // only be changed on the UI thread.
        runOnUiThread {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun onRefresh() {
        presenter.onRefresh()

    }

    override fun startPollingService() {
        // The application context keeps the service intent independent of this activity's
        // lifetime.
        val serviceIntent = Intent(applicationContext, DevicePollingService::class.java)
        serviceIntent.putExtra(
            DevicePollingService.SERVICE_CONTROL_PARAMETER_NAME,
            DevicePollingService.COMMAND_VALUE_START_SERVICE
        )
        // Android expects a service started this way to call startForeground soon after it starts.
        startForegroundService(serviceIntent)
    }

    /**
     * Each call replaces whatever fragment is in the container. The transaction is not added to
     * the back stack, so Back does not restore the earlier fragment. commit is asynchronous and
     * throws if the activity has already saved its state.
     */
    private fun showFragmentInMainContainer(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            replace(R.id.main_page_fragment_container, fragment)
            commit()
        }
    }
}
