/*
 * Persists devices as JSON files on disk. Each device gets its own subdirectory under Devices
 * holding device.json, and the current device is a separate JSON copy in the Devices directory
 * itself. Reads return null when the file is missing.
 */
package ru.welrafen.consumerDisplay.model.devices

import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import ru.welrafen.consumerDisplay.model.devices.abstractions.Device
import ru.welrafen.consumerDisplay.model.devices.abstractions.DevicesStorageBase

class DevicesStorage(storageDirectoryPath: String): DevicesStorageBase() {

	companion object {
		private const val DEVICES_DIRECTORY_NAME = "Devices"
		private const val DEVICE_FILE_NAME = "device.json"
		private const val CURRENT_DEVICE_FILE_NAME = "current_device.json"
	}

	private val devicesDirectory = File("$storageDirectoryPath/$DEVICES_DIRECTORY_NAME")
	private val currentDeviceFile = File("${devicesDirectory.absolutePath}/$CURRENT_DEVICE_FILE_NAME")

	/**
	 * A missing Devices directory gives an empty array. current_device.json is skipped because it
	 * is not a directory, but a subdirectory without device.json makes the !! throw.
	 */
	override fun loadDevices(): Array<Device> =
		devicesDirectory.listFiles()
			?.filter{ it.isDirectory }
			?.map { loadDevice(it.name)!! }
			?.toTypedArray()
			?: arrayOf()

	override fun loadDevice(id: String): Device? = readDevice("$id/$DEVICE_FILE_NAME")

	/**
	 * Reads the old file before overwriting so the caller gets the replaced version, or null for a
	 * new id.
	 */
	override fun putDevice(device: Device): Device? {
		val path = "${device.id}/$DEVICE_FILE_NAME"
		val previousVersion = readDevice(path)
		getFileForWrite(path).writeText(Json.encodeToString<Device>(device))
		return previousVersion
	}

	override fun deleteDevice(id: String): Device? {
		val device = loadDevice(id)
		if (device != null)
			File(devicesDirectory, id).deleteRecursively()
		return device
	}

	override fun loadCurrentDevice(): Device? = readDevice(currentDeviceFile)

	/**
	 * The saved current device is a full copy, not a reference to an id, so later putDevice calls
	 * do not change it.
	 */
	override fun saveCurrentDevice(device: Device?) {
		if (device == null)
			currentDeviceFile.delete()
		else
			currentDeviceFile.writeText(Json.encodeToString<Device>(device))
	}

	private fun readDevice(relativePath: String): Device? = readDevice(File(devicesDirectory, relativePath))

	private fun readDevice(file: File): Device? {
		if (!file.exists())
			return null
		return Json.decodeFromString<Device>(file.readText())
	}

	private fun getFileForWrite(relativePath: String): File {
		val file = File(devicesDirectory, relativePath)
		if (file.isDirectory)
			throw IllegalArgumentException("$relativePath is directory")
		if (!file.exists())
			Files.createDirectories(Paths.get(file.parent))
		return file
	}
}
