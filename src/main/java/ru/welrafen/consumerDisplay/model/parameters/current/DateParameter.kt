package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.abstractions.StringParameter

/**
 * Device date kept as text, exactly as received, with no units.
 */
class DateParameter : StringParameter() {

    override val id: Long = -71484748479791104L
    override val name: String = "Дата"
    override var units: String = ""
}
