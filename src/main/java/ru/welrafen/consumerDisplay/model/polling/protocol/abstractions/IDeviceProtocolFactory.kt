/*
 * Declares a factory that builds a device protocol or returns null.
 */
package ru.welrafen.consumerDisplay.model.polling.protocol.abstractions

interface IDeviceProtocolFactory {
    fun create(): IDeviceProtocol?
}
