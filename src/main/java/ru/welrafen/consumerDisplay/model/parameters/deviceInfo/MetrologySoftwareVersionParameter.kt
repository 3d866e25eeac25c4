package ru.welrafen.consumerDisplay.model.parameters.deviceInfo

import ru.welrafen.consumerDisplay.model.parameters.abstractions.StringParameter

/**
 * Holds its value as text, so no unit is shown beside it.
 */
class MetrologySoftwareVersionParameter : StringParameter() {
    override val id: Long = -71493132256018432
    override val name: String = "Версия метрологического ПО"
    override var units: String = ""
}
