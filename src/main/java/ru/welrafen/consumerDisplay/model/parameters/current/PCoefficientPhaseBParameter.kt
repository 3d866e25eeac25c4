/*
 * Float parameter for the phase B active power coefficient, found by its OBIS code and shown with
 * a display name and no units.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Phase B active power coefficient, a plain ratio.
 */
class PCoefficientPhaseBParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.P_COEFFICIENT_PHASE_B
    override val name: String = "cos φ фазы B"
    override var units: String = ""
}
