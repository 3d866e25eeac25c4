package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Phase B current, in amperes, held as a float value.
 */
class IBParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.I_B
    /**
     * The phase letter is Cyrillic Ve, which looks like Latin B; the unit is Cyrillic A.
     */
    override val name: String = "Ток фазы \u0412"
    override var units: String = "\u0410"
}
