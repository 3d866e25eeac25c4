/*
 * Float parameter for the phase A active power coefficient, found by its OBIS code and shown with
 * a display name and no units.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Phase A active power coefficient, a plain ratio.
 */
class PCoefficientPhaseAParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.P_COEFFICIENT_PHASE_A
    override val name: String = "cos φ фазы A"
    override var units: String = ""
}
