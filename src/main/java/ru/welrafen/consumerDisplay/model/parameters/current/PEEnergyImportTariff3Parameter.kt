/*
 * Float parameter for the tariff 3 part of the imported active energy in kW·h, identified by its
 * OBIS code and shown under its display name.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Tariff 3 share of the imported active energy, in kW·h.
 */
class PEEnergyImportTariff3Parameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.P_ENERGY_IMPORT_TARIFF_3
    override val name: String = "Потребленная активная энергия по тарифу 3"
    override var units: String = "кВт·ч"
}
