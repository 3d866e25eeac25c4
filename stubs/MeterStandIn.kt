/*
 * Stand-in for the electricity meter, a Bluetooth LE device that cannot be had here. It is not the
 * meter's firmware: it plugs into Robolectric's Bluetooth shadows and answers the app's GATT calls
 * and DP frames with the screens of a simple display menu built from the readings it is given.
 */
package stubs

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.content.Context
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.UUID
import org.robolectric.Shadows.shadowOf

/**
 * A meter that advertises as [name] at [macAddress] and accepts [password].
 *
 * [autoSpin] is the list its display runs through; [groups] holds the items of the menu groups 1
 * (current measures), 2 (month measures) and 4 (device info); group 3 is the relay, group 5 the
 * [diagnosticsCodes]. Each reading is an OBIS id and the text the display shows.
 */
class MeterStandIn(
    val name: String,
    val macAddress: String,
    val password: UInt,
    private val autoSpin: List<Pair<Long, String>>,
    private val groups: Map<Int, List<Pair<Long, String>>>,
    var isRelayOn: Boolean,
    private val diagnosticsCodes: List<Int>,
) {
    /**
     * While false, a connection attempt fails as it does when the meter is out of radio range.
     */
    var isInReach = true

    /**
     * How many more frames are answered before the link drops once; negative never drops it.
     */
    var framesBeforeLinkLoss = -1

    /**
     * Frames received, bad ones included.
     */
    var receivedFrames = 0
        private set

    private enum class Mode { AUTO_SPIN, MENU, ITEM }

    private var mode = Mode.AUTO_SPIN
    private var autoSpinIndex = 0
    private var group = 1
    private var item = 1

    /**
     * Makes the meter visible to BLE scans and ready for connections.
     */
    fun install(context: Context) {
        val adapter = context.getSystemService(BluetoothManager::class.java).adapter
        val device = adapter.getRemoteDevice(macAddress)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { gatt -> onNewConnection(gatt) }
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, null, -60, 0L))
    }

    private fun onNewConnection(gatt: BluetoothGatt) {
        val shadowGatt = shadowOf(gatt)
        val appCallback = shadowGatt.gattCallback
        if (!isInReach) {
            appCallback.onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED)
            return
        }
        mode = Mode.AUTO_SPIN
        autoSpinIndex = 0
        val sppService = BluetoothGattService(SPP_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val spp = writableCharacteristic(SPP_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY)
        spp.addDescriptor(BluetoothGattDescriptor(NOTIFICATION_DESCRIPTOR_UUID, BluetoothGattDescriptor.PERMISSION_WRITE))
        sppService.addCharacteristic(spp)
        sppService.addCharacteristic(writableCharacteristic(PROTOCOL_SELECTOR_CHARACTERISTIC_UUID, 0))
        val pinService = BluetoothGattService(PIN_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        pinService.addCharacteristic(writableCharacteristic(PIN_CHARACTERISTIC_UUID, 0))
        shadowGatt.addDiscoverableService(sppService)
        shadowGatt.addDiscoverableService(pinService)
        shadowGatt.allowCharacteristicNotification(spp)
        shadowGatt.setGattCallback(MeterGattCallback(appCallback))
        shadowGatt.notifyConnection(macAddress)
    }

    private fun writableCharacteristic(uuid: UUID, extraProperties: Int) = BluetoothGattCharacteristic(
        uuid, BluetoothGattCharacteristic.PROPERTY_WRITE or extraProperties, BluetoothGattCharacteristic.PERMISSION_WRITE)

    /**
     * Passes every event on to the app's callback; written characteristics are the meter's input.
     */
    private inner class MeterGattCallback(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        private var isPinAccepted = false

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            app.onConnectionStateChange(gatt, status, newState)

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
            app.onDescriptorWrite(gatt, descriptor, status)

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val value = characteristic.value
            when (characteristic.uuid) {
                PIN_CHARACTERISTIC_UUID -> {
                    isPinAccepted = value.size == 4 &&
                        ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).int.toUInt() == password
                    app.onCharacteristicWrite(gatt, characteristic,
                        if (isPinAccepted) BluetoothGatt.GATT_SUCCESS else BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION)
                }
                SPP_CHARACTERISTIC_UUID -> {
                    receivedFrames++
                    if (framesBeforeLinkLoss == 0) {
                        framesBeforeLinkLoss = -1
                        app.onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED)
                        return
                    }
                    if (framesBeforeLinkLoss > 0) framesBeforeLinkLoss--
                    app.onCharacteristicWrite(gatt, characteristic, status)
                    val body = if (isPinAccepted) answer(value) else ByteArray(0)
                    val reply = byteArrayOf(0, body.size.toByte()) + body
                    characteristic.value = reply
                    app.onCharacteristicChanged(gatt, characteristic, reply)
                }
                else -> app.onCharacteristicWrite(gatt, characteristic, status)
            }
        }
    }

    /**
     * The body of the reply to one frame; an empty body for a frame that fails its CRC.
     */
    private fun answer(frame: ByteArray): ByteArray {
        val length = if (frame.size >= 2) frame[1].toInt() and 0xFF else -1
        if (length != 1 || frame.size != length + 4) return ByteArray(0)
        val crc = crc16(frame, length + 2)
        if ((frame[length + 2].toInt() and 0xFF) != crc ushr 8 || (frame[length + 3].toInt() and 0xFF) != crc and 0xFF)
            return ByteArray(0)
        val button = frame[2].toInt() and 0xFF
        when (button) {
            STATE_REQUEST -> return stateScreen()
            DISPLAY_RUNNING -> mode = Mode.AUTO_SPIN
            else -> when (mode) {
                Mode.AUTO_SPIN -> when (button) {
                    RIGHT_SHORT -> autoSpinIndex = (autoSpinIndex + 1) % autoSpin.size
                    LEFT_LONG -> { mode = Mode.MENU; group = 1 }
                }
                Mode.MENU -> when (button) {
                    LEFT_SHORT -> group = group % GROUPS_COUNT + 1
                    RIGHT_SHORT -> { mode = Mode.ITEM; item = 1 }
                }
                Mode.ITEM -> when (button) {
                    RIGHT_SHORT -> item = item % itemsCount() + 1
                    LEFT_SHORT -> mode = Mode.MENU
                    RIGHT_LONG -> if (group == RELAY_GROUP) isRelayOn = !isRelayOn
                }
            }
        }
        return when (mode) {
            Mode.AUTO_SPIN -> autoSpinScreen(autoSpin[autoSpinIndex])
            Mode.MENU -> byteArrayOf(0, 0, group.toByte(), 0, GROUPS_COUNT.toByte())
            Mode.ITEM -> itemScreen()
        }
    }

    private fun itemsCount() = when (group) {
        RELAY_GROUP -> 1
        DIAGNOSTICS_GROUP -> diagnosticsCodes.size
        else -> groups[group]?.size ?: 0
    }

    private fun stateScreen() = ByteArray(12).also { it[10] = relayByte() }

    private fun relayByte(): Byte = if (isRelayOn) 2 else 1

    /**
     * n = body[4] bytes of symbols, then the OBIS id at 6 + n, its value length at 15 + n, the text
     * from 16 + n.
     */
    private fun autoSpinScreen(reading: Pair<Long, String>): ByteArray {
        val symbols = byteArrayOf(0x11, 0x22, 0x33)
        val text = reading.second.toByteArray(CHARSET)
        val body = ByteArray(16 + symbols.size + text.size)
        body[4] = symbols.size.toByte()
        ByteBuffer.wrap(body, 6 + symbols.size, 8).putLong(reading.first)
        body[15 + symbols.size] = text.size.toByte()
        text.copyInto(body, 16 + symbols.size)
        return body
    }

    /**
     * Item number at 2, item count at 4, OBIS id at 10..17, L = body[19] bytes of symbols, the value
     * length at 21 + L, the text from 22 + L. A diagnostics item carries its comment from 30, its
     * length at 29.
     */
    private fun itemScreen(): ByteArray {
        if (group == RELAY_GROUP) return byteArrayOf(0, 0, relayByte(), 0, 1, 0)
        val (id, text) = if (group == DIAGNOSTICS_GROUP)
            Pair(-1L, "Событие (%02d)".format(diagnosticsCodes[item - 1]))
        else groups.getValue(group)[item - 1]
        val bytes = text.toByteArray(CHARSET)
        val symbols = byteArrayOf(0x44, 0x55)
        val body = ByteArray(maxOf(22 + symbols.size + bytes.size, 30 + bytes.size))
        body[2] = item.toByte()
        body[4] = itemsCount().toByte()
        ByteBuffer.wrap(body, 10, 8).putLong(id)
        if (group == DIAGNOSTICS_GROUP) {
            body[29] = bytes.size.toByte()
            bytes.copyInto(body, 30)
        } else {
            body[19] = symbols.size.toByte()
            symbols.copyInto(body, 20)
            body[21 + symbols.size] = bytes.size.toByte()
            bytes.copyInto(body, 22 + symbols.size)
        }
        return body
    }

    companion object {
        val SPP_SERVICE_UUID: UUID = UUID.fromString("4880C12C-FDCB-4077-8920-A450D7F9B907")
        val SPP_CHARACTERISTIC_UUID: UUID = UUID.fromString("FEC26EC4-6D71-4442-9F81-55BC21D658D6")
        val PROTOCOL_SELECTOR_CHARACTERISTIC_UUID: UUID = UUID.fromString("B3F7E595-2951-42FA-879E-0D9DFA5E846E")
        val PIN_SERVICE_UUID: UUID = UUID.fromString("53367898-FDD5-46CC-81E6-B79A008CE1AD")
        val PIN_CHARACTERISTIC_UUID: UUID = UUID.fromString("D24A5138-1448-48EA-A983-F7DF274C6D89")
        private val NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")
        private val CHARSET = Charset.forName("Windows-1251")
        private const val GATT_ERROR = 133
        private const val GROUPS_COUNT = 5
        private const val RELAY_GROUP = 3
        private const val DIAGNOSTICS_GROUP = 5
        private const val LEFT_SHORT = 0x01
        private const val LEFT_LONG = 0x02
        private const val RIGHT_SHORT = 0x08
        private const val RIGHT_LONG = 0x10
        private const val DISPLAY_RUNNING = 0xEE
        private const val STATE_REQUEST = 0xFD

        /**
         * CRC-16 with initial value 0xFFFF and polynomial 0x1021, most significant bit first.
         */
        fun crc16(data: ByteArray, count: Int): Int {
            var crc = 0xFFFF
            for (index in 0 until count) {
                crc = crc xor ((data[index].toInt() and 0xFF) shl 8)
                repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
                crc = crc and 0xFFFF
            }
            return crc
        }
    }
}
