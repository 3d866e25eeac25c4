/*
 * Shows a greeting page with one next button, whose click goes to HelloPresenter; the presenter
 * calls back startDevicesActivity to open DevicesActivity. The presenter is attached in onCreate,
 * before the layout exists, while the button is bound later in onViewCreated.
 */
package ru.welrafen.consumerDisplay.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.HelloPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IHelloView
import ru.welrafen.consumerDisplay.view.devices.DevicesActivity

/**
 * A simple [Fragment] subclass.
 * Use the [HelloFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class HelloFragment :
    Fragment(),
    IHelloView,
    View.OnClickListener {

    private val presenter = HelloPresenter()

    private lateinit var nextButton: AppCompatButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.onViewCreated(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_hello, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nextButton = view.findViewById(R.id.hello_next_button)
        // The fragment itself handles the click, and onClick checks that the source is this
        // button.
        nextButton.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // nextButton is read here, so it must have been bound in onViewCreated first.
        nextButton.setOnClickListener(null)
        presenter.onDestroy()
    }

    override fun onClick(view: View?) {
        if (view == nextButton) {
            presenter.onNextClick()
        }
    }

    override fun startDevicesActivity() {
        // The fragment's host activity is the context used to start DevicesActivity.
        startActivity(Intent(activity, DevicesActivity::class.java))
    }

    companion object {
        /**
         * JvmStatic lets Java code call newInstance as a static method on HelloFragment.
         */
        @JvmStatic
        fun newInstance(): HelloFragment {
            return HelloFragment()
        }
    }
}
