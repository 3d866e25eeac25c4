/*
 * Describes the phase B voltage as a float parameter. It is keyed by the U_B OBIS code and has a
 * display name and unit string.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class UBParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.U_B
    override val name: String = "Напряжение фазы B"
    override var units: String = "\u0412"
}
