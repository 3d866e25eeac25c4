package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Active power for phase C only, in kW, held as a float.
 */
class PPowerPhaseCParameter : FloatParameter() {

    override val id: Long = -72049635463462912L
    override val name: String = "Активная мощность по фазе C"
    override var units: String = "кВт"
}
