/*
 * Contract that the main activity offers its presenter. It can request permissions, save the app
 * version code or request the saved one, start the polling service or the demo, end the update
 * indication, and choose which fragment is shown.
 */
package ru.welrafen.consumerDisplay.view.abstractions

/**
 * Интерфейс, описывающий поведение главной активити системы
 */
interface IMainView {
    fun requestPermissions(permissions : Array<String>)
    fun saveApplicationVersion(appVersionCode : Int)
    fun requestSavedApplicationVersion()
    fun startPollingService()
    fun startDemoActivity()
    fun finishUpdateIndication()
    fun showTabsFragment()
    fun showHelloFragment()
    fun showStatusStubFragment(
            messageId: Int,
            textColorAttrId: Int,
            drawableId: Int
    )
}
