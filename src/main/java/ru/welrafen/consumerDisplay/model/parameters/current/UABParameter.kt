/*
 * Describes the line-to-line voltage between phases A and B as a float parameter. It is keyed by
 * the U_AB OBIS code and has a voltage unit string.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class UABParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.U_AB
    override val name: String = "Межфазное напряжение \u0410\u0412"
    override var units: String = "\u0412"
}
