package ru.welrafen.consumerDisplay.presentation.abstractions

import ru.welrafen.consumerDisplay.view.abstractions.dialogs.IInputDialogView

/**
 * Dialog presenter that is told of every text change in the input field.
 */
interface ISupportInputDialogPresenter : ISupportDialogPresenter<IInputDialogView> {

    /**
     * Fired when text in input field changed
     */
    fun onTextChanged(text: String)
}
