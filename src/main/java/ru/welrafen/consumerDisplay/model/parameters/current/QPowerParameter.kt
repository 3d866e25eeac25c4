/*
 * Describes total reactive power as a float parameter. It ties the Q_POWER OBIS code to a Russian
 * display label and kvar units.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class QPowerParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.Q_POWER
    override val name: String = "Реактивная мощность"
    override var units: String = "квар"
    
}
