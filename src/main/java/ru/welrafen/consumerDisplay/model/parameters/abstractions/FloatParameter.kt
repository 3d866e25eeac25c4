/*
 * Stores the number as text, parsing it again on every read.
 */
package ru.welrafen.consumerDisplay.model.parameters.abstractions

abstract class FloatParameter : ITypedParameter<Float?> {
    override var rawValue: String = ""
    /**
     * Text that does not parse reads as null. Setting null stores "null", which also reads back as
     * null.
     */
    override var value: Float?
        get() = rawValue.toFloatOrNull()
        set(value) {
            rawValue = value.toString()
        }
}
