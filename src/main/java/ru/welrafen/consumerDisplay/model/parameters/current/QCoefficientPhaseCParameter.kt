/*
 * Describes tg φ for phase C as a float parameter. It pairs the phase C OBIS code with a Russian
 * display label and empty units.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class QCoefficientPhaseCParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.Q_COEFFICIENT_PHASE_C
    override val name: String = "tg φ фазы C"
    override var units: String = ""

}
