/*
 * Defines the storage events with empty default bodies, so a listener overrides only what it
 * needs.
 */
package ru.welrafen.consumerDisplay.model.devices.abstractions

interface IDeviceStorageCallback {
    fun onCurrentDeviceChanged(oldCurrentDeviceId: String, newCurrentDeviceId: String) {}
    fun onDeviceAdd(device: Device) {}
    fun onDeviceRemove(device: Device) {}
}
