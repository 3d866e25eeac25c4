/*
 * Defines the SPODES version as a string parameter, identified by its OBIS code constant, with a
 * Russian label and no units.
 */
package ru.welrafen.consumerDisplay.model.parameters.deviceInfo

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.StringParameter

class SpodesVersionParameter : StringParameter() {
    override val id: Long = ParametersObisCodes.SPODES_VERSION
    override val name: String = "Версия СПОДЭС"
    override var units: String = ""
}
