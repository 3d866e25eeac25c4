package ru.welrafen.consumerDisplay.model.parameters.month

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Tariff 2 share of last month's active energy, in kilowatt-hours.
 */
class LastMonthPEnergyTariff2Parameter : FloatParameter() {
    override val id: Long = -71475948091801600
    override val name: String = "Потребленная активная энергия по тарифу 2"
    override var units: String = "кВт·ч"
}
