package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Apparent power for phase C only, in kVA, held as a float.
 */
class PowerPhaseCParameter : FloatParameter() {

    override val id: Long = -72049601103724544L
    override val name: String = "Полная мощность по фазе C"
    override var units: String = "кВА"
}
