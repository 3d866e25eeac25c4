/*
 * Listener for refresh and write events of a parameters provider; each method has an empty
 * default, so listeners override only what they need.
 */
package ru.welrafen.consumerDisplay.model.parametersProvider.abstractions

import ru.welrafen.consumerDisplay.model.parameters.abstractions.ITypedParameter

interface IParametersProviderCallback {
    fun onRefreshStart() {}
    fun onRefreshFinish() {}
    fun onRefreshFailed(throwable: Throwable) {}
    fun onParameterWritten(parameter: ITypedParameter<*>) {}
    fun onWriteFailed(obisCode: Long, throwable: Throwable) {}
}
