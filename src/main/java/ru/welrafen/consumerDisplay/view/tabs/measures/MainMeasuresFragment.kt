/*
 * Shows several measurements as name-and-value columns built at runtime, plus a top value, the
 * units and the current device id. It is driven by a MainMeasuresPresenter built from the core's
 * parametersProvider and devicesStorage, which gets the fragment in onViewCreated and also
 * receives resume and destroy. onViewCreated counts the children inflated from XML and prepares
 * three layout-param objects. These objects are then reused by every addOrUpdateMeasure call. That
 * count is the offset used to place each new column among the static views. The setters write to
 * the views on the calling thread.
 */
package ru.welrafen.consumerDisplay.view.tabs.measures

import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.presentation.MainMeasuresPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IMainMeasuresView

class MainMeasuresFragment : Fragment(), IMainMeasuresView {
    private val presenter: MainMeasuresPresenter = MainMeasuresPresenter(App.core.parametersProvider, App.core.devicesStorage)

    private lateinit var mainMeasuresLayout : LinearLayoutCompat

    private lateinit var topMeasureTextView: TextView
    private lateinit var measuresUnitsTextView: TextView

    private lateinit var currentDeviceTextView: TextView
    /**
     * The number of children the inflated layout already holds, recorded before any measure column
     * is added.
     */
    private var childCount = 0

    // Для элементов отображения измерений
    private lateinit var measureTextViewLayoutParams: LinearLayoutCompat.LayoutParams
    private lateinit var measureNameTextViewLayoutParams: LinearLayoutCompat.LayoutParams
    private lateinit var measureLayoutParams: LinearLayoutCompat.LayoutParams


    companion object {
        @JvmStatic
        fun newInstance(): MainMeasuresFragment {
            return MainMeasuresFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_measures, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainMeasuresLayout = view.findViewById(R.id.main_measures_layout)

        topMeasureTextView = view.findViewById(R.id.top_measure_text_view)
        currentDeviceTextView = view.findViewById(R.id.main_current_device_id)

        measuresUnitsTextView = view.findViewById(R.id.main_measure_units_tv)
        childCount = mainMeasuresLayout.childCount

        /**
         * Подготовка параметров элементов отображения измерений.
         */
        measureLayoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            0
        ).also {
            // A weight of 1 with a height of 0 gives each measure column an equal share of the
            // parent's vertical space.
            it.weight = 1.0F
            // Turns the 50 dp side margins into pixels for the current screen density.
            it.setMargins(convertToPx(50F), 0, convertToPx(50F), 0)
            it.gravity = Gravity.CENTER
        }

        measureTextViewLayoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            0
        ).also {
            // The value view takes 0.7 of a column's height and the name view takes the remaining
            // 0.3.
            it.weight = 0.7F
            it.gravity = Gravity.CENTER
        }

        measureNameTextViewLayoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            0
        ).also {
            it.weight = 0.3F
            it.gravity = Gravity.CENTER
        }

        // Called after all the lateinit fields are set, because the presenter may call the setters
        // right away.
        presenter.onViewCreated(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun setCurrentDeviceId(id: String) {
        currentDeviceTextView.text = id
    }

    override fun setTopMeasureValue(measureValue: String) {
        topMeasureTextView.text = measureValue
    }

    /**
     * Each call builds a new name/value column and inserts it at a position derived from index. It
     * does not search for or remove an existing column.
     */
    override fun addOrUpdateMeasure(index: Int, measureNameId: Int, measureValue: String) {
        // Текстовое поле имени измерения.
        val measureNameTextView = TextView(
            ContextThemeWrapper(
                context,
                R.style.Theme_ConsumerDisplay_TextView_MeasuresNames
            )
        ).also {
            // When the id is 0 or negative, the name stays empty and keeps the style's default
            // colour.
            if (measureNameId > 0) {
                it.text = getText(measureNameId)
                it.setTextColor(ResourcesCompat.getColor(it.resources, R.color.white, null))
            }
            it.gravity = Gravity.CENTER
            // The text auto-sizes between 10 and 20 in steps of 2, with unit 1 being
            // TypedValue.COMPLEX_UNIT_DIP.
            it.setAutoSizeTextTypeUniformWithConfiguration(10, 20, 2, 1)
        }

        // Текстовое поле значения измерения без единиц измерения.
        val measureValueTextView = TextView(
            ContextThemeWrapper(
                context,
                R.style.Theme_ConsumerDisplay_TextView_MeasuresValues
            )
        ).also {
            it.text = measureValue
            it.gravity = Gravity.CENTER
            it.setAutoSizeTextTypeUniformWithConfiguration(10, 40, 2, 1)
        }

        // Целевой слой, содержащий все элементы отображения измерения.
        val measureLayout = LinearLayoutCompat(requireContext()).apply {
            gravity = Gravity.CENTER
            orientation = LinearLayoutCompat.VERTICAL

            // The name goes at position 0 so it sits above the value.
            addView(measureNameTextView, 0, measureNameTextViewLayoutParams)
            addView(measureValueTextView, 1, measureTextViewLayoutParams)
        }


        // Добавляем слой с измерением на родительский слой.
        mainMeasuresLayout.addView(measureLayout, index + childCount - 1, measureLayoutParams)
    }

    override fun setMeasureUnits(value: String) {
        measuresUnitsTextView.text = value
    }

    /**
     * Takes a string resource id instead of ready text.
     */
    override fun setMeasureUnits(valueId: Int) {
        measuresUnitsTextView.setText(valueId)
    }


    /**
     * toInt truncates, so 50 dp at a density of 2.625 gives 131.25 and becomes 131 px.
     */
    private fun convertToPx(dp: Float) : Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        ).toInt()
    }
}
