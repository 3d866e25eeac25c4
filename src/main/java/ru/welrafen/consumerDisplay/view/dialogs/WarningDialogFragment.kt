/*
 * Warning dialog that adds an icon and a message to the base dialog's content area and lets the
 * presenter set them through IWarningDialogView. onCreateView first builds the base layout, then
 * inflates dialog_warning into its content layout and keeps both views.
 */
package ru.welrafen.consumerDisplay.view.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.abstractions.ISupportWarningDialogPresenter
import ru.welrafen.consumerDisplay.view.abstractions.dialogs.BaseDialogFragment
import ru.welrafen.consumerDisplay.view.abstractions.dialogs.IWarningDialogView

class WarningDialogFragment(
    presenter: ISupportWarningDialogPresenter
) : BaseDialogFragment<IWarningDialogView>(presenter), IWarningDialogView {
    /**
     * lateinit: the setters below throw if they are called before onCreateView has run.
     */
    private lateinit var warningImageView: ImageView
    private lateinit var warningMessageTextView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Inflating with a root attaches dialog_warning to the content layout and returns that
        // root, so the icon and the message are found inside it.
        val contentView = layoutInflater.inflate(R.layout.dialog_warning, getContentDialogLayout())
        warningImageView = contentView.findViewById(R.id.warning_dialog_icon_iv)
        warningMessageTextView = contentView.findViewById(R.id.warning_dialog_message_tv)
        return view
    }

    override fun setWarningDrawable(drawableId: Int) {
        warningImageView.setImageResource(drawableId)
    }

    override fun setWarningMessage(messageId: Int) {
        warningMessageTextView.setText(messageId)
    }

    override fun setWarningMessage(templateId: Int, message: String) {
        // Formats the template resource with message as its single argument.
        warningMessageTextView.text = getString(templateId, message)
    }

    override fun setWarningMessage(message: String) {
        warningMessageTextView.text = message
    }
}
