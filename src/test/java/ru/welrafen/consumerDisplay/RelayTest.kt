/*
 * Checks the relay tab and the relay write on the sample meter, whose relay starts on. The UI
 * tests open tab 1 through relayTab after a full poll, go through the warning dialog with confirm,
 * and read the on and off buttons with assertButtons. The meter object returned with the activity
 * lets a test take it out of reach or check the relay state it ended with. The last test skips the
 * screen and writes through the parameters provider, waiting on its onParameterWritten callback.
 */
package ru.welrafen.consumerDisplay

import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.welrafen.consumerDisplay.TestApp.string
import ru.welrafen.consumerDisplay.TestApp.texts
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.model.parameters.abstractions.ITypedParameter
import ru.welrafen.consumerDisplay.model.parameters.current.RelayMainParameter
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProviderCallback
import ru.welrafen.consumerDisplay.view.MainActivity
import stubs.Host
import stubs.MeterStandIn

@RunWith(RobolectricTestRunner::class)
class RelayTest {

    @Test
    fun turningTheRelayOffAndOnAsksFirstThenSwitchesTheMeter() {
        val (meter, main) = relayTab()
        assertTrue(texts(main).contains(string(R.string.on)))
        // With the relay on, only the off button is enabled.
        assertButtons(main, isOnEnabled = false, isOffEnabled = true)

        confirm(main, R.id.turn_relay_off_button, R.string.relay_turn_off_warning_message)
        // The switch finishes off the main thread, so the test waits for the state text to change
        // before checking the meter.
        Host.idleUntil { texts(main).contains(string(R.string.off)) }
        assertFalse(meter.isRelayOn)
        assertButtons(main, isOnEnabled = true, isOffEnabled = false)

        confirm(main, R.id.turn_relay_on_button, R.string.relay_turn_on_warning_message)
        Host.idleUntil { texts(main).contains(string(R.string.on)) }
        assertTrue(meter.isRelayOn)
    }

    @Test
    fun cancelInTheWarningChangesNothing() {
        val (meter, main) = relayTab()

        TestApp.click(main, R.id.turn_relay_off_button)
        // Dialog views are looked up through the activity's dialog; the non-null assertion fails
        // the test if no dialog is showing.
        Host.dialogView<Button>(main, R.id.dialog_negative_button)!!.performClick()
        // Waiting until the negative button is gone makes sure the dialog closed before the state
        // is checked.
        Host.idleUntil { Host.dialogView<Button>(main, R.id.dialog_negative_button) == null }

        assertTrue(meter.isRelayOn)
        assertButtons(main, isOnEnabled = false, isOffEnabled = true)
    }

    @Test
    fun failedWriteBringsTheButtonsBackFromTheRelaysValue() {
        val (meter, main) = relayTab()
        // Taking the meter out of reach after the poll makes the coming write fail.
        meter.isInReach = false

        confirm(main, R.id.turn_relay_off_button, R.string.relay_turn_off_warning_message)
        // While the write is pending both buttons are disabled, so a second command cannot start.
        assertButtons(main, isOnEnabled = false, isOffEnabled = false)
        // The off button enabling again marks the end of the failed write.
        Host.idleUntil { main.findViewById<Button>(R.id.turn_relay_off_button).isEnabled }

        assertTrue(meter.isRelayOn)
        assertButtons(main, isOnEnabled = false, isOffEnabled = true)
        // After the failure the buttons and the state text both come back from the relay value,
        // which is still on.
        assertTrue(texts(main).contains(string(R.string.on)))
    }

    @Test
    fun writingTheStateTheRelayAlreadyHasLeavesItSo() {
        val meter = TestApp.meterSaved()
        // Group 1 holds the relay as its only parameter; single() fails if that changes.
        val relay = App.core.parametersProvider.getGroup(1)!!.single() as RelayMainParameter
        // The relay is already on, so this write asks for the state the meter has.
        relay.value = true

        var isWritten = false
        App.core.parametersProvider.addCallbackListener(object : IParametersProviderCallback {
            override fun onParameterWritten(parameter: ITypedParameter<*>) { isWritten = true }
        })

        App.core.parametersProvider.writeParameter(relay)
        // The callback is the only completion signal, as no screen is open here.
        Host.idleUntil { isWritten }

        assertTrue(meter.isRelayOn)
        // The frame count is pinned: a change in how this write talks to the meter shows up here
        // before any state change does.
        assertEquals(5, meter.receivedFrames)
        assertEquals(true, relay.value)
    }

    private fun relayTab(): Pair<MeterStandIn, MainActivity> {
        val meter = TestApp.meterSaved()
        val main = TestApp.polledMain().get()
        TestApp.selectTab(main, 1)
        return Pair(meter, main)
    }

    /**
     * Checks that the warning text for this button is on screen before confirming, so a wrong
     * dialog fails the test.
     */
    private fun confirm(main: MainActivity, buttonId: Int, messageId: Int) {
        TestApp.click(main, buttonId)
        assertTrue(texts(main).contains(string(messageId)))
        Host.dialogView<Button>(main, R.id.dialog_positive_button)!!.performClick()
    }

    private fun assertButtons(main: MainActivity, isOnEnabled: Boolean, isOffEnabled: Boolean) {
        // The condition is true from the start, so this call exists only for the idling it does
        // before the buttons are read.
        Host.idleUntil { true }
        assertEquals(isOnEnabled, main.findViewById<Button>(R.id.turn_relay_on_button).isEnabled)
        assertEquals(isOffEnabled, main.findViewById<Button>(R.id.turn_relay_off_button).isEnabled)
    }
}
