package ru.welrafen.consumerDisplay.model.parameters.deviceInfo

import ru.welrafen.consumerDisplay.model.parameters.abstractions.StringParameter

/**
 * Version text of the PLC module; it has no unit.
 */
class PlcModuleSoftwareVersionParameter : StringParameter() {
    override val id: Long = -71775569305403392
    override val name: String = "Версия ПО модуля PLC"
    override var units: String = ""
}
