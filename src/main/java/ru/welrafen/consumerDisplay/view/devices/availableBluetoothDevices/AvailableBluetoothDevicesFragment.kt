/*
 * This screen lists Bluetooth devices and acts as the view that the presenter drives. Lifecycle
 * callbacks are forwarded to the presenter. The presenter calls back to report list inserts,
 * removals and full changes to the adapter. It also calls back to set the placeholder text, toggle
 * the progress bar, list and placeholder visibility, open the password dialog or close the
 * activity. Most setters post their change through runOnUiThread, so the presenter can call them
 * from other threads. When the fragment has no activity, those updates are dropped.
 */
package ru.welrafen.consumerDisplay.view.devices.availableBluetoothDevices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.di.ICore
import ru.welrafen.consumerDisplay.presentation.AvailableBluetoothDevicesPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IAvailableBluetoothDevicesView
import ru.welrafen.consumerDisplay.view.dialogs.InputDialogFragment

class AvailableBluetoothDevicesFragment : Fragment(), IAvailableBluetoothDevicesView {

    private val core: ICore = App.core

    private lateinit var recyclerView: RecyclerView
    private lateinit var stubView: TextView
    private lateinit var progressBar: View

    /**
     * Both are built with the fragment, and the adapter and every row holder share this one
     * presenter instance.
     */
    private val presenter: AvailableBluetoothDevicesPresenter = AvailableBluetoothDevicesPresenter(core)
    private val adapter = AvailableBluetoothDeviceRowAdapter(presenter)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_available_bluetooth_devices, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stubView = view.findViewById(R.id.available_devices_stub_tv)
        progressBar = view.findViewById(R.id.search_device_progress_bar)
        recyclerView = view.findViewById(R.id.bluetooth_device_recycler_view)
        recyclerView.adapter = adapter
        // This must run after the three lateinit views are assigned above; a presenter callback
        // arriving earlier would throw on the unset property.
        this.presenter.onViewCreated(this)
    }

    override fun onResume() {
        super.onResume()
        this.presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        this.presenter.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.presenter.onDestroy()
    }


    /**
     * The position must be the index the presenter's data already has for the new item. Unlike the
     * setters below, these notify calls are not posted through runOnUiThread and run on the
     * caller's thread.
     */
    override fun addItem(position: Int) {
        this.adapter.notifyItemInserted(position)
    }

    override fun removeItem(position: Int) {
        this.adapter.notifyItemRemoved(position)
    }

    override fun notifyDataSetChanged() {
        this.adapter.notifyDataSetChanged()
    }

    override fun showEnterPasswordDialog() {
        // The dialog receives the presenter, so the entered password goes straight to it. It is
        // shown with this fragment's own tag, which may be null.
        InputDialogFragment(this.presenter).show(childFragmentManager, tag)
    }

    override fun setStubText(messageId: Int) {
        this.activity?.runOnUiThread {
            this.stubView.setText(messageId)
        }
    }

    /**
     * String ids are resolved on the calling thread before posting; for example, delimiter ", "
     * and two ids give "first, second".
     */
    override fun setStubText(delimiter: String, vararg messagesIds: Int) {
        val s = messagesIds.joinToString(separator = delimiter) {
            getString(it)
        }
        this.activity?.runOnUiThread {
            this.stubView.text = s
        }
    }

    override fun setProgressBarVisibility(isVisible: Boolean) {
        this.activity?.runOnUiThread {
            if(isVisible) {
                this.progressBar.visibility = View.VISIBLE
            } else {
                // GONE also removes the bar from layout, unlike INVISIBLE.
                this.progressBar.visibility = View.GONE
            }
        }
    }

    override fun setVisibilityDevicesList(isVisible: Boolean) {
        this.activity?.runOnUiThread {
            this.recyclerView.visibility = if(isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun setVisibilityStubView(isVisible: Boolean) {
        this.activity?.runOnUiThread {
            this.stubView.visibility = if(isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * This finishes the host activity rather than starting a new one; it does nothing if the
     * fragment is detached.
     */
    override fun goToMainActivity() {
        activity?.finish()
    }

}
