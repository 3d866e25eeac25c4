package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Active power coefficient shown without units; the value is a plain ratio.
 */
class PCoefficientParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.P_COEFFICIENT
    /**
     * The name is the symbol cos φ; the phase variants add a Latin phase letter to it.
     */
    override val name: String = "cos φ"
    override var units: String = ""
}
