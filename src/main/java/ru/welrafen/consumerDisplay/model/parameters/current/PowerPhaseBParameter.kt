package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Apparent power for phase B only, in kVA, held as a float.
 */
class PowerPhaseBParameter : FloatParameter() {

    /**
     * Phase B counterpart of PowerPhaseAParameter, differing only in the OBIS code and the name.
     */
    override val id: Long = ParametersObisCodes.POWER_PHASE_B
    override val name: String = "Полная мощность по фазе B"
    override var units: String = "кВА"
}
