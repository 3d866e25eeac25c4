package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Total active power across phases, in kW, held as a float.
 */
class PPowerParameter : FloatParameter() {

    /**
     * P marks active power in kW; the similarly named PowerParameter is apparent power in kVA.
     */
    override val id: Long = ParametersObisCodes.P_POWER
    override val name: String = "Активная мощность"
    override var units: String = "кВт"
}
