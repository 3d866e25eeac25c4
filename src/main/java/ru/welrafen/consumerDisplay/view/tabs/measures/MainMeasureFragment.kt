/*
 * Shows one measurement value, its units and the current device id, and hands the data work to a
 * MainMeasurePresenter that it passes the fragment to in onViewCreated and then forwards resume,
 * pause and destroy to. During view creation it looks up the text views, registers a one-shot
 * layout listener that squares the measure block, and only then starts the presenter. The value
 * and units setters post their writes through the activity's UI thread, while the device id setter
 * writes on the calling thread.
 */
package ru.welrafen.consumerDisplay.view.tabs.measures

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.presentation.MainMeasurePresenter
import ru.welrafen.consumerDisplay.view.abstractions.IMainMeasureView
import kotlin.math.min

class MainMeasureFragment : Fragment(), IMainMeasureView, ViewTreeObserver.OnGlobalLayoutListener
{
    private val measurePresenter: MainMeasurePresenter = MainMeasurePresenter(App.core)
    private lateinit var mainMeasureLayout : LinearLayoutCompat
    private lateinit var measureTextView: TextView
    private lateinit var measureUnitsTextView: TextView
    private lateinit var currentDeviceTextView: TextView

    companion object {
        @JvmStatic
        fun newInstance(): MainMeasureFragment {
            return MainMeasureFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_measure, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mainMeasureLayout = view.findViewById<LinearLayoutCompat>(R.id.main_measures_layout)
        // Registered before the presenter starts so that the block is squared on the first layout
        // pass, when its width and height are known.
        mainMeasureLayout.viewTreeObserver.addOnGlobalLayoutListener (this)
        this.mainMeasureLayout = mainMeasureLayout

        measureTextView = view.findViewById(R.id.main_measure_tv)
        measureUnitsTextView = view.findViewById(R.id.main_measure_units_tv)
        currentDeviceTextView = view.findViewById(R.id.main_current_device_id)

        // Runs last because the presenter may call the setters, which read the lateinit text views
        // assigned above.
        measurePresenter.onViewCreated(this)
    }

    // Makes the measure layout square once its size is known.
    override fun onGlobalLayout() {
        // Removed first because assigning new layout params below starts another layout pass,
        // which would otherwise call this method again.
        mainMeasureLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val width = mainMeasureLayout.width
        val height = mainMeasureLayout.height
        // For example, a 1080×1500 px block becomes 1080×1080, centred by the gravity below.
        val minSize = min(width, height)
        val params = LinearLayoutCompat.LayoutParams(minSize, minSize)
        params.gravity = Gravity.CENTER
        mainMeasureLayout.layoutParams = params
    }

    override fun onDestroy() {
        super.onDestroy()
        measurePresenter.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        measurePresenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        measurePresenter.onResume()
    }

    override fun setCurrentDeviceId(id: String) {
        currentDeviceTextView.text = id
    }

    override fun setMeasureValue(value: String) {
        // When the fragment is not attached, activity is null and the value is dropped without an
        // error.
        activity?.runOnUiThread { measureTextView.text = value  }
    }

    override fun setMeasureUnits(value: String) {
        activity?.runOnUiThread { measureUnitsTextView.text = value  }
    }
}
