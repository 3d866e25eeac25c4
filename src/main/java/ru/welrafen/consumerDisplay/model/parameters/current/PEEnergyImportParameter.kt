package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

/**
 * Imported active energy total, in kW·h; the main measure of the main tab.
 */
class PEEnergyImportParameter : FloatParameter() {

    /**
     * This is the overall import total; each tariff share has its own class with a
     * P_ENERGY_IMPORT_TARIFF_n code.
     */
    override val id: Long = ParametersObisCodes.P_ENERGY_IMPORT
    override val name: String = "Потребленная активная энергия"
    override var units: String = "кВт·ч"
}
