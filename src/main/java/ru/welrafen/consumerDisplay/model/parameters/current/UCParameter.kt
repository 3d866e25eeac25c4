/*
 * Describes the phase C voltage as a float parameter. It is keyed by the U_C OBIS code and has a
 * display name and unit string.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class UCParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.U_C
    override val name: String = "Напряжение фазы C"
    override var units: String = "\u0412"
}
