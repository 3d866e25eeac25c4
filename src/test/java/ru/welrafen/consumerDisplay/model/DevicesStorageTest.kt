/*
 * Checks DevicesStorage with plain JUnit, without Robolectric, on a temporary directory per test,
 * as JUnit makes a new instance for each. A recorder turns the three storage callbacks into lines
 * in events, so the order of add, current and remove reports can be compared in full. Reopening a
 * second DevicesStorage on the same directory checks what was written to disk.
 */
package ru.welrafen.consumerDisplay.model

import java.nio.file.Files
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import ru.welrafen.consumerDisplay.model.devices.DevicesStorage
import ru.welrafen.consumerDisplay.model.devices.abstractions.Device
import ru.welrafen.consumerDisplay.model.devices.abstractions.IDeviceStorageCallback

class DevicesStorageTest {
    private val directory = Files.createTempDirectory("devices").toString()
    private val events = ArrayList<String>()
    private val recorder = object : IDeviceStorageCallback {
        override fun onCurrentDeviceChanged(oldCurrentDeviceId: String, newCurrentDeviceId: String) {
            // A missing device id shows as nothing on its side of ">", as in "current >A".
            events.add("current $oldCurrentDeviceId>$newCurrentDeviceId")
        }
        override fun onDeviceAdd(device: Device) { events.add("add ${device.deviceName}") }
        override fun onDeviceRemove(device: Device) { events.add("remove ${device.deviceName}") }
    }
    private val kitchen = Device("A", "Кухня", "00:00:00:00:00:01", 1u)

    /**
     * Only storages made here report to the recorder; reopened ones do not.
     */
    private fun storage() = DevicesStorage(directory).also { it.addCallbackListener(recorder) }

    @Test
    fun devicesAndTheCurrentOneOutliveTheStorage() {
        val storage = storage()
        storage.addOrUpdateDevice(kitchen)
        storage.addOrUpdateDevice(Device("B", macAddress = "00:00:00:00:00:02", password = 2u))
        storage.setCurrentDevice(kitchen)

        val reopened = DevicesStorage(directory)
        assertEquals(kitchen, reopened.currentDevice)
        // Device B was added with no name, yet reads back with the name "B".
        assertEquals(setOf(kitchen, Device("B", "B", "00:00:00:00:00:02", 2u)), reopened.devices.toSet())
    }

    @Test
    fun updatingTheCurrentDeviceReachesListenersAsRemoveThenAdd() {
        val storage = storage()
        storage.addOrUpdateDevice(kitchen)
        storage.setCurrentDevice(kitchen)
        val renamed = kitchen.copy(deviceName = "Дача")

        storage.addOrUpdateDevice(renamed)

        assertEquals(renamed, storage.currentDevice)
        // Updating the current device first reports "current A>A", then the old device removed and
        // the new one added.
        assertEquals(listOf("add Кухня", "current >A", "current A>A", "remove Кухня", "add Дача"), events)
    }

    @Test
    fun removingTheCurrentDeviceClearsItBeforeTheRemoveIsReported() {
        val storage = storage()
        storage.addOrUpdateDevice(kitchen)
        storage.setCurrentDevice(kitchen)

        storage.removeDevice("A")
        // The second remove of the same id reports nothing more.
        storage.removeDevice("A")

        assertNull(storage.currentDevice)
        // The cleared current device is also stored: a reopened storage has none.
        assertNull(DevicesStorage(directory).currentDevice)
        assertArrayEquals(arrayOf<Device>(), storage.devices)
        // The current device is cleared, reported as "current A>", before the remove is reported.
        assertEquals(listOf("add Кухня", "current >A", "current A>", "remove Кухня"), events)
    }
}
