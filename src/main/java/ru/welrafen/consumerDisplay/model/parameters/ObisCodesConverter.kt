/*
 * Converts a code between three forms: a Long, eight big-endian bytes inside an array, and
 * dot-separated text. Each form is read through a ByteBuffer view at a caller-given offset.
 */
package ru.welrafen.consumerDisplay.model.parameters

import java.nio.ByteBuffer

object ObisCodesConverter {

    private const val BYTE_LENGTH_BITS = 8
    private const val LONG_LENGTH_BYTES = 8
    private const val OBIS_OFFSET_BYTES = 2
    private const val OBIS_LENGTH_BYTES = 6

    /**
     * Reads the eight bytes from offset with the most significant byte first. wrap throws
     * IndexOutOfBoundsException if fewer than eight bytes remain.
     */
    fun getObisInLong(buffer: ByteArray, offset: Int): Long {
        val byteBuffer = ByteBuffer.wrap(buffer, offset, LONG_LENGTH_BYTES)
        return byteBuffer.long
    }

    /**
     * Group n sets the bits starting at (n+2)*8, so "1.2" gives 0x02010000. A non-numeric group
     * throws NumberFormatException.
     */
    fun getObisInLong(source: String): Long {
        var result : Long = 0
        // Each dot-separated group becomes one byte, placed above the two low offset bytes
        source.splitToSequence('.').forEachIndexed { index, item ->
            result = result or (item.toLong() shl ((index + OBIS_OFFSET_BYTES) * BYTE_LENGTH_BITS))
        }
        return result
    }

    fun getObisInBytes(obis: Long, buffer: ByteArray, offset: Int) {
        val byteBuffer = ByteBuffer.wrap(buffer, offset, LONG_LENGTH_BYTES)
        byteBuffer.putLong(obis)
    }

    /**
     * Prints all eight bytes as signed numbers, from the last byte to the first. Bytes
     * 0,0,0,0,2,1,0,0 give "0.0.1.2.0.0.0.0".
     */
    fun getObisInString(buffer: ByteArray, offset: Int): String {
        val byteBuffer = ByteBuffer.wrap(buffer, offset, LONG_LENGTH_BYTES)
        val result = StringBuffer()

        // get(i) ignores the buffer position, so i runs over the absolute indices offset to
        // offset+7.
        for (i in byteBuffer.position() until byteBuffer.limit()) {
            result.insert(0, byteBuffer.get(i))
            if (i < byteBuffer.limit() - 1)
                result.insert(0, '.')
        }

        return result.toString()
    }
}
