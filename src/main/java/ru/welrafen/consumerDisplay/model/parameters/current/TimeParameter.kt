/*
 * Describes the time reading as a string parameter rather than a float one. It is keyed by its
 * OBIS code and has no units.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.StringParameter

class TimeParameter : StringParameter() {

    override val id: Long = ParametersObisCodes.TIME
    override val name: String = "Время"
    override var units: String = ""

}
