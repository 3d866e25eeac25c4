/*
 * Describes the phase A voltage as a float parameter. It is keyed by the U_A OBIS code and has a
 * display name and unit string.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class UAParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.U_A
    override val name: String = "Напряжение фазы \u0410"
    override var units: String = "\u0412"
}
