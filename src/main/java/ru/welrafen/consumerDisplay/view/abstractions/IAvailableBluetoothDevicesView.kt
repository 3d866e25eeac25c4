/*
 * Contract between the found-Bluetooth-connections screen and its presenter: list updates by
 * position, a progress indicator, stub text and visibility, a password prompt and navigation.
 */
package ru.welrafen.consumerDisplay.view.abstractions

/**
 * Интерфейс, описывающий поведение фрагмента, отображающего найденные
 * Bluetooth подключения
 */
interface IAvailableBluetoothDevicesView {
    fun addItem(position: Int)
    fun removeItem(position: Int)
    fun notifyDataSetChanged()
    fun setProgressBarVisibility(isVisible: Boolean)
    fun setStubText(messageId: Int)
    /**
     * Overload for a stub made from several message ids and a delimiter string.
     */
    fun setStubText(delimiter: String, vararg messagesIds: Int)
    fun setVisibilityStubView(isVisible: Boolean)
    fun setVisibilityDevicesList(isVisible: Boolean)
    fun showEnterPasswordDialog()
    fun goToMainActivity()
}
