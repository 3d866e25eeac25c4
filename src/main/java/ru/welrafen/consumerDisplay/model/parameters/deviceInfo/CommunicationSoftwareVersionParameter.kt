/*
 * Defines the communication software version as a string parameter, identified by its OBIS code
 * constant and shown with a Russian label and no units.
 */
package ru.welrafen.consumerDisplay.model.parameters.deviceInfo

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.StringParameter

class CommunicationSoftwareVersionParameter : StringParameter() {
    override val id: Long = ParametersObisCodes.COMMUNICATION_SOFTWARE_VERSION
    override val name: String = "Версия коммуникационного ПО"
    /**
     * Left empty because the value is plain text with no unit to show.
     */
    override var units: String = ""
}
