package ru.welrafen.consumerDisplay.model.parametersProvider.abstractions

import ru.welrafen.consumerDisplay.model.common.callbacks.ICallbackPublisher
import ru.welrafen.consumerDisplay.model.parameters.abstractions.IParameter
import ru.welrafen.consumerDisplay.model.parameters.abstractions.ITypedParameter

/**
 * Reads the current device's parameters in the background and publishes the progress to
 * IParametersProviderCallback listeners.
 */
interface IParametersProvider : ICallbackPublisher<IParametersProviderCallback> {
    /**
     * Check this before calling refresh to tell whether a refresh is already underway.
     */
    val isRefreshRunning: Boolean

    /**
     * The error of the last refresh or write, or null if it succeeded.
     */
    val lastException: Exception?

    /**
     * Id of the device whose values are held; an empty id asks for a fresh poll.
     */
    var deviceId: String

    /**
     * Runs in the background; the outcome reaches listeners through onRefreshStart,
     * onRefreshFinish or onRefreshFailed.
     */
    fun refresh()
    fun cancelRefresh()

    /**
     * Returns the parameters of one group, or null for an unknown group type.
     */
    fun getGroup(groupType: Int): Array<ITypedParameter<*>>?

    fun writeParameter(parameter: IParameter)
}
