/*
 * Contract that the paired-connections screen offers its presenter. It covers item changes by
 * index, a full dataset refresh, and separate visibility for the stub and for the list. It also
 * shows two dialogs and navigates to the main activity.
 */
package ru.welrafen.consumerDisplay.view.abstractions

import ru.welrafen.consumerDisplay.presentation.abstractions.ISupportEditDeviceDialogPresenter
import ru.welrafen.consumerDisplay.presentation.abstractions.ISupportWarningDialogPresenter

/**
 * Интерфейс, описывающий поведение фрагмента со списком сопряженных подключений
 */
interface IAssociatedDevicesView {
    fun addItem (index : Int)
    fun removeItem (index : Int)
    fun notifyDatasetChanged ()
    fun setVisibilityStubView(isVisible: Boolean)
    fun setVisibilityDevicesList(isVisible: Boolean)
    /**
     * Each dialog is handed its own presenter object instead of being driven by this screen's
     * presenter.
     */
    fun showWarningRemoveDialog (warningDialogPresenter: ISupportWarningDialogPresenter)
    fun showEditDeviceDialog (editDialogPresenter: ISupportEditDeviceDialogPresenter)
    fun goToMainActivity()
}
