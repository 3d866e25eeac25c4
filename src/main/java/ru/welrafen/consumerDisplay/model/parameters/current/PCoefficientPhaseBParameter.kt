package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Phase B active power coefficient, a plain ratio.
 */
class PCoefficientPhaseBParameter : FloatParameter() {

    override val id: Long = -72049669823201280L
    override val name: String = "cos φ фазы B"
    override var units: String = ""
}
