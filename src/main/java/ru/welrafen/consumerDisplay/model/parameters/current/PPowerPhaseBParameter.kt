package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Active power for phase B only, in kW, held as a float.
 */
class PPowerPhaseBParameter : FloatParameter() {

    /**
     * Phase B counterpart of PPowerPhaseAParameter, differing only in the OBIS code and the name.
     */
    override val id: Long = ParametersObisCodes.P_POWER_PHASE_B
    override val name: String = "Активная мощность по фазе B"
    override var units: String = "кВт"
}
