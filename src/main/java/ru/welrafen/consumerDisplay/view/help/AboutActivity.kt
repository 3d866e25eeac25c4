/*
 * Screen that shows the app version; setVersion puts the given text into the version_template
 * string.
 */
package ru.welrafen.consumerDisplay.view.help

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.presentation.AboutPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IAboutView

class AboutActivity : AppCompatActivity(), IAboutView {

    private val presenter = AboutPresenter()

    private lateinit var versionTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        versionTextView = findViewById(R.id.about_version_tv)
        // Called after versionTextView is set, because setVersion writes to it.
        presenter.onViewCreated(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the presenter the screen is gone, after the activity's own teardown.
        presenter.onDestroy()
    }

    override fun setVersion(version: String) {
        versionTextView.text = getString(R.string.version_template, version)
    }
}
