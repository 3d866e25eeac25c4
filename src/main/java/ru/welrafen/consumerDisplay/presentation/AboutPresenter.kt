/*
 * Fills the about view with a fixed version string when the view is created, and keeps no state to
 * release on destroy.
 */
package ru.welrafen.consumerDisplay.presentation

import ru.welrafen.consumerDisplay.presentation.abstractions.IPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IAboutView

class AboutPresenter : IPresenter<IAboutView> {
    override fun onViewCreated(view: IAboutView) {
        view.setVersion("1.23.0131.1")
    }

    override fun onDestroy() {
    }
}
