package ru.welrafen.consumerDisplay.model.parameters.month

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Reactive energy, so the unit is kvar·h and not kW·h.
 */
class LastMonthQEnergyImportParameter : FloatParameter() {
    override val id: Long = -72038889455288320
    override val name: String = "Потребленная реактивная энергия"
    override var units: String = "квар·ч"
}
