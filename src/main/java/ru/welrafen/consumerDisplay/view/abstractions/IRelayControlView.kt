/*
 * Relay control contract: enable each button separately, show the state text with a colour
 * attribute, and show a warning.
 */
package ru.welrafen.consumerDisplay.view.abstractions

interface IRelayControlView {
    fun setIsTurnOnButtonEnabled (state : Boolean)
    fun setIsTurnOffButtonEnabled (state : Boolean)
    fun setRelaySwitchState(stateMessageId: Int, textColorAttrId: Int)
    fun showWarningDialog()
}
