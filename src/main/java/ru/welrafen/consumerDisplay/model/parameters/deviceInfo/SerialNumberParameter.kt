/*
 * Defines the device serial number as a string parameter, identified by its OBIS code constant,
 * with a Russian label and no units.
 */
package ru.welrafen.consumerDisplay.model.parameters.deviceInfo

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.StringParameter

class SerialNumberParameter : StringParameter() {
    override val id: Long = ParametersObisCodes.SERIAL_NUMBER
    override val name: String = "Серийный номер"
    override var units: String = ""
}
