package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Phase A active power coefficient, a plain ratio.
 */
class PCoefficientPhaseAParameter : FloatParameter() {

    override val id: Long = -72049755722547200L
    override val name: String = "cos φ фазы A"
    override var units: String = ""
}
