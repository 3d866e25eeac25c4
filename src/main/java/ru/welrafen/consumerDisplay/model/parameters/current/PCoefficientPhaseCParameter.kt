package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Phase C active power coefficient, a plain ratio.
 */
class PCoefficientPhaseCParameter : FloatParameter() {

    override val id: Long = -72049583923855360L
    override val name: String = "cos φ фазы C"
    override var units: String = ""
}
