/*
 * Shows a status message in a colour taken from a theme attribute, with an optional custom
 * progress drawable. newInstance packs three resource ids into the arguments, onCreate reads them
 * into fields, and onViewCreated applies them to the inflated views, so the fragment has to be
 * created through newInstance.
 */
package ru.welrafen.consumerDisplay.view

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import kotlin.jvm.JvmStatic
import ru.welrafen.consumerDisplay.R

class StatusFragment : Fragment() {

    companion object {
        private const val MESSAGE_ID_PARAM_NAME = "MESSAGE_ID_PARAM_NAME"
        private const val DRAWABLE_ID_PARAM_NAME = "DRAWABLE_ID_PARAM_NAME"
        private const val TEXT_COLOR_ATTR_ID_PARAM_NAME = "TEXT_COLOR_ATTR_ID_PARAM_NAME"

        @JvmStatic
        fun newInstance(messageId: Int, textColorAttrId: Int, drawableId: Int) =
            StatusFragment().apply {
                arguments = Bundle().apply {
                    putInt(MESSAGE_ID_PARAM_NAME, messageId)
                    putInt(DRAWABLE_ID_PARAM_NAME, drawableId)
                    putInt(TEXT_COLOR_ATTR_ID_PARAM_NAME, textColorAttrId)
                }
            }
    }

    private var messageId = 0
    private var drawableId = 0
    private var textColorAttrId = 0
    private lateinit var statusTextView: TextView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when a key is missing, so the exception is thrown only when the whole
        // arguments bundle is null.
        messageId = arguments?.getInt(MESSAGE_ID_PARAM_NAME) ?: throw IllegalArgumentException()
        drawableId = arguments?.getInt(DRAWABLE_ID_PARAM_NAME) ?: throw IllegalArgumentException()
        textColorAttrId = arguments?.getInt(TEXT_COLOR_ATTR_ID_PARAM_NAME) ?: throw IllegalArgumentException()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusTextView = view.findViewById(R.id.status_message_tv)
        statusTextView.setText(messageId)
        var colorValue = TypedValue()
        // With resolveRefs set to true, references are followed so that data holds the final
        // value. If the context is null, colorValue is left as it was.
        context?.theme?.resolveAttribute(
            textColorAttrId, colorValue,
            true
        )
        // The raw data field is used as the colour, so the attribute must resolve to a plain
        // colour value.
        statusTextView.setTextColor(colorValue.data)
        progressBar = view.findViewById(R.id.status_progress_bar)
        // A drawableId of 0 means none was given, so the layout's own indeterminate drawable stays
        // in place.
        if (drawableId != 0) {
            // The activity's theme is passed so that theme attributes inside the drawable resolve
            // against the hosting screen.
            val drawable = ResourcesCompat.getDrawable(resources, drawableId, activity?.theme)
            progressBar.indeterminateDrawable = drawable
        }
    }
}
