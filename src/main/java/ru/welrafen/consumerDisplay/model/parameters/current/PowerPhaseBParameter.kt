package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Apparent power for phase B only, in kVA, held as a float.
 */
class PowerPhaseBParameter : FloatParameter() {

    override val id: Long = -72049687003070464L
    override val name: String = "Полная мощность по фазе B"
    override var units: String = "кВА"
}
