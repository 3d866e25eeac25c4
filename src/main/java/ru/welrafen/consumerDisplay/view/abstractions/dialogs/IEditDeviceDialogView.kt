/*
 * Device edit dialog contract built on the base dialog: fill in the id, surname and password, load
 * the edit values, and set a nullable password error id.
 */
package ru.welrafen.consumerDisplay.view.abstractions.dialogs

interface IEditDeviceDialogView : IDialogView {
    fun loadEditValues()
    fun setDeviceId (value : String)
    fun setDeviceSurname (value : String)
    fun setPassword (value: String)
    fun setPasswordError(errorMessageId: Int?)
}
