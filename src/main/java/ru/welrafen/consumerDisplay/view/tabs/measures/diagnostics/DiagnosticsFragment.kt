/*
 * Displays diagnostic events in a RecyclerView whose rows come from a DiagnosticsPresenter. The
 * fragment owns the presenter and its adapter, hands itself to the presenter once the view exists,
 * and redraws the full list when the presenter calls refreshItems.
 */
package ru.welrafen.consumerDisplay.view.tabs.measures.diagnostics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.presentation.DiagnosticsPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IDiagnosticsView

class DiagnosticsFragment : Fragment(), IDiagnosticsView {

    /**
     * The presenter is tied to the fragment instance rather than its view, so it is released only
     * in onDestroy.
     */
    private val presenter = DiagnosticsPresenter(App.core.parametersProvider)
    private val adapter = DiagnosticsRowAdapter(presenter)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_diagnostics, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.diagnostics_recycler_view).adapter = adapter
        presenter.onViewCreated(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun refreshItems() {
        // Posted to the main thread so the presenter may call refreshItems from any thread; the
        // refresh is dropped when the fragment has no activity.
        activity?.runOnUiThread { adapter.notifyDataSetChanged() }
    }

    companion object {
        @JvmStatic
        fun newInstance() = DiagnosticsFragment()
    }

}
