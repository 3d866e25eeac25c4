/*
 * Single-value input dialog contract: value, hint resource, input type code and a nullable error
 * id.
 */
package ru.welrafen.consumerDisplay.view.abstractions.dialogs

interface IInputDialogView : IDialogView {
    fun setValue (value : String)
    fun setHintForValue (hintId : Int)
    fun setInputType (inputType : Int)
    fun setError(errorMessageId: Int?)
}
