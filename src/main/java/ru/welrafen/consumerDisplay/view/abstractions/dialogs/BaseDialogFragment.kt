/*
 * Base for dialogs built on the dialog_base layout: onCreateView inflates it and keeps the title,
 * content layout and both buttons, and onViewCreated then hands this fragment to the presenter as
 * TView. A click on either button goes to the presenter's OK or Cancel handler and then closes the
 * dialog. On destroy the click listeners are removed and the presenter gets onDialogDestroy.
 * Subclasses add their content after calling super.onCreateView, because the content layout is
 * null until then.
 */
package ru.welrafen.consumerDisplay.view.abstractions.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.abstractions.ISupportDialogPresenter

/**
 * Dialog with a title, a content layout that subclasses fill and OK and Cancel buttons; the
 * presenter drives it as TView once its views exist.
 */
abstract class BaseDialogFragment<TView : IDialogView>(
    private val presenter: ISupportDialogPresenter<TView>
) : DialogFragment(), IDialogView, View.OnClickListener {

    /**
     * Nullable because they exist only after onCreateView; the title setters below do nothing
     * before that.
     */
    private var titleTextView: TextView? = null
    private var contentLayout: LinearLayoutCompat? = null
    private var positiveButton: Button? = null
    private var negativeButton: Button? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_base, container, false)
        titleTextView = view.findViewById(R.id.dialog_title_tv)
        contentLayout = view.findViewById(R.id.dialog_content_layout)
        // This fragment listens to both buttons, and onClick tells them apart by identity.
        positiveButton = view.findViewById<Button>(R.id.dialog_positive_button).also { it.setOnClickListener(this) }
        negativeButton = view.findViewById<Button>(R.id.dialog_negative_button).also { it.setOnClickListener(this) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast holds only when the subclass implements TView itself, as WarningDialogFragment
        // does with IWarningDialogView.
        @Suppress("UNCHECKED_CAST")
        presenter.onDialogCreate(this as TView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this fragment from the buttons before the presenter is released.
        positiveButton?.setOnClickListener(null)
        negativeButton?.setOnClickListener(null)
        presenter.onDialogDestroy()
    }

    override fun onClick(view: View?) {
        // A click from any view other than the two buttons returns without closing the dialog.
        when (view) {
            positiveButton -> presenter.onOkButtonClick()
            negativeButton -> presenter.onCancelButtonClick()
            else -> return
        }
        // Both buttons close the dialog once the presenter has handled the click.
        dismiss()
    }

    /**
     * The layout that subclasses put their content into, or null before onCreateView.
     */
    protected fun getContentDialogLayout(): LinearLayoutCompat? = contentLayout

    override fun setTitleDrawable(resourceDrawableId: Int) {
        // Puts the drawable at the start of the title text; the zeros leave the other sides empty.
        titleTextView?.setCompoundDrawablesRelativeWithIntrinsicBounds(resourceDrawableId, 0, 0, 0)
    }

    override fun setTitle(stringResourceId: Int) {
        titleTextView?.setText(stringResourceId)
    }

    override fun setTitle(title: String) {
        titleTextView?.text = title
    }
}
