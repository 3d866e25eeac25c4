package ru.welrafen.consumerDisplay.model.parameters.month

import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Tariff 3 share of last month's active energy, in kilowatt-hours.
 */
class LastMonthPEnergyTariff3Parameter : FloatParameter() {
    override val id: Long = -71194473115090944
    override val name: String = "Потребленная активная энергия по тарифу 3"
    override var units: String = "кВт·ч"
}
