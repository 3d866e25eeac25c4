package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Total apparent power across phases, in kVA, held as a float.
 */
class PowerParameter : FloatParameter() {

    /**
     * Without the P prefix this is apparent power in kVA, not active power in kW.
     */
    override val id: Long = ParametersObisCodes.POWER
    override val name: String = "Полная мощность"
    override var units: String = "кВА"
}
