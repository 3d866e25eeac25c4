package ru.welrafen.consumerDisplay.model.parameters.month

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Tariff 1 share of last month's active energy, in kilowatt-hours.
 */
class LastMonthPEnergyTariff1Parameter : FloatParameter() {
    override val id: Long = -71757423068512256
    override val name: String = "Потребленная активная энергия по тарифу 1"
    override var units: String = "кВт·ч"
}
