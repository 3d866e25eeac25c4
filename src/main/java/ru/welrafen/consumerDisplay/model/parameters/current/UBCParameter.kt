/*
 * Describes the line-to-line voltage between phases B and C as a float parameter. It pairs the
 * U_BC OBIS code with a Russian label.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class UBCParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.U_BC
    override val name: String = "Межфазное напряжение BC"
    override var units: String = "\u0412"
}
