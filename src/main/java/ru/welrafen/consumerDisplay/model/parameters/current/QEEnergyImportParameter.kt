/*
 * Describes consumed (imported) reactive energy as a float parameter. The OBIS code identifies it,
 * the Russian name labels it, and its units are kvar·h.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class QEEnergyImportParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.Q_ENERGY_IMPORT
    override val name: String = "Потребленная реактивная энергия"
    override var units: String = "квар·ч"
}
