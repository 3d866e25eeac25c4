/*
 * Defines the contract for a device store with one selectable current device and listener
 * registration for changes.
 */
package ru.welrafen.consumerDisplay.model.devices.abstractions

import ru.welrafen.consumerDisplay.model.common.callbacks.ICallbackPublisher

interface IDevicesStorage : ICallbackPublisher<IDeviceStorageCallback> {
    val devices: Array<Device>

    val currentDevice: Device?

    fun setCurrentDevice(newCurrentDevice: Device?)

    fun addOrUpdateDevice(device: Device)
    fun getDevice(id: String): Device?
    fun removeDevice(id: String)
}
