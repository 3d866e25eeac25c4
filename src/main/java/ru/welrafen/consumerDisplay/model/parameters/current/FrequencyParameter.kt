package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Mains frequency, in hertz, held as a float value.
 */
class FrequencyParameter : FloatParameter() {

    /**
     * units is a var, so the shown hertz unit can be replaced after construction.
     */
    override val id: Long = ParametersObisCodes.FREQUENCY
    override val name: String = "Частота сети"
    override var units: String = "Гц"
}
