package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.StringParameter

/**
 * Device date kept as text, exactly as received, with no units.
 */
class DateParameter : StringParameter() {

    /**
     * id takes the OBIS code from ParametersObisCodes, and units stays empty for plain text.
     */
    override val id: Long = ParametersObisCodes.DATE
    override val name: String = "Дата"
    override var units: String = ""
}
