package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.StringParameter

/**
 * Device uptime kept as text, exactly as shown by the device.
 */
class DeviceUptimeParameter : StringParameter() {

    /**
     * The uptime stays text; this class defines no unit and no conversion to a duration.
     */
    override val id: Long = ParametersObisCodes.DEVICE_UPTIME
    override val name: String = "Время работы прибора"
    override var units: String = ""
}
