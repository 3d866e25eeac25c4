/*
 * Defines last month's consumed active energy as a float parameter, identified by its OBIS code
 * constant and measured in kilowatt-hours.
 */
package ru.welrafen.consumerDisplay.model.parameters.month

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class LastMonthPEnergyImportParameter : FloatParameter() {
    override val id: Long = ParametersObisCodes.LAST_MONTH_P_ENERGY_IMPORT
    override val name: String = "Потребленная активная энергия"
    override var units: String = "кВт·ч"
}
