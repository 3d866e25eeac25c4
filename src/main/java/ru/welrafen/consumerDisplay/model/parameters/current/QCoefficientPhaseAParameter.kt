/*
 * Describes tg φ for phase A as a float parameter. It pairs the phase A OBIS code with a Russian
 * display label and empty units.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class QCoefficientPhaseAParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.Q_COEFFICIENT_PHASE_A
    override val name: String = "tg φ фазы A"
    override var units: String = ""

}
