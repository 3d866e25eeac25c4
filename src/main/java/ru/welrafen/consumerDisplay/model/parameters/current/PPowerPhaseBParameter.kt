package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Active power for phase B only, in kW, held as a float.
 */
class PPowerPhaseBParameter : FloatParameter() {

    override val id: Long = -72049721362808832L
    override val name: String = "Активная мощность по фазе B"
    override var units: String = "кВт"
}
