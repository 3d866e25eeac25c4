/*
 * Defines the metrology software version as a string parameter, identified by its OBIS code
 * constant and shown with a Russian label and no units.
 */
package ru.welrafen.consumerDisplay.model.parameters.deviceInfo

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.StringParameter

class MetrologySoftwareVersionParameter : StringParameter() {
    override val id: Long = ParametersObisCodes.METROLOGY_SOFTWARE_VERSION
    override val name: String = "Версия метрологического ПО"
    /**
     * Left empty because a version string has no unit of measure.
     */
    override var units: String = ""
}
