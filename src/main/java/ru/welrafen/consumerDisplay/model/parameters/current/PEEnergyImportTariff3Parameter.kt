package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Tariff 3 share of the imported active energy, in kW·h.
 */
class PEEnergyImportTariff3Parameter : FloatParameter() {

    override val id: Long = -71204368719740928L
    override val name: String = "Потребленная активная энергия по тарифу 3"
    override var units: String = "кВт·ч"
}
