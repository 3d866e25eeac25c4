/*
 * Holds the main relay state as a nullable Boolean and round-trips it through the rawValue string.
 */
package ru.welrafen.consumerDisplay.model.parameters.current

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.ITypedParameter

class RelayMainParameter : ITypedParameter<Boolean?> {

    override val id: Long = ParametersObisCodes.MAIN_RELAY
    override val name: String = "Реле"
    override var units: String = ""
    override var value: Boolean? = null
    /**
     * The getter gives "" when the state is null, and "true" or "false" otherwise.
     */
    override var rawValue: String
        get() = value?.toString() ?: ""
        set(value) {
            // The parse is strict: only exact lowercase "true" or "false" match. Any other input,
            // such as "1", "TRUE" or "", stores null instead of throwing.
            this.value = value.toBooleanStrictOrNull()
        }
}
