/*
 * Shows a Material alert dialog anchored to the top of the screen, with a single text resource and
 * one button that closes it. newInstance stores the string resource id in the arguments bundle.
 * onCreateDialog reads that id back, inflates the tooltip layout and sets the text. The fragment
 * itself is the button's click listener, and onDestroy clears that listener.
 */
package ru.welrafen.consumerDisplay.view.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ru.welrafen.consumerDisplay.R

class TooltipDialogFragment : DialogFragment(), View.OnClickListener {
    companion object {
        private const val TOOLTIP_TEXT_RESOURCE_ID_KEY = "TOOLTIP_TEXT_RESOURCE_ID_KEY"

        /**
         * Builds the fragment through this factory so the resource id lives in the arguments,
         * which the framework keeps when it recreates the fragment.
         */
        fun newInstance(tooltipTextResourceId: Int): TooltipDialogFragment {
            val fragment = TooltipDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt(TOOLTIP_TEXT_RESOURCE_ID_KEY, tooltipTextResourceId)
            }
            return fragment
        }
    }

    private lateinit var tooltipTextView: TextView
    private lateinit var positiveTextButton: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = this.activity
        checkNotNull(activity) { "Activity cannot be null" }
        val tooltipTextResourceId = this.arguments?.getInt(TOOLTIP_TEXT_RESOURCE_ID_KEY)
        checkNotNull(tooltipTextResourceId) { "Unknown resource ID" }
        // Inflated with a null root because the dialog builder, not a parent view, receives this
        // view through setView.
        val view = layoutInflater.inflate(R.layout.dialog_tooltip, null)
        tooltipTextView = view.findViewById(R.id.tooltip_tv)
        tooltipTextView.setText(tooltipTextResourceId)
        positiveTextButton = view.findViewById(R.id.dialog_positive_button)
        positiveTextButton.setOnClickListener(this)
        val builder = MaterialAlertDialogBuilder(activity)
        builder.setView(view)
        val dialog = builder.create()
        val window = dialog.window
        val windowParams: WindowManager.LayoutParams? = window?.attributes
        // Changes the window's attribute object in place to move the dialog to the top. This step
        // is skipped when the dialog has no window.
        windowParams?.gravity = Gravity.TOP
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lateinit field is set only in onCreateDialog, which may never have run.
        if (::positiveTextButton.isInitialized) positiveTextButton.setOnClickListener(null)
    }

    /**
     * Any click routed here closes the dialog; the clicked view is not checked.
     */
    override fun onClick(v: View?) {
        dialog?.dismiss()
    }
}
