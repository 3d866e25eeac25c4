package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Reactive power for phase A only, in kvar, held as a float.
 */
class QPowerPhaseAParameter : FloatParameter() {

    override val id: Long = -72049798672220160L
    override val name: String = "Реактивная мощность по фазе A"
    override var units: String = "квар"
}
