/*
 * Describes the line-to-line voltage between phases A and C as a float parameter. It pairs the
 * U_AC OBIS code with a Russian label.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class UACParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.U_AC
    override val name: String = "Межфазное напряжение AC"
    override var units: String = "\u0412"
}
