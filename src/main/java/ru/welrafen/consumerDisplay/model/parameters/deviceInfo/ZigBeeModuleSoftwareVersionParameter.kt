/*
 * Defines the ZigBee module software version as a string parameter, identified by its OBIS code
 * constant, with a Russian label and no units.
 */
package ru.welrafen.consumerDisplay.model.parameters.deviceInfo

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.StringParameter

class ZigBeeModuleSoftwareVersionParameter : StringParameter() {
    override val id: Long = ParametersObisCodes.ZIGBEE_MODULE_SOFTWARE_VERSION
    override val name: String = "Версия ПО модуля ZigBee"
    /**
     * Left empty because the value is text.
     */
    override var units: String = ""
}
