/*
 * Keeps a device collection behind abstract load, save, put and delete hooks that a subclass
 * implements. It also tells registered listeners of each change made through its public methods.
 * The current device is cached after its first load, and add, remove and select keep that cache in
 * step with what the hooks store.
 */
package ru.welrafen.consumerDisplay.model.devices.abstractions

import ru.welrafen.consumerDisplay.model.common.callbacks.CallbackPublisherBase

abstract class DevicesStorageBase() :
    CallbackPublisherBase<IDeviceStorageCallback>(), IDevicesStorage {

    /**
     * Null means either not loaded yet or no current device, and the getter cannot tell these
     * apart, so loadCurrentDevice runs on every read while none is set.
     */
    private var currentDeviceInternal: Device? = null

    override val devices: Array<Device>
        get() = loadDevices()

    override fun addOrUpdateDevice(device: Device) {
        val replacedDevice = putDevice(device)
        // Refreshes the cached copy with the new data, which also saves it and fires
        // onCurrentDeviceChanged with equal old and new ids.
        if (device.id == currentDevice?.id) {
            setCurrentDevice(device)
        }

        // Each listener gets the replaced device's removal before the new one's addition, so an
        // update arrives as a remove followed by an add.
        for (callback in listeners) {
            if (replacedDevice !== null)
                callback.onDeviceRemove(replacedDevice)

            callback.onDeviceAdd(device)
        }
    }

    override fun getDevice(id: String): Device? {
        // When the ids match, the cached instance is returned and loadDevice is not called.
        if (currentDevice?.id == id)
            return currentDevice

        return loadDevice(id)
    }

    override fun removeDevice(id: String) {
        val deletedDevice = deleteDevice(id)

        // An unknown id changes nothing and sends no callbacks.
        if (deletedDevice !== null) {

            if (deletedDevice.id == currentDevice?.id) {
                setCurrentDevice(null)
            }

            for (callback in listeners) {
                callback.onDeviceRemove(deletedDevice)
            }
        }
    }

    override val currentDevice: Device?
        get() {
            if (currentDeviceInternal === null)
                currentDeviceInternal = loadCurrentDevice()
            return currentDeviceInternal
        }

    override fun setCurrentDevice(newCurrentDevice: Device?) {
        // This reads the cache rather than the getter, so if the current device was never loaded
        // the old id is reported as empty.
        val oldId = currentDeviceInternal?.id ?: ""

        currentDeviceInternal = newCurrentDevice
        saveCurrentDevice(newCurrentDevice)

        for (callback in listeners) {
            callback.onCurrentDeviceChanged(oldId, currentDeviceInternal?.id ?: "")
        }
    }

    protected abstract fun loadDevices(): Array<Device>
    protected abstract fun loadDevice(id: String): Device?
    protected abstract fun loadCurrentDevice(): Device?
    protected abstract fun saveCurrentDevice(device: Device?)
    protected abstract fun putDevice(device: Device): Device?
    protected abstract fun deleteDevice(id: String): Device?
}
