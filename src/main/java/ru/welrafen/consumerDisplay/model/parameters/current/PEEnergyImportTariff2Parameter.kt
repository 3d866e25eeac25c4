/*
 * Float parameter for the tariff 2 part of the imported active energy in kW·h, identified by its
 * OBIS code and shown under its display name.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Tariff 2 share of the imported active energy, in kW·h.
 */
class PEEnergyImportTariff2Parameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.P_ENERGY_IMPORT_TARIFF_2
    override val name: String = "Потребленная активная энергия по тарифу 2"
    override var units: String = "кВт·ч"
}
