/*
 * Shape shared by all parameters: a Long id plus text value.
 */
package ru.welrafen.consumerDisplay.model.parameters.abstractions

interface IParameter {
    val id: Long
    val name: String
    var units: String
    var rawValue: String
}
