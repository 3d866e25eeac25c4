/*
 * Describes reactive power on phase B as a float parameter. It ties the phase B OBIS code to a
 * Russian display label and kvar units.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class QPowerPhaseBParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.Q_POWER_PHASE_B
    override val name: String = "Реактивная мощность по фазе B"
    override var units: String = "квар"
}
