/*
 * Describes reactive power on phase A as a float parameter. It ties the phase A OBIS code to a
 * Russian display label and kvar units.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class QPowerPhaseAParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.Q_POWER_PHASE_A
    override val name: String = "Реактивная мощность по фазе A"
    override var units: String = "квар"
}
