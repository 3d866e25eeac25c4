/*
 * Float parameter for the exported active energy total in kW·h, identified by its OBIS code and
 * shown under its display name.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Exported active energy total, in kW·h.
 */
class PEEnergyExportParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.P_ENERGY_EXPORT
    override val name: String = "Экспортированная активная энергия"
    override var units: String = "кВт·ч"
}
