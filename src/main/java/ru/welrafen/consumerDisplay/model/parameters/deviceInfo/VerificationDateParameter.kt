/*
 * Defines the verification date as a string parameter, identified by its OBIS code constant, with
 * a Russian label and empty units.
 */
package ru.welrafen.consumerDisplay.model.parameters.deviceInfo

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.StringParameter

class VerificationDateParameter : StringParameter() {
    override val id: Long = ParametersObisCodes.VERIFICATION_DATE
    override val name: String = "Дата поверки"
    override var units: String = ""
}
