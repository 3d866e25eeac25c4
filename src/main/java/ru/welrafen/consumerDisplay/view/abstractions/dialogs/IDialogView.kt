/*
 * Base dialog contract: a title icon, and a title given as a resource or as text.
 */
package ru.welrafen.consumerDisplay.view.abstractions.dialogs

interface IDialogView {
    fun setTitleDrawable (resourceDrawableId : Int)
    fun setTitle (stringResourceId : Int)
    fun setTitle (title: String)
}
