package ru.welrafen.consumerDisplay.view.tabs.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.presentation.TabsPresenter

/**
 * Takes the presenter as a constructor argument; create it via newInstance. A fragment recreated by
 * the system through the no-argument path gets a presenter of its own, with no tabs view.
 */
class MoreTabFragment(
    tabsPresenter: TabsPresenter = TabsPresenter(App.core)
) : Fragment() {

    private val adapter = MoreTabRowAdapter(
        tabsPresenter
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.fragment_more_tab,
        container,
        false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is built once per fragment instance, so a recreated view reuses it.
        view.findViewById<RecyclerView>(R.id.more_tabs_rv).adapter = adapter

    }

    companion object {
        @JvmStatic
        fun newInstance(tabsPresenter: TabsPresenter) = MoreTabFragment(tabsPresenter)
    }
}
