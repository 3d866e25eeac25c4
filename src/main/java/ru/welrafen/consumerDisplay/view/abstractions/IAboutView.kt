package ru.welrafen.consumerDisplay.view.abstractions

/**
 * Интерфейс, описывающий поведение фрагмента информации о системе
 */
interface IAboutView {
    /**
     * Receives the version as an already formatted string for display.
     */
    fun setVersion (version : String)
}
