package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.abstractions.StringParameter

/**
 * Device uptime kept as text, exactly as shown by the device.
 */
class DeviceUptimeParameter : StringParameter() {

    override val id: Long = -72048385628045312L
    override val name: String = "Время работы прибора"
    override var units: String = ""
}
