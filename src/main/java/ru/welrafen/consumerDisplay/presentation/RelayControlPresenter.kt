/*
 * Controls the main relay. On construction it finds the relay parameter in group 1. The view's
 * turn-on and turn-off buttons go through a warning dialog before the new state is written through
 * the parameters provider. While resumed it listens to provider callbacks, keeps both buttons
 * disabled during refreshes, and redraws them from the parameter's value after a refresh or a
 * relay write ends.
 */
package ru.welrafen.consumerDisplay.presentation

import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.ICore
import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.ITypedParameter
import ru.welrafen.consumerDisplay.model.parameters.current.RelayMainParameter
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProvider
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProviderCallback
import ru.welrafen.consumerDisplay.presentation.abstractions.IPresenter
import ru.welrafen.consumerDisplay.presentation.abstractions.ISupportWarningDialogPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IRelayControlView
import ru.welrafen.consumerDisplay.view.abstractions.dialogs.IWarningDialogView

class RelayControlPresenter(core: ICore) : ISupportWarningDialogPresenter, IPresenter<IRelayControlView>,
  IParametersProviderCallback {
  private var view: IRelayControlView? = null
  private val parametersProvider: IParametersProvider
  /**
   * Null when group 1 is missing or has no entry with relayTypeId. Every use checks for
   * RelayMainParameter, so without a match, commands and redraws do nothing.
   */
  private val relayParameter: ITypedParameter<*>?
  private var currentCommandSwitchState = false
  /**
   * Set when a write is sent and cleared only by the success or failure callback for the relay
   * code, so repeated OK taps cannot send a second write.
   */
  private var isControlCommandRunning = false
  /**
   * Declared above the init block, so it already holds the relay code when init searches group 1
   * with it.
   */
  private var relayTypeId: Long = ParametersObisCodes.MAIN_RELAY
  override fun onViewCreated(view: IRelayControlView) {
    this.view = view
  }

  override fun onDestroy() {
    view = null
  }

  override fun onPause() {
    super.onPause()
    parametersProvider.removeCallbackListener(this)
  }

  override fun onResume() {
    super.onResume()
    // While a refresh runs both buttons are disabled; onRefreshFinish later redraws them from the
    // parameter.
    if (parametersProvider.isRefreshRunning) {
      view?.setIsTurnOnButtonEnabled(false)
      view?.setIsTurnOffButtonEnabled(false)
    } else setupRelayState()
    parametersProvider.addCallbackListener(this)
  }

  override fun onDialogCreate(view: IWarningDialogView) {
    // Reads the state stored by execRelay, so the dialog warns about the action just chosen.
    val warningMessageId = if (currentCommandSwitchState) R.string.relay_turn_on_warning_message else
      R.string.relay_turn_off_warning_message
    view.setTitle(R.string.warning_dialog_title)
    view.setWarningMessage(warningMessageId)
    view.setWarningDrawable(R.drawable.ic_error_outline)
  }

  override fun onDialogDestroy() {}

  override fun onCancelButtonClick() {}

  override fun onOkButtonClick() {
    if (relayParameter is RelayMainParameter && !isControlCommandRunning) {
      isControlCommandRunning = true
      view?.setIsTurnOnButtonEnabled(false)
      view?.setIsTurnOffButtonEnabled(false)
      // The parameter's value is set to the requested state before the write, so whichever write
      // callback arrives, the redraw reads this value.
      relayParameter.value = currentCommandSwitchState
      parametersProvider.writeParameter(relayParameter)
    }
  }

  override fun onRefreshStart() {
    super.onRefreshStart()
    view?.setIsTurnOnButtonEnabled(false)
    view?.setIsTurnOffButtonEnabled(false)
  }

  override fun onRefreshFinish() {
    super.onRefreshFinish()
    setupRelayState()
  }

  override fun onParameterWritten(parameter: ITypedParameter<*>) {
    super.onParameterWritten(parameter)
    if (parameter.id == relayTypeId) {
      setupRelayState()
      isControlCommandRunning = false
    }
  }

  override fun onWriteFailed(obisCode: Long, throwable: Throwable) {
    super.onWriteFailed(obisCode, throwable)
    if (obisCode == relayTypeId) {
      setupRelayState()
      isControlCommandRunning = false
    }
  }

  /**
   * Выключить реле
   */
  fun turnOffRelay() {
    execRelay(false)
  }

  /**
   * Включить реле
   */
  fun turnOnRelay() {
    execRelay(true)
  }

  private fun execRelay(state: Boolean) {
    currentCommandSwitchState = state
    view?.showWarningDialog()
  }

  /**
   * Установить на экран текущее состояние реле
   */
  private fun setupRelayState() {
    if (relayParameter !is RelayMainParameter) return
    val state = relayParameter.value
    // A null value leaves both buttons in whatever state they were last set to.
    if (state != null) {
      if (state) {
        view?.setIsTurnOnButtonEnabled(false)
        view?.setIsTurnOffButtonEnabled(true)
        view?.setRelaySwitchState(R.string.on, R.attr.colorPrimary)
      } else {
        view?.setIsTurnOnButtonEnabled(true)
        view?.setIsTurnOffButtonEnabled(false)
        view?.setRelaySwitchState(R.string.off, R.attr.errorMessageColor)
      }
    }
  }

  init {
    parametersProvider = core.parametersProvider
    var parameter: ITypedParameter<*>? = null
    val group = parametersProvider.getGroup(1)
    if (group != null) {
      for (p in group) {
        if (p.id == relayTypeId) {
          parameter = p
          break
        }
      }
    }
    relayParameter = parameter
  }
}
