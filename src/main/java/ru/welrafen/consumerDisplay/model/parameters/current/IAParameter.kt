package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Phase A current, in amperes, held as a float value.
 */
class IAParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.I_A
    /**
     * Both escapes are the Cyrillic capital A, one for the phase letter and one for the ampere
     * unit.
     */
    override val name: String = "Ток фазы \u0410"
    override var units: String = "\u0410"
}
