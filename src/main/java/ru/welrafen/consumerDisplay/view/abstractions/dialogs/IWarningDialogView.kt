/*
 * Warning dialog contract: an icon, and a message given as a resource, a resource template with
 * text, or plain text.
 */
package ru.welrafen.consumerDisplay.view.abstractions.dialogs

interface IWarningDialogView : IDialogView {
    fun setWarningDrawable (drawableId : Int)
    fun setWarningMessage (messageId: Int)
    fun setWarningMessage (templateId: Int, message: String)
    fun setWarningMessage (message: String)

}
