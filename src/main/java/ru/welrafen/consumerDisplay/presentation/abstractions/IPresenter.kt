package ru.welrafen.consumerDisplay.presentation.abstractions

/**
 * Lifecycle contract between a view and its presenter; only creation and destruction must be
 * implemented, the rest default to no-ops.
 */
interface IPresenter<TView> {

    /**
     * Fired when view created
     */
    fun onViewCreated(view: TView)

    /**
     * Fired when view started
     */
    fun onStart() {

    }

    /**
     * Fired when view paused
     */
    fun onPause() {

    }

    /**
     * Fired when view resumed
     */
    fun onResume() {

    }

    /**
     * Fired when view stopped
     */
    fun onStop() {

    }

    /**
     * Fired when view destroyed
     */
    fun onDestroy()
}
