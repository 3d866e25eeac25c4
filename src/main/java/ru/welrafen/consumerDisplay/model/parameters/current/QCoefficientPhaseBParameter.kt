/*
 * Describes tg φ for phase B as a float parameter. It pairs the phase B OBIS code with a Russian
 * display label and empty units.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class QCoefficientPhaseBParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.Q_COEFFICIENT_PHASE_B
    override val name: String = "tg φ фазы B"
    override var units: String = ""

}
