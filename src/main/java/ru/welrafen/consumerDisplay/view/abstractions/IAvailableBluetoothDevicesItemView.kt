/*
 * Contract for one row of found Bluetooth connections, showing only a name.
 */
package ru.welrafen.consumerDisplay.view.abstractions

interface IAvailableBluetoothDevicesItemView {
    fun setBluetoothConnectionPointName(name: String)
}
