/*
 * Describes the overall tg φ reading as a float parameter. Its OBIS code identifies it, and its
 * units string stays empty.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class QCoefficientParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.Q_COEFFICIENT
    override val name: String = "tg φ"
    override var units: String = ""

}
