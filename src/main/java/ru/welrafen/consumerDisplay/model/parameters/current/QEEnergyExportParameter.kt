/*
 * Describes exported reactive energy as a float parameter. The OBIS code identifies it, the
 * Russian name labels it, and its units are kvar·h.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class QEEnergyExportParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.Q_ENERGY_EXPORT
    override val name: String = "Экспортированная реактивная энергия"
    override var units: String = "квар·ч"
}
