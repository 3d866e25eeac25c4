/*
 * Describes the temperature reading as a float parameter. It pairs its OBIS code with a Russian
 * display label and degrees Celsius units.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.FloatParameter

class TemperatureParameter : FloatParameter() {

    override val id: Long = ParametersObisCodes.TEMPERATURE
    override val name: String = "Температура"
    override var units: String = "℃"
}
