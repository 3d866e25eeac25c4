/*
 * Defines last month's consumed active energy for tariff 3 as a float parameter, identified by its
 * OBIS code constant, in kilowatt-hours.
 */
package ru.welrafen.consumerDisplay.model.parameters.month

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class LastMonthPEnergyTariff3Parameter : FloatParameter() {
    override val id: Long = ParametersObisCodes.LAST_MONTH_P_ENERGY_TARIFF_3
    override val name: String = "Потребленная активная энергия по тарифу 3"
    override var units: String = "кВт·ч"
}
