/*
 * Stores null as an empty string, so reading the value never yields null.
 */
package ru.welrafen.consumerDisplay.model.parameters.abstractions

abstract class StringParameter : ITypedParameter<String?> {
    override var rawValue: String = ""
    override var value: String?
        get() = rawValue
        set(value) {
            rawValue = value ?: ""
        }
}
