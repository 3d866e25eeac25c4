package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Apparent power for phase A only, in kVA, held as a float.
 */
class PowerPhaseAParameter : FloatParameter() {

    /**
     * Same kVA unit as PowerParameter, the apparent power total across phases.
     */
    override val id: Long = ParametersObisCodes.POWER_PHASE_A
    override val name: String = "Полная мощность по фазе A"
    override var units: String = "кВА"
}
