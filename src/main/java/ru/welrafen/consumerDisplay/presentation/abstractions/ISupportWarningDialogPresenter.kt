/*
 * Dialog presenter type for warning dialogs that adds no callbacks.
 */
package ru.welrafen.consumerDisplay.presentation.abstractions

import ru.welrafen.consumerDisplay.view.abstractions.dialogs.IWarningDialogView

interface ISupportWarningDialogPresenter : ISupportDialogPresenter<IWarningDialogView>
