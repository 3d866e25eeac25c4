package ru.welrafen.consumerDisplay.presentation.abstractions

import ru.welrafen.consumerDisplay.view.abstractions.dialogs.IDialogView

/**
 * Callbacks a presenter implements to drive a dialog view of type TDialogView through its
 * lifecycle and button presses.
 */
interface ISupportDialogPresenter<TDialogView : IDialogView> {

    /**
     * Fired when dialog created
     */
    fun onDialogCreate(view: TDialogView)

    /**
     * Fired when dialog pressed 'OK' button
     */
    fun onOkButtonClick()

    /**
     * Fired when dialog pressed 'Cancel' button
     */
    fun onCancelButtonClick()

    /**
     * Fired when dialog gets destroyed
     */
    fun onDialogDestroy()
}
