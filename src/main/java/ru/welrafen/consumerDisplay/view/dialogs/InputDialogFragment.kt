/*
 * Shows a dialog with one text field built in code. Every edit is forwarded to the presenter as a
 * string, and the presenter sets the field's input type, value, hint and error through the view
 * interface. onCreateView lets the base class build the dialog, then creates the EditText,
 * registers the fragment itself as its TextWatcher, and appends it to the content container. The
 * field stays null until then, so each setter silently does nothing if called earlier. onDestroy
 * unregisters the watcher.
 */
package ru.welrafen.consumerDisplay.view.dialogs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.abstractions.ISupportInputDialogPresenter
import ru.welrafen.consumerDisplay.view.abstractions.dialogs.BaseDialogFragment
import ru.welrafen.consumerDisplay.view.abstractions.dialogs.IInputDialogView

class InputDialogFragment(
    private val presenter: ISupportInputDialogPresenter
) : BaseDialogFragment<IInputDialogView>(presenter), TextWatcher, IInputDialogView {
    companion object {
        /**
         * Full width, with height fitted to the text. One shared params object serves the single
         * field that each dialog adds.
         */
        private val INPUT_LAYOUT_PARAMS =
            LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
        /**
         * These paddings are in dp and are converted to pixels with convertToPx for the current
         * screen density.
         */
        private const val TEXT_VIEW_PADDING_DP = 5F
        private const val TEXT_VIEW_LEFT_PADDING_DP = 30F
    }

    private var input: EditText? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        input = EditText(requireContext()).apply {
            addTextChangedListener(this@InputDialogFragment)
            background = ResourcesCompat.getDrawable(
                this.resources, R.drawable.ic_dialog_edit_text_background, activity?.theme
            )
            val commonPadding = convertToPx(TEXT_VIEW_PADDING_DP)
            this.setPadding(
                convertToPx(TEXT_VIEW_LEFT_PADDING_DP),
                commonPadding,
                commonPadding,
                commonPadding
            )
        }
        // If the content container is null, the field is created but never added to the dialog.
        getContentDialogLayout()?.addView(input, INPUT_LAYOUT_PARAMS)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        input?.removeTextChangedListener(this)
    }

    override fun onTextChanged(textInput: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence is passed on as an empty string, so the presenter always receives a
        // non-null value. Because setValue calls setText, values set by the presenter also come
        // back through this callback.
        presenter.onTextChanged(textInput?.toString() ?: String())
    }

    override fun setInputType(inputType: Int) {
        input?.inputType = inputType
    }

    override fun setValue(value: String) {
        input?.setText(value)
    }

    override fun setHintForValue(hintId: Int) {
        input?.setHint(hintId)
    }

    override fun setError(errorMessageId: Int?) {
        if (errorMessageId != null) {
            Toast.makeText(context, errorMessageId, Toast.LENGTH_LONG).show()
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * At density 2.0, 30 dp becomes 60 px and 5 dp becomes 10 px. Any fraction is truncated by
     * toInt.
     */
    private fun convertToPx(dip: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dip, resources.displayMetrics
        ).toInt()
    }
}
