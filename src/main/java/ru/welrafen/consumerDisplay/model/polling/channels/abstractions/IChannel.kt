package ru.welrafen.consumerDisplay.model.polling.channels.abstractions

/**
 * A byte channel to a device; every call suspends until the exchange ends.
 */
interface IChannel {
    /**
     * receive returns the reply size, which can be less than length; read only that many bytes.
     */
    suspend fun connect()
    suspend fun disconnect()

    /**
     * Sends length bytes of buffer starting at offset.
     */
    suspend fun send(buffer: ByteArray, offset: Int, length: Int)

    /**
     * Copies the next reply into buffer at offset, at most length bytes, and returns its size.
     */
    suspend fun receive(buffer: ByteArray, offset: Int, length: Int): Int
}
