package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Phase C current, in amperes, held as a float value.
 */
class ICParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.I_C
    /**
     * The phase letter is Cyrillic Es, which looks like Latin C; the unit is Cyrillic A.
     */
    override val name: String = "Ток фазы \u0421"
    override var units: String = "\u0410"
}
