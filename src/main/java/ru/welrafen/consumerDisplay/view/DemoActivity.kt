/*
 * Shows the demo screen and acts as the view for DemoPresenter: it binds the layout's buttons and
 * labels, sends next and close clicks to the presenter, and applies the tab name, description,
 * button text, button icon and visibility changes that the presenter asks for. The presenter is
 * created along with the activity but is given the view only after every field is bound. closeView
 * ends the activity, which leads to onDestroy detaching the click listeners and the presenter.
 */
package ru.welrafen.consumerDisplay.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.DemoPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IDemoView

class DemoActivity : AppCompatActivity(),
    IDemoView,
    View.OnClickListener {

    private val presenter = DemoPresenter()

    private lateinit var nextButton: AppCompatButton
    private lateinit var closeButton: AppCompatImageButton
    private lateinit var deviceInfoButton: AppCompatButton
    private lateinit var diagnosticsButton: AppCompatButton

    private lateinit var tabNameTextView: TextView
    private lateinit var descriptionTextView: TextView

    private lateinit var mainTabTextView: TextView
    private lateinit var relayTabTextView: TextView
    private lateinit var currentMeasuresTabTextView: TextView
    private lateinit var monthMeasuresTabTextView: TextView
    private lateinit var moreTabTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo)

        nextButton = findViewById(R.id.demo_next_button)
        nextButton.setOnClickListener(this)

        closeButton = findViewById(R.id.demo_close_button)
        closeButton.setOnClickListener(this)

        deviceInfoButton = findViewById(R.id.demo_device_info_button)
        // These two buttons get no click listener here; only their visibility is changed.
        diagnosticsButton = findViewById(R.id.demo_diagnostics_button)

        tabNameTextView = findViewById(R.id.demo_tab_name_tv)
        descriptionTextView = findViewById(R.id.demo_tab_description_tv)

        mainTabTextView = findViewById(R.id.demo_tab_main_tv)
        relayTabTextView = findViewById(R.id.demo_tab_relay_tv)
        currentMeasuresTabTextView = findViewById(R.id.demo_tab_current_measures_tv)
        monthMeasuresTabTextView = findViewById(R.id.demo_tab_month_measures_tv)
        moreTabTextView = findViewById(R.id.demo_tab_more_tv)

        // This must follow the findViewById calls, because the presenter may call the setters at
        // once and an unassigned lateinit field would throw.
        presenter.onViewCreated(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed before the presenter is released, so no click can reach the
        // presenter after it is destroyed.
        nextButton.setOnClickListener(null)
        closeButton.setOnClickListener(null)
        presenter.onDestroy()
    }

    override fun onClick(v: View?) {
        // Only the next and close buttons are checked; a click from any other view is ignored.
        if (v == nextButton) {
            presenter.onNextClick()
        } else if (v == closeButton) {
            presenter.onCloseClick()
        }
    }

    override fun setTabName(resourceId: Int) {
        tabNameTextView.setText(resourceId)
    }

    override fun setDescription(resourceId: Int) {
        descriptionTextView.setText(resourceId)
    }

    override fun setButtonName(resourceId: Int) {
        nextButton.setText(resourceId)
    }

    override fun setButtonImage(resourceId: Int) {
        // The drawable goes in the start slot, and 0 clears the top, end and bottom slots.
        nextButton.setCompoundDrawablesRelativeWithIntrinsicBounds(resourceId, 0, 0, 0)
    }

    override fun setDeviceInfoButtonVisibility(isVisible: Boolean) {
        deviceInfoButton.visibility = convertBooleanToVisibility(isVisible)
    }

    override fun setDiagnosticsButtonVisibility(isVisible: Boolean) {
        diagnosticsButton.visibility = convertBooleanToVisibility(isVisible)
    }

    override fun setMainTabVisibility(isVisible: Boolean) {
        mainTabTextView.visibility = convertBooleanToVisibility(isVisible)
    }

    override fun setRelayTabVisibility(isVisible: Boolean) {
        relayTabTextView.visibility = convertBooleanToVisibility(isVisible)
    }

    override fun setCurrentMeasuresTabVisibility(isVisible: Boolean) {
        currentMeasuresTabTextView.visibility = convertBooleanToVisibility(isVisible)
    }

    override fun setMonthMeasuresTabVisibility(isVisible: Boolean) {
        monthMeasuresTabTextView.visibility = convertBooleanToVisibility(isVisible)
    }

    override fun setMoreTabVisibility(isVisible: Boolean) {
        moreTabTextView.visibility = convertBooleanToVisibility(isVisible)
    }

    override fun closeView() {
        finish()
    }

    /**
     * Hidden views become INVISIBLE rather than GONE, so they keep their space and the other
     * labels do not move.
     */
    private fun convertBooleanToVisibility(isVisible: Boolean): Int {
        return if (isVisible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }
}
