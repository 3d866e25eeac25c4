/*
 * Defines last month's consumed reactive energy as a float parameter, identified by its OBIS code
 * constant and measured in kilovar-hours.
 */
package ru.welrafen.consumerDisplay.model.parameters.month

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class LastMonthQEnergyImportParameter : FloatParameter() {
    override val id: Long = ParametersObisCodes.LAST_MONTH_Q_ENERGY_IMPORT
    override val name: String = "Потребленная реактивная энергия"
    override var units: String = "квар·ч"
}
