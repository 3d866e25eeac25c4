package ru.welrafen.consumerDisplay.view.abstractions

/**
 * Интерфейс, описывающий поведение фрагмента для подключения Bluetooth устройств
 */
interface IDevicesView {
    /**
     * Shows or hides the indication that an update is in progress.
     */
    fun setVisibilityUpdateIndication(isEnabled: Boolean)
}
