/*
 * Float parameter for the phase C active power coefficient, found by its OBIS code and shown with
 * a display name and no units.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Phase C active power coefficient, a plain ratio.
 */
class PCoefficientPhaseCParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.P_COEFFICIENT_PHASE_C
    override val name: String = "cos φ фазы C"
    override var units: String = ""
}
