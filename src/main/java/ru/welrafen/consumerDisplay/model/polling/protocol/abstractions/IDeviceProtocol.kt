/*
 * Declares a device protocol that reads and writes sequences of parameters in suspending calls.
 */
package ru.welrafen.consumerDisplay.model.polling.protocol.abstractions

import ru.welrafen.consumerDisplay.model.parameters.abstractions.IParameter

interface IDeviceProtocol {
    suspend fun read(parameters: Sequence<IParameter>)

    suspend fun write(parameters: Sequence<IParameter>)
}
