package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Active power for phase A only, in kW, held as a float.
 */
class PPowerPhaseAParameter : FloatParameter() {

    /**
     * Same kW unit as PPowerParameter, the active power total across phases.
     */
    override val id: Long = ParametersObisCodes.P_POWER_PHASE_A
    override val name: String = "Активная мощность по фазе A"
    override var units: String = "кВт"
}
