/*
 * Drives the list of stored devices. On view creation it copies the storage's devices into a local
 * list, then listens to storage add and remove events so that the list and the view's rows stay in
 * step. Rows are bound by position, and the row of the storage's current device is highlighted.
 * Remove and edit buttons record the row position and open a dialog; its nested presenter reads
 * that position when the dialog is created and when it is confirmed. Changes are written to the
 * storage, and after creation the local list changes only in the storage callbacks and on destroy.
 */
package ru.welrafen.consumerDisplay.presentation

import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.model.devices.abstractions.Device
import ru.welrafen.consumerDisplay.model.devices.abstractions.IDeviceStorageCallback
import ru.welrafen.consumerDisplay.model.devices.abstractions.IDevicesStorage
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProvider
import ru.welrafen.consumerDisplay.presentation.abstractions.IPresenter
import ru.welrafen.consumerDisplay.presentation.abstractions.ISupportEditDeviceDialogPresenter
import ru.welrafen.consumerDisplay.presentation.abstractions.ISupportWarningDialogPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IAssociatedDevicesItemView
import ru.welrafen.consumerDisplay.view.abstractions.IAssociatedDevicesView
import ru.welrafen.consumerDisplay.view.abstractions.dialogs.IEditDeviceDialogView
import ru.welrafen.consumerDisplay.view.abstractions.dialogs.IWarningDialogView

