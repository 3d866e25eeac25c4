/*
 * Shows a device-editing dialog: the presenter fills its three fields through the view interface
 * and later reads back the edited surname and password. onCreateView first lets the base class
 * build the dialog frame. It then inflates the edit layout into the content container and binds
 * the fields. The setters and loadEditValues therefore work only after that point. Errors reach
 * the user as a long toast.
 */
package ru.welrafen.consumerDisplay.view.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.abstractions.ISupportEditDeviceDialogPresenter
import ru.welrafen.consumerDisplay.view.abstractions.dialogs.BaseDialogFragment
import ru.welrafen.consumerDisplay.view.abstractions.dialogs.IEditDeviceDialogView

class EditDeviceDialogFragment(
    private val presenter: ISupportEditDeviceDialogPresenter
) : BaseDialogFragment<IEditDeviceDialogView>(presenter), IEditDeviceDialogView {
    private lateinit var deviceIdTextView: AppCompatEditText
    private lateinit var deviceSurnameEditText: AppCompatEditText
    private lateinit var devicePasswordEditText: AppCompatEditText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // When a container is given, inflate attaches the layout to it and returns the container;
        // otherwise it returns the inflated layout. Either way, the field ids are looked up within
        // the result.
        val contentView =
            layoutInflater.inflate(R.layout.dialog_edit_device, getContentDialogLayout())
        deviceIdTextView = contentView.findViewById(R.id.edit_device_id_et)
        deviceSurnameEditText = contentView.findViewById(R.id.edit_device_surname_et)
        devicePasswordEditText = contentView.findViewById(R.id.edit_device_password_et)
        return view
    }

    override fun setDeviceId(value: String) {
        deviceIdTextView.setText(value)
    }

    override fun setDeviceSurname(value: String) {
        deviceSurnameEditText.setText(value)
    }

    override fun setPassword(value: String) {
        devicePasswordEditText.setText(value)
    }

    /**
     * A null id means there is no error, so nothing is shown.
     */
    override fun setPasswordError(errorMessageId: Int?) {
        if (errorMessageId != null) {
            Toast.makeText(context, errorMessageId, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Sends the current text of the surname and password fields to the presenter, in that order.
     * The id field is only written here, never read back.
     */
    override fun loadEditValues() {
        presenter.onDeviceSurnameEnter(deviceSurnameEditText.text.toString())
        presenter.onPasswordEnter(devicePasswordEditText.text.toString())
    }
}
