package ru.welrafen.consumerDisplay.presentation.abstractions

import ru.welrafen.consumerDisplay.view.abstractions.dialogs.IEditDeviceDialogView

/**
 * Dialog presenter for editing a device, receiving the entered surname and password separately.
 */
interface ISupportEditDeviceDialogPresenter : ISupportDialogPresenter<IEditDeviceDialogView> {

    /**
     * Fired when device surname was entered
     */
    fun onDeviceSurnameEnter(deviceSurname: String)

    /**
     * Fired when password was entered
     */
    fun onPasswordEnter(password: String)
}
