/*
 * Shows the measures of one group as a RecyclerView backed by a ListMeasuresPresenter, with the
 * group chosen by an integer passed through the fragment arguments. The group type is read in
 * onCreate, where the presenter and adapter are built. The view is handed to the presenter after
 * the list gets its adapter, and resume, pause and destroy are forwarded to the presenter. The
 * presenter calls back to refresh rows or to show a toast.
 */
package ru.welrafen.consumerDisplay.view.tabs.measures.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.presentation.ListMeasuresPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IListMeasuresView

class ListMeasuresFragment : Fragment(), IListMeasuresView {

    /**
     * Set in onCreate, so using it before then throws because it is lateinit.
     */
    private lateinit var presenter: ListMeasuresPresenter
    private lateinit var adapter: ListMeasuresRowAdapter

    private var measureGroupType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws only when there are no arguments at all; a bundle without the key yields 0.
        measureGroupType =
            arguments?.getInt(MEASURE_GROUP_TYPE_ARG_KEY) ?: throw IllegalArgumentException(
                MEASURE_GROUP_TYPE_ARG_KEY
            )
        presenter =
            ListMeasuresPresenter(App.core.parametersProvider, measureGroupType)
        adapter = ListMeasuresRowAdapter(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_list_measures, container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.list_measures_recycler_view).adapter = adapter
        presenter.onViewCreated(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun refreshItems() {
        activity?.runOnUiThread { adapter.notifyDataSetChanged() }
    }

    override fun showToast(@StringRes messageId: Int) {
        // getString needs an attached fragment, so the call is skipped once the context is gone.
        if (context == null) return
        activity?.runOnUiThread {
            Toast.makeText(context, getString(messageId), Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        private const val MEASURE_GROUP_TYPE_ARG_KEY = "MEASURE_GROUP_TYPE_ARG_KEY"
        /**
         * Storing the type in the arguments lets onCreate read it again when the framework
         * recreates the fragment.
         */
        fun newInstance(measureGroupType: Int) = ListMeasuresFragment().apply {
            arguments = Bundle().apply {
                putInt(MEASURE_GROUP_TYPE_ARG_KEY, measureGroupType)
            }
        }
    }

}
