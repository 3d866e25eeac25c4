/*
 * Shows the list of associated Bluetooth devices and serves as the IAssociatedDevicesView for
 * AssociatedBluetoothDevicesPresenter. The presenter and adapter are created together with the
 * fragment, using the storage and parameters provider held by App.core. Once the view has been
 * inflated, the presenter is attached. From then on, calls through the view interface report
 * inserted or removed indices, switch between the list and a stub text, and open the edit or
 * removal dialogs. The dialogs are shown through childFragmentManager, so they belong to this
 * fragment.
 */
package ru.welrafen.consumerDisplay.view.devices.associatedDevices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.presentation.AssociatedBluetoothDevicesPresenter
import ru.welrafen.consumerDisplay.presentation.abstractions.ISupportEditDeviceDialogPresenter
import ru.welrafen.consumerDisplay.presentation.abstractions.ISupportWarningDialogPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IAssociatedDevicesView
import ru.welrafen.consumerDisplay.view.dialogs.EditDeviceDialogFragment
import ru.welrafen.consumerDisplay.view.dialogs.WarningDialogFragment

class AssociatedDevicesFragment: Fragment(), IAssociatedDevicesView {

    private val core = App.core
    /**
     * Because the presenter is a field, it is created once per fragment instance and can outlive a
     * recreated view. It is released only in onDestroy.
     */
    private val presenter = AssociatedBluetoothDevicesPresenter(core.devicesStorage, core.parametersProvider)
    private val adapter = AssociatedDeviceRowAdapter(presenter)

    private lateinit var recyclerView: RecyclerView
    private lateinit var stubView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_associated_devices, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        stubView = view.findViewById(R.id.associates_devices_stub_tv)

        // recyclerView and stubView are assigned before presenter.onViewCreated, because the
        // visibility setters below read these lateinit fields.
        recyclerView = view.findViewById<RecyclerView>(R.id.associated_devices_recycler_view).apply {
            adapter = this@AssociatedDevicesFragment.adapter
        }

        presenter.onViewCreated(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun addItem(index: Int) {
        // index is a position in the presenter's data. The notify calls only tell RecyclerView to
        // rebind and animate, so the presenter's countItems must already include the change when
        // they run.
        adapter.notifyItemInserted(index)
    }

    override fun removeItem(index: Int) {
        adapter.notifyItemRemoved(index)
    }

    override fun notifyDatasetChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun showEditDeviceDialog(editDialogPresenter: ISupportEditDeviceDialogPresenter) {
        EditDeviceDialogFragment(editDialogPresenter).show(childFragmentManager, "")
    }

    override fun showWarningRemoveDialog(warningDialogPresenter: ISupportWarningDialogPresenter) {
        WarningDialogFragment(warningDialogPresenter).show(childFragmentManager, "")
    }

    override fun setVisibilityDevicesList(isVisible: Boolean) {
        // GONE is used rather than INVISIBLE, so the hidden view takes up no space in the layout.
        recyclerView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setVisibilityStubView(isVisible: Boolean) {
        stubView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun goToMainActivity() {
        // Finishes the host activity. If the fragment is no longer attached, activity is null and
        // nothing happens.
        activity?.finish()
    }
}
