/*
 * Drives the screen that scans for nearby Bluetooth devices and registers one in device storage
 * with a password. While the screen is resumed, the presenter is registered with the scanner and a
 * scan runs. Scan callbacks rebuild a local list, dropping repeats by MAC address, and switch
 * between the list, a progress bar and a stub text. Clicking a row records its position and opens
 * a password dialog, for which this presenter is also the dialog presenter. A valid password
 * stores the found device, makes it current, resets the provider's device id and moves to the main
 * screen.
 */
package ru.welrafen.consumerDisplay.presentation

import android.text.InputType
import androidx.annotation.StringRes
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.ICore
import ru.welrafen.consumerDisplay.model.devices.abstractions.Device
import ru.welrafen.consumerDisplay.model.devices.abstractions.IDevicesStorage
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProvider
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.BluetoothException
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.FoundBluetoothDevice
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.IBluetoothScanner
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.IBluetoothScannerCallback
import ru.welrafen.consumerDisplay.presentation.abstractions.IPresenter
import ru.welrafen.consumerDisplay.presentation.abstractions.ISupportInputDialogPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IAvailableBluetoothDevicesItemView
import ru.welrafen.consumerDisplay.view.abstractions.IAvailableBluetoothDevicesView
import ru.welrafen.consumerDisplay.view.abstractions.dialogs.IInputDialogView

class AvailableBluetoothDevicesPresenter(core: ICore) :
    IPresenter<IAvailableBluetoothDevicesView>, ISupportInputDialogPresenter,
    IBluetoothScannerCallback {
    private val bluetoothScanner: IBluetoothScanner = core.bluetoothScanner
    private val devices: ArrayList<FoundBluetoothDevice> = ArrayList()
    private val devicesStorage: IDevicesStorage = core.devicesStorage
    private val parametersProvider: IParametersProvider = core.parametersProvider
    /**
     * Dialog state holding the typed password and the clicked row; both are reset when the dialog
     * is destroyed.
     */
    private var password = ""
    private var position = 0
    private var view: IAvailableBluetoothDevicesView? = null
    private var dialogView: IInputDialogView? = null
    override fun onViewCreated(view: IAvailableBluetoothDevicesView) {
        this.view = view
    }

    override fun onResume() {
        // The listener is added before the scan starts so that scan callbacks reach this
        // presenter; onPause undoes both steps in reverse order.
        bluetoothScanner.addCallbackListener(this)
        bluetoothScanner.startScan()
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        bluetoothScanner.stopScan()
        bluetoothScanner.removeCallbackListener(this)
    }

    override fun onDestroy() {
        view = null
    }

    fun onBindItemView(
        view: IAvailableBluetoothDevicesItemView,
        position: Int
    ) {
        view.setBluetoothConnectionPointName(devices[position].deviceName)
    }

    override fun onOkButtonClick() {
        val uintPassword = password.toUIntOrNull()
        // Same range rule as editing: the text must parse to a value from 0 to 999999, so "12ab"
        // or "1000000" only shows the error and stores nothing.
        if (uintPassword == null || uintPassword > 999999u) {
            dialogView?.setError(R.string.invalid_password_dialog_message)
        } else {
            val foundDevice = devices[position]
            // The lookup uses the found name, which also becomes the new device's id; an existing
            // entry keeps its name, so found "ABC" stored as "Kitchen" is saved again as "Kitchen"
            // with the new MAC address and password.
            val storedDevice = devicesStorage.getDevice(foundDevice.deviceName)
            val newDevice = Device(
                foundDevice.deviceName,
                storedDevice?.deviceName ?: foundDevice.deviceName,
                foundDevice.deviceMacAddress,
                uintPassword
            )
            devicesStorage.addOrUpdateDevice(newDevice)
            devicesStorage.setCurrentDevice(newDevice)

            parametersProvider.deviceId = ""
            view?.goToMainActivity()
        }
    }

    override fun onCancelButtonClick() {
        password = ""
    }

    override fun onTextChanged(text: String) {
        password = text
    }

    override fun onDialogCreate(view: IInputDialogView) {
        dialogView = view

        view.setTitleDrawable(R.drawable.ic_device_blue)
        // Reads devices[position], so the row recorded in onItemClicked must still exist in the
        // list.
        view.setTitle(devices[position].deviceName)
        view.setHintForValue(R.string.bluetooth_channel_password)
        // Requests a numeric keyboard with masked input.
        view.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
    }

    override fun onDialogDestroy() {
        password = ""
        position = 0
        dialogView = null
    }

    override fun onScanStart() {
        super.onScanStart()
        // Each scan starts from an empty list, so rows from the previous scan disappear.
        devices.clear()
        view?.notifyDataSetChanged()
        view?.setProgressBarVisibility(true)
        view?.setVisibilityDevicesList(true)
        view?.setVisibilityStubView(false)
    }

    override fun onNewDevice(newDevice: FoundBluetoothDevice) {
        super.onNewDevice(newDevice)
        // A device reported more than once with the same MAC address is shown only once.
        if (devices.any { device -> device.deviceMacAddress == newDevice.deviceMacAddress })
            return

        devices.add(devices.count(), newDevice)
        view?.addItem(devices.count())
    }

    override fun onScanStop() {
        super.onScanStop()
        view?.setProgressBarVisibility(false)
        // The not-found stub appears only when the scan ended with no devices; otherwise the list
        // stays visible.
        if (devices.count() == 0) {
            view?.setStubText(
                "\n",
                R.string.bluetooth_devices_not_found,
                R.string.check_bluetooth_enabled
            )
            view?.setVisibilityDevicesList(false)
            view?.setVisibilityStubView(true)
        }
    }

    override fun onScanFailed(throwable: Throwable) {
        view?.setProgressBarVisibility(false)
        view?.setVisibilityDevicesList(false)
        view?.setVisibilityStubView(true)

        // Bluetooth errors add a hint chosen from their status code; any other throwable shows
        // only the not-found text.
        if (throwable is BluetoothException) {
            val messageId = getExceptionMessageCode(throwable.statusCode)
            view?.setStubText("\n", R.string.bluetooth_devices_not_found, messageId)
        } else {
            view?.setStubText(R.string.bluetooth_devices_not_found)
        }
    }

    fun onItemClicked(position: Int) {
        this.position = position
        view?.showEnterPasswordDialog()
    }

    internal val countItems
        get() = devices.size

    /**
     * Maps scanner status codes 0, 1, 6 and 7 to hint strings; any other code yields 0.
     */
    @StringRes
    private fun getExceptionMessageCode(bluetoothExceptionStatusCode: Int): Int {
        return when (bluetoothExceptionStatusCode) {
            0 -> R.string.check_bluetooth_enabled
            1 -> R.string.check_location_enabled
            6 -> R.string.device_not_support_bluetooth
            7 -> R.string.device_not_support_location_provider
            else -> 0
        }
    }
}
