/*
 * Shows the relay's current state with turn-on and turn-off buttons, and passes clicks and
 * lifecycle events to a RelayControlPresenter built from App.core. The presenter answers through
 * the IRelayControlView methods, which set the state text, its theme colour, button enablement and
 * a warning dialog. Every setter posts its change with runOnUiThread, so the presenter may call it
 * from any thread. The presenter is created in onCreateView and told about the view only after
 * onViewCreated has bound the lateinit widgets.
 */
package ru.welrafen.consumerDisplay.view.tabs.measures

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.presentation.RelayControlPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IRelayControlView
import ru.welrafen.consumerDisplay.view.dialogs.WarningDialogFragment

class RelayControlFragment : Fragment(), View.OnClickListener, IRelayControlView {
    private lateinit var presenter: RelayControlPresenter

    private lateinit var currentRelayState: TextView

    private lateinit var turnOffButton: Button

    private lateinit var turnOnButton: Button

    companion object {
        @JvmStatic
        fun newInstance(): RelayControlFragment = RelayControlFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new presenter is built each time the view is inflated, and it must exist before
        // onViewCreated calls presenter.onViewCreated.
        presenter = RelayControlPresenter(App.core)
        return inflater.inflate(R.layout.fragment_relay_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentRelayState = view.findViewById(R.id.current_relay_state_tv)

        // Both buttons send clicks to this fragment's onClick, which tells them apart by view id.
        turnOffButton = view.findViewById<Button>(R.id.turn_relay_off_button).also { it.setOnClickListener(this) }
        turnOnButton = view.findViewById<Button>(R.id.turn_relay_on_button).also { it.setOnClickListener(this) }

        // This call comes after the widgets are assigned, because presenter callbacks touch them
        // and reading an unassigned lateinit property throws.
        presenter.onViewCreated(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()

        // Clearing the listeners removes the buttons' reference to this fragment once the
        // presenter has been destroyed.
        turnOffButton.setOnClickListener(null)
        turnOnButton.setOnClickListener(null)
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onClick(view: View?) {
        // A null view yields a null id, which matches neither branch, so the click is ignored.
        when(view?.id) {
            turnOnButton.id -> presenter.turnOnRelay()
            turnOffButton.id -> presenter.turnOffRelay()
        }
    }

    override fun showWarningDialog() {
        // The dialog gets the presenter, and this fragment's own tag is used as the dialog's tag
        // in the child fragment manager.
        WarningDialogFragment(presenter)
            .show(childFragmentManager, tag)
    }

    override fun setRelaySwitchState(stateMessageId: Int, textColorAttrId: Int) {
        // If the fragment is not attached to an activity, activity is null and the update is
        // silently dropped.
        activity?.runOnUiThread {
            currentRelayState.setText(stateMessageId)

            val value = TypedValue()
            // The third argument resolves references, so value.data ends up holding the colour
            // itself; if the context is null or the attribute is missing, data stays 0, a fully
            // transparent colour.
            context?.theme?.resolveAttribute(textColorAttrId, value, true)
            currentRelayState.setTextColor(value.data)
        }
    }

    override fun setIsTurnOffButtonEnabled(state: Boolean) {
        activity?.runOnUiThread {
            turnOffButton.isEnabled = state
        }
    }

    override fun setIsTurnOnButtonEnabled(state: Boolean) {
        activity?.runOnUiThread {
            turnOnButton.isEnabled = state
        }
    }
}
