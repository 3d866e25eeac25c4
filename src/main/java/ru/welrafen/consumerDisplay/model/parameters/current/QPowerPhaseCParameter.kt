/*
 * Describes reactive power on phase C as a float parameter. It ties the phase C OBIS code to a
 * Russian display label and kvar units.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class QPowerPhaseCParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.Q_POWER_PHASE_C
    override val name: String = "Реактивная мощность по фазе C"
    override var units: String = "квар"
}
