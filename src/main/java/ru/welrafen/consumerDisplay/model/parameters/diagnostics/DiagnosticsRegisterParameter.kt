/*
 * Exposes the self-diagnostics register as an array of integers that is parsed from
 * newline-separated text in rawValue each time it is read.
 */
package ru.welrafen.consumerDisplay.model.parameters.diagnostics

import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.ITypedParameter

class DiagnosticsRegisterParameter : ITypedParameter<Array<Int>?> {
    override val id: Long = ParametersObisCodes.DIAGNOSTICS_REGISTER
    override val name: String = "Регистр самодиагностики"
    override var rawValue = ""
    override var units: String = ""

    /**
     * Nothing is stored here, so callers must change rawValue to change the result; for example
     * "3\n0\n12" gives [3, 0, 12].
     */
    override var value: Array<Int>?
        get() {
            // If any line fails to parse, the result is null. This includes an empty rawValue, a
            // trailing newline or spaces, because each of these leaves a piece that parseInt
            // rejects.
            try {
                return rawValue.split('\n').map { str -> Integer.parseInt(str) }.toTypedArray()
            } catch (e: Exception) {
                return null
            }
        }
        set(value) {}
}
