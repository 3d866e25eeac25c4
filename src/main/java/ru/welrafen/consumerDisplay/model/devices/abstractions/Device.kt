/*
 * Serializable device record; deviceName defaults to id when omitted.
 */
package ru.welrafen.consumerDisplay.model.devices.abstractions

import kotlinx.serialization.Serializable

@Serializable
data class Device(val id: String,
	val deviceName: String = id,
	val macAddress: String,
	val password: UInt)
