package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Active power for phase C only, in kW, held as a float.
 */
class PPowerPhaseCParameter : FloatParameter() {

    /**
     * Phase C counterpart of PPowerPhaseAParameter; the phase letter in the name is Latin C.
     */
    override val id: Long = ParametersObisCodes.P_POWER_PHASE_C
    override val name: String = "Активная мощность по фазе C"
    override var units: String = "кВт"
}
