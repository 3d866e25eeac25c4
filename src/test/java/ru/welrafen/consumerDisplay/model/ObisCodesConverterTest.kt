/*
 * Checks that an OBIS code written into a larger buffer at an offset reads back from that offset
 * as its eight bytes only, leaving the filler bytes around it out.
 */
package ru.welrafen.consumerDisplay.model

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.welrafen.consumerDisplay.model.parameters.ObisCodesConverter

class ObisCodesConverterTest {

    @Test
    fun aCodeInsideALargerBufferReadsAsItsEightBytesOnly() {
        val buffer = ByteArray(14) { 7 }
        ObisCodesConverter.getObisInBytes(ObisCodesConverter.getObisInLong("1.0.1.8.0.255"), buffer, 3)

        // Bytes read as signed, so 255 prints as -1; the six-part code comes back as eight values
        // with two leading zeros, and the 7s filling the buffer appear nowhere.
        assertEquals("0.0.1.0.1.8.0.-1", ObisCodesConverter.getObisInString(buffer, 3))
    }
}
