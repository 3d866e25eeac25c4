package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Phase A current, in amperes, held as a float value.
 */
class IAParameter : FloatParameter() {

    override val id: Long = -72049764312481792L
    override val name: String = "Ток фазы \u0410"
    override var units: String = "\u0410"
}
