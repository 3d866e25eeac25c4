/*
 * Lists the parameters of one measure group, whose type is passed in through the fragment
 * arguments. onCreate reads that type and builds a ListMeasuresPresenter from
 * App.core.parametersProvider. The same presenter is shared with a DeviceInfoRowAdapter, which
 * gets its row count and row contents from it. The presenter drives the screen through
 * refreshItems and showToast, and both post their work to the UI thread.
 */
package ru.welrafen.consumerDisplay.view.tabs.measures.deviceInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.presentation.ListMeasuresPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IListMeasuresView

/**
 * A simple [Fragment] subclass.
 * Use the [DeviceInfoFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DeviceInfoFragment : Fragment(), IListMeasuresView {
    /**
     * This is 0 only until onCreate copies the value from the arguments.
     */
    private var measureGroupType: Int = 0

    private lateinit var presenter: ListMeasuresPresenter

    private lateinit var adapter: DeviceInfoRowAdapter

    companion object {
        private const val MEASURE_GROUP_TYPE_ARG_KEY = "MEASURE_GROUP_TYPE_ARG_KEY"

        fun newInstance(measureGroupType: Int): DeviceInfoFragment =
            DeviceInfoFragment().apply {
                arguments = Bundle().apply { putInt(MEASURE_GROUP_TYPE_ARG_KEY, measureGroupType) }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.getInt returns 0 for a missing key, so the exception fires only when the
        // arguments bundle itself is null.
        measureGroupType = arguments?.getInt(MEASURE_GROUP_TYPE_ARG_KEY)?:
            throw IllegalArgumentException(MEASURE_GROUP_TYPE_ARG_KEY)

        // The presenter and adapter are created once per fragment instance, so they outlive any
        // recreation of the view.
        presenter = ListMeasuresPresenter(App.core.parametersProvider, measureGroupType)

        adapter = DeviceInfoRowAdapter(presenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_device_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached before the presenter starts, so the list has a target when the
        // first updates arrive.
        view.findViewById<RecyclerView>(R.id.device_info_recycler_view).adapter = adapter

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
        // The whole data set is invalidated, so every visible row is rebound from the presenter.
        activity?.runOnUiThread { adapter.notifyDataSetChanged() }
    }

    override fun showToast(messageId: Int) {
        // This returns early when the fragment is detached, since getString in the posted block
        // needs a context.
        if (context == null)
            return
        activity?.runOnUiThread {
            Toast.makeText(
                context,
                getString(messageId),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
