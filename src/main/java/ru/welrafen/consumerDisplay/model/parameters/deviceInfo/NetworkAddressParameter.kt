/*
 * Defines the device's network address as a string parameter, identified by its OBIS code
 * constant, with a Russian label and no units.
 */
package ru.welrafen.consumerDisplay.model.parameters.deviceInfo

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.StringParameter

class NetworkAddressParameter : StringParameter() {
    override val id: Long = ParametersObisCodes.NETWORK_ADDRESS
    override val name: String = "Сетевой адрес"
    override var units: String = ""
}
