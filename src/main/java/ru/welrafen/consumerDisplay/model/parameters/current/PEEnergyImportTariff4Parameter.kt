package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Tariff 4 share of the imported active energy, in kW·h.
 */
class PEEnergyImportTariff4Parameter : FloatParameter() {

    override val id: Long = -70922893743030272L
    override val name: String = "Потребленная активная энергия по тарифу 4"
    override var units: String = "кВт·ч"
}