class AssociatedBluetoothDevicesPresenter(
    private val devicesStorage: IDevicesStorage,
    private val parametersProvider: IParametersProvider
) : IPresenter<IAssociatedDevicesView>, IDeviceStorageCallback {
    /**
     * Local mirror of the stored devices in row order; every row position passed in from the view
     * indexes into it.
     */
    private val devices: ArrayList<Device> = ArrayList()
    private var view: IAssociatedDevicesView? = null
    /**
     * Row of the last remove or edit button press, -1 until one is pressed; the dialog presenters
     * read it later.
     */
    private var buttonClickPosition = -1

    override fun onViewCreated(view: IAssociatedDevicesView) {
        this.view = view
        devices.addAll(devicesStorage.devices)
        devicesStorage.addCallbackListener(this)
        setupStubVisibility()
    }

    override fun onDestroy() {
        // Cleared so that a later onViewCreated, which appends with addAll, does not duplicate
        // rows.
        devices.clear()
        devicesStorage.removeCallbackListener(this)
        view = null
    }

    override fun onDeviceAdd(device: Device) {
        super.onDeviceAdd(device)
        devices.add(device)
        view?.addItem(devices.size - 1)
        setupStubVisibility()
    }

    override fun onDeviceRemove(device: Device) {
        super.onDeviceRemove(device)
        // The index is taken before removal so the view is told the row's old position; an unknown
        // device changes nothing but still refreshes the stub.
        val indexToRemove = devices.indexOf(device)
        if (indexToRemove >= 0) {
            devices.remove(device)
            view?.removeItem(indexToRemove)
        }
        setupStubVisibility()
    }

    fun onBindItemView(view: IAssociatedDevicesItemView, position: Int) {
        val device = devices[position]
        view.setDeviceName(device.deviceName)

        val currentDevice = devicesStorage.currentDevice
        // Selection is matched by id, so the row whose id equals the current device's id is drawn
        // as selected; with no current device, no row is.
        setupItemColor(view, currentDevice?.id == device.id)
    }

    fun onRemoveDeviceButtonClick(position: Int) {
        buttonClickPosition = position
        view?.showWarningRemoveDialog(warningDialogPresenter)
    }

    fun onEditDeviceButtonClicked(position: Int) {
        buttonClickPosition = position
        view?.showEditDeviceDialog(editDialogPresenter)
    }

    fun onItemClicked(position: Int) {
        devicesStorage.setCurrentDevice(devices[position])
        // Re-binding every row moves the highlight to the newly current device before navigation.
        view?.notifyDatasetChanged()
        view?.goToMainActivity()
    }

    /**
     * Number of rows; positions passed to the bind and click methods must be below it.
     */
    val countItems get() = devices.size

    private val warningDialogPresenter: ISupportWarningDialogPresenter =
        object : ISupportWarningDialogPresenter {
            override fun onDialogCreate(view: IWarningDialogView) {
                // Bounds check, because buttonClickPosition may still be -1 or may point past the
                // end if a device was removed after the click; in that case the dialog is left
                // unfilled.
                if (buttonClickPosition >= 0 && buttonClickPosition < devices.size) {
                    view.setTitle(R.string.removing)
                    view.setTitleDrawable(R.drawable.ic_delete_outline_color_primary)
                    view.setWarningDrawable(R.drawable.ic_error_outline)
                    view.setWarningMessage(
                        R.string.remove_question_template,
                        devices[buttonClickPosition].deviceName
                    )
                }
            }

            override fun onDialogDestroy() {
            }

            override fun onOkButtonClick() {
                if (buttonClickPosition >= 0 && buttonClickPosition < devices.size) {
                    val device = devices[buttonClickPosition]
                    // Removes only in storage by id; the row disappears when onDeviceRemove is
                    // called.
                    devicesStorage.removeDevice(device.id)
                }
            }

            override fun onCancelButtonClick() {
            }
        }

    private val editDialogPresenter = object : ISupportEditDeviceDialogPresenter {
        private lateinit var device: Device
        private var editDeviceDialogView: IEditDeviceDialogView? = null
        // Edit buffers, filled from the device on create and then replaced by the dialog's enter
        // callbacks.
        private var deviceSurname = ""
        private var password = ""
        private var oldPassword = ""

        override fun onDialogCreate(view: IEditDeviceDialogView) {
            if (buttonClickPosition >= 0 && buttonClickPosition < devices.size) {
                device = devices[buttonClickPosition]
                editDeviceDialogView = view
                view.setTitle(R.string.editing)
                view.setTitleDrawable(R.drawable.ic_edit_outline_color_primary)
                view.setDeviceId(device.id)

                deviceSurname = device.deviceName
                view.setDeviceSurname(deviceSurname)
                // oldPassword keeps the text that was shown, so that OK can tell whether the
                // password was changed.
                oldPassword = device.password.toUInt().toString()
                password = oldPassword
                view.setPassword(password)
            }
        }

        override fun onDialogDestroy() {
            editDeviceDialogView = null
        }

        override fun onOkButtonClick() {
            // Called before validation, so any values the view sends back through the enter
            // callbacks are in place when the password and surname are read.
            editDeviceDialogView?.loadEditValues()

            val uintPassword = password.toUIntOrNull()
            // Only text that parses to a value from 0 to 999999 passes: "123456" passes, "1000000"
            // exceeds the limit, and empty or negative text parses to null; on error nothing is
            // saved.
            if (uintPassword == null || uintPassword > 999999u) {
                editDeviceDialogView?.setPasswordError(R.string.invalid_password_dialog_message)
            } else {
                // An empty name falls back to the id, so clearing the field for device "ABC" saves
                // the name "ABC".
                val newDeviceName = if (deviceSurname == "") device.id else deviceSurname

                // The rebuilt device keeps the id and MAC address and takes the new name and
                // password.
                devicesStorage.addOrUpdateDevice(
                    Device(
                        device.id,
                        newDeviceName,
                        device.macAddress,
                        uintPassword
                    )
                )
                // The comparison is on text, so changing "7" to "007" counts as a password change
                // and resets parametersProvider.deviceId.
                if (oldPassword != password)
                    parametersProvider.deviceId = ""
            }
        }

        override fun onCancelButtonClick() {
        }

        override fun onDeviceSurnameEnter(deviceSurname: String) {
            this.deviceSurname = deviceSurname
        }

        override fun onPasswordEnter(password: String) {
            this.password = password
        }
    }

    /**
     * Exactly one of the stub and the list is shown: the stub when the local list is empty,
     * otherwise the list.
     */
    private fun setupStubVisibility() {
        if (devices.isEmpty()) {
            view?.setVisibilityStubView(true)
            view?.setVisibilityDevicesList(false)
        } else {
            view?.setVisibilityStubView(false)
            view?.setVisibilityDevicesList(true)
        }
    }

    private fun setupItemColor(view: IAssociatedDevicesItemView, isSelected: Boolean) {
        // Selected rows use the theme's itemSelectedColor attribute and the selected icon; other
        // rows use the platform text color attribute and a grey icon.
        if (isSelected) {
            view.setDeviceNameColor(R.attr.itemSelectedColor)
            view.setDeviceDrawable(R.drawable.ic_device_selected)
        } else {
            view.setDeviceNameColor(android.R.attr.textColor)
            view.setDeviceDrawable(R.drawable.ic_device_grey)
        }
    }
}
