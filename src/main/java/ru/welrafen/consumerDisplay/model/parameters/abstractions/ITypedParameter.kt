/*
 * Adds a typed view of the parameter's raw text value.
 */
package ru.welrafen.consumerDisplay.model.parameters.abstractions

interface ITypedParameter<TValue> : IParameter {
    var value: TValue
}
