package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Apparent power for phase C only, in kVA, held as a float.
 */
class PowerPhaseCParameter : FloatParameter() {

    /**
     * Phase C counterpart of PowerPhaseAParameter; the phase letter in the name is Latin C.
     */
    override val id: Long = ParametersObisCodes.POWER_PHASE_C
    override val name: String = "Полная мощность по фазе C"
    override var units: String = "кВА"
}
