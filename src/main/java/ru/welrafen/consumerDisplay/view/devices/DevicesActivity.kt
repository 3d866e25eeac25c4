/*
 * Hosts the devices screen and links a swipe-to-refresh gesture to DevicesPresenter, which in turn
 * controls the refresh spinner through IDevicesView. A pull calls onRefresh, which is passed
 * straight to the presenter, and setVisibilityUpdateIndication is the only way the spinner is
 * switched on or off.
 */
package ru.welrafen.consumerDisplay.view.devices

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.DevicesPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IDevicesView

class DevicesActivity: AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, IDevicesView {

    private val presenter = DevicesPresenter()

    private lateinit var refreshLayout: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_devices)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // refreshLayout is assigned before presenter.onViewCreated, because
        // setVisibilityUpdateIndication reads this lateinit field and would throw if it were
        // called before the assignment.
        refreshLayout = findViewById<SwipeRefreshLayout>(R.id.devices_swipe_refresh_layout).apply {
            setOnRefreshListener(this@DevicesActivity)
        }

        presenter.onViewCreated(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.onDestroy()
        // Stops the spinner and removes the listener, so a pull can no longer reach the presenter
        // after it has been destroyed.
        refreshLayout.isRefreshing = false
        refreshLayout.setOnRefreshListener(null)
    }

    override fun onRefresh() {
        presenter.onRefresh()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun setVisibilityUpdateIndication(isEnabled: Boolean) {
        refreshLayout.isRefreshing = isEnabled
    }
}
