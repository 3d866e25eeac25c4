/*
 * Bridges an Android Bluetooth LE GATT link to the suspending IChannel calls. connect may first
 * scan for the device, then opens GATT, writes the protocol byte and the 4-byte password, and
 * turns on notifications for the data characteristic. Each step issues a GATT request inside
 * runWithTimeout, which parks the coroutine in the one currentContinuation slot until a callback
 * ends it through resumeContinuation or the timeout fires. send wraps the payload in a CRC frame
 * and clears lastReadFrame, and receive then waits for the next notification and copies out its
 * body; connect must come first.
 */
package ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import ru.welrafen.consumerDisplay.model.polling.channels.abstractions.IChannel
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.BluetoothException
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.BluetoothHelper
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.FoundBluetoothDevice
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.IBluetoothScanner
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.IBluetoothScannerCallback

/**
 * Класс реализует канал связи Bluetooth для устройств компании Мир
 */
class BluetoothChannelMir(
    private val context: Context,
    private val bluetoothHelper: BluetoothHelper,
    private val deviceMacAddress: String,
    private val devicePassword: UInt,
    private val protocolType: Byte,
    private val bluetoothScanner: IBluetoothScanner,
) : BluetoothGattCallback(), IBluetoothScannerCallback, IChannel {

    companion object {
        // Сервис и идентификаторы характеристик Bluetooth
        private val SPP_SERVICE_UUID = UUID.fromString("4880C12C-FDCB-4077-8920-A450D7F9B907")
        private val SPP_CHARACTERISTIC_UUID = UUID.fromString("FEC26EC4-6D71-4442-9F81-55BC21D658D6")
        private val PROTO_SELECTOR_CHARACTERISTIC_UUID = UUID.fromString("B3F7E595-2951-42FA-879E-0D9DFA5E846E")
        private val PIN_CODE_SERVICE_UUID = UUID.fromString("53367898-FDD5-46CC-81E6-B79A008CE1AD")
        private val ENTER_PIN_CODE_CHARACTERISTIC_UUID = UUID.fromString("D24A5138-1448-48EA-A983-F7DF274C6D89")

        /**
         * Both waits are in milliseconds, as withTimeout takes them, so 10000 is ten seconds per
         * GATT step.
         */
        private const val RESPONSE_TIMEOUT_DEFAULT = 10000L
        private const val SEARCH_TIMEOUT_DEFAULT = 10000L

        /**
         * Вспомогательный буфер для постоянного хранения пароля
         */
        private val passwordBuffer = ByteArray(4)
    }

    /**
     * Set only after the GATT connect wait returns; it is cleared by disconnect, by a failed
     * connect and by the connection state callbacks.
     */
    private var isConnected = false
    private var gatt : BluetoothGatt? = null
    /**
     * The single pending wait. runWithTimeout stores it and resumeContinuation takes it, so
     * overlapping requests would share this slot.
     */
    private var currentContinuation: Continuation<Unit>? = null
    /**
     * The last value notified on the data characteristic. send clears it, and receive does not, so
     * repeated receive calls return the same frame until the next send.
     */
    private var lastReadFrame : ByteArray? = null
    /**
     * Holds each outgoing frame and also serves as the lock in resumeContinuation. A frame takes
     * payload length plus 4 bytes, so payloads above 251 bytes do not fit and send reports
     * BluetoothException(4).
     */
    private val internalBuffer: ByteArray = ByteArray(255)
    private var sppCharacteristic: BluetoothGattCharacteristic? = null
    private var protocolSelectorCharacteristic: BluetoothGattCharacteristic? = null
    private var passwordCharacteristic: BluetoothGattCharacteristic? = null
    private val responseTimeoutMs = RESPONSE_TIMEOUT_DEFAULT
    private val searchTimeoutMs = SEARCH_TIMEOUT_DEFAULT


    /**
     * Подключение к терминалу
     *
     * @throws BluetoothException исключение Bluetooth
     */
    override suspend fun connect() {
        // A second connect on a live link does nothing.
        if (isConnected) {return}

        // Если службы не могут быть запущены, выдаём соответствующее исключение
        bluetoothHelper.throwIfServicesNotEnabled()

        // Получаем устройство
        val device = bluetoothHelper.bluetoothManager.adapter.getRemoteDevice(deviceMacAddress)

        // Если тип устройства неизвестен, сначала ищем его сканером
        if (device.type == BluetoothDevice.DEVICE_TYPE_UNKNOWN) {
            // The wait ends when onNewDevice sees this MAC address; a timeout or any other failure
            // becomes BluetoothException(2).
            try {
                // Запускаем сканер
                runWithTimeout(searchTimeoutMs) {
                    bluetoothScanner.addCallbackListener(this@BluetoothChannelMir)
                    bluetoothScanner.startScan()
                }
            } catch (e: Exception) {
                throw BluetoothException(2)
            } finally {
                // Отключаем listener
                // Останавливаем сканер
                bluetoothScanner.removeCallbackListener(this)
                // The finally block detaches the listener and stops the scan on success and on
                // failure alike.
                bluetoothScanner.stopScan()
            }
        }

        try {
            // подключаемся к GATT
            runWithTimeout(responseTimeoutMs) {
                // This wait ends in onServicesDiscovered after STATE_CONNECTED starts discovery,
                // or fails through onConnectionStateChange with BluetoothException(5).
                gatt = device.connectGatt(context, false, this@BluetoothChannelMir, BluetoothDevice.TRANSPORT_LE)
            }
            isConnected = true

            // назначаем транспортный протокол
            writeCharacteristic(protocolSelectorCharacteristic, byteArrayOf(protocolType))

            // передаем пароль подключения
            writeCharacteristic(passwordCharacteristic, convertPassword(devicePassword))

            // подписываемся на канал обратной связи
            runWithTimeout(responseTimeoutMs) {
                // Notifications need both the local switch here and the descriptor write below,
                // whose result arrives in onDescriptorWrite.
                gatt?.setCharacteristicNotification(sppCharacteristic, true)
                val descriptor = sppCharacteristic?.descriptors?.firstOrNull()
                descriptor?.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                gatt?.writeDescriptor(descriptor)
            }

        } catch (e: Exception) {
            // A failed step releases the link it opened, so the next connect starts afresh.
            gatt?.disconnect()
            gatt?.close()
            gatt = null
            isConnected = false
            // Timeouts and the callback exceptions from any setup step are all reported as
            // BluetoothException(3).
            throw BluetoothException(3)
        }
    }

    override suspend fun disconnect() {
        // Disconnecting an idle channel does nothing.
        if (!isConnected) {return}
        try {
            // Обрываем ожидание чтения Characteristic при наличии такового
            resumeContinuation(BluetoothException(9))

            // Отключаемся
            runWithTimeout(responseTimeoutMs) {
                // The wait ends when onConnectionStateChange reports STATE_DISCONNECTED; a timeout
                // becomes BluetoothException(3).
                gatt?.disconnect()
            }
        }
        catch (e: BluetoothException) {
            throw e
        }
        catch (e: Exception) {
            throw BluetoothException(3)
        }
        finally {
            // The handle is closed and the state reset even when the disconnect wait failed.
            gatt?.close()
            gatt = null
            isConnected = false
        }
    }

    override suspend fun receive(buffer: ByteArray, offset: Int, length: Int): Int {
        if (!isConnected) {throw BluetoothException(9)}
        try {
            // Если данных ещё нет, ждём уведомления от устройства
            if (lastReadFrame == null) {
                // onCharacteristicChanged ends the wait by storing the frame. A frame stored after the
                // check above but before the wait began ends it at once.
                runWithTimeout(responseTimeoutMs) { if (lastReadFrame != null) resumeContinuation() }
            }
            val frame = lastReadFrame
            var frameLength = 0
            if (frame != null && frame.isNotEmpty()) {
                // Frame layout: byte 0, then the body length in byte 1, unsigned, then the body from
                // byte 2. For example, [00, 03, a, b, c] copies a, b and c and returns 3.
                frameLength = frame[1].toInt() and 0xFF
                // The body must fit the caller's length and lie within the frame. Any bytes after
                // the body are not read, so a trailing CRC is not checked.
                if (frameLength > length || frameLength + 2 > frame.size) {
                    throw BluetoothException(4)
                }

                // Записываем тело ответа в выходной буфер
                frame.copyInto(buffer, offset, 2, frameLength + 2)
            }

            // A missing or empty frame yields 0 bytes.
            return frameLength
        } catch (e: BluetoothException){
            throw e
        } catch (e: Exception) {
            throw BluetoothException(4)
        }
    }

    override suspend fun send(buffer: ByteArray, offset: Int, length: Int) {
        if (!isConnected) {throw BluetoothException(9)}
        try {
            // Cleared before writing so the following receive waits for the reply to this request
            // instead of reusing an older frame.
            lastReadFrame = null
            val newLength = wrapToProto(buffer, offset, length, internalBuffer)
            // Suspends until onCharacteristicWrite reports the result.
            writeCharacteristic(sppCharacteristic, internalBuffer.sliceArray(0 until newLength))
        } catch (e: BluetoothException){
            throw e
        } catch (e: Exception) {
            throw BluetoothException(4)
        }
    }

    override fun onNewDevice(newDevice: FoundBluetoothDevice) {
        super.onNewDevice(newDevice)
        // The address must match exactly as a string before the scan wait ends.
        if (newDevice.deviceMacAddress == deviceMacAddress) {resumeContinuation()}
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            // This blocks the callback thread for the 500 ms pause, then fails any pending wait
            // with BluetoothException(5).
            runBlocking {
                gatt?.disconnect()
                // Пауза перед закрытием соединения
                delay(500L)
                gatt?.close()
                isConnected = false
                resumeContinuation(BluetoothException(5))
            }
            return
        }

        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                // Discovery starts only when no bonding is in progress; while BOND_BONDING, the
                // connect wait runs on until its timeout.
                if ((gatt?.device?.bondState == BluetoothDevice.BOND_NONE) || (gatt?.device?.bondState == BluetoothDevice.BOND_BONDED)) {
                    gatt?.discoverServices()
                }
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                gatt?.close()
                isConnected = false
                // Ends the disconnect wait normally.
                resumeContinuation()
            }
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            // Only drops the link; the pending wait ends when the later STATE_DISCONNECTED
            // callback arrives.
            gatt?.disconnect()

            return
        }
        gatt.let {
            val sppService = gatt?.getService(SPP_SERVICE_UUID)
            protocolSelectorCharacteristic = sppService?.getCharacteristic(PROTO_SELECTOR_CHARACTERISTIC_UUID)
            // Any characteristic not found stays null, and the later write to it fails in
            // writeCharacteristic.
            passwordCharacteristic = gatt?.getService(PIN_CODE_SERVICE_UUID)?.getCharacteristic(ENTER_PIN_CODE_CHARACTERISTIC_UUID)
            sppCharacteristic = sppService?.getCharacteristic(SPP_CHARACTERISTIC_UUID)
        }

        resumeContinuation()
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
        // A failed write on the data characteristic maps to 4, as in send, and on a setup
        // characteristic to 3, as in connect.
        resumeContinuation(if (status == BluetoothGatt.GATT_SUCCESS) {null} else {BluetoothException(if (characteristic === sppCharacteristic) 4 else 3)})
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
        if (characteristic?.uuid == SPP_CHARACTERISTIC_UUID) {
            // With no wait pending, resumeContinuation does nothing and the frame waits here for
            // the next receive.
            lastReadFrame = characteristic?.value
            resumeContinuation()
        }
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        // Completes the notification step of connect.
        resumeContinuation(if (status == BluetoothGatt.GATT_SUCCESS) {null} else {BluetoothException(3)})
    }

    private suspend fun writeCharacteristic(characteristic : BluetoothGattCharacteristic?, value: ByteArray) {
        runWithTimeout(responseTimeoutMs) {
            if (characteristic == null || gatt == null) {
                // The continuation is already stored when this block runs, so failing here ends
                // the wait at once instead of after the timeout.
                resumeContinuation(BluetoothException(if (characteristic === sppCharacteristic) 4 else 3))
            } else {
                characteristic.value = value
                // A false return means the request was not queued, so no callback will follow and
                // the wait is ended here.
                if (!gatt!!.writeCharacteristic(characteristic)) {
                    resumeContinuation(BluetoothException(if (characteristic === sppCharacteristic) 4 else 3))
                }
            }
        }
    }

    private suspend inline fun runWithTimeout(timeout: Long, crossinline block: () -> Unit) {
        withTimeout(timeout) {
            // The block runs inside the suspension lambda, which is why it cannot suspend and is
            // crossinline.
            return@withTimeout suspendCancellableCoroutine<Unit> { continuation ->
                // Ожидание завершается одним из колбэков GATT через resumeContinuation
                currentContinuation = continuation

                block()
            }
        }
    }

    private fun resumeContinuation(exception: Exception? = null) {
        var continuation: Continuation<Unit>
        synchronized(internalBuffer) {
            // Taking and clearing the slot under one lock resumes each continuation at most once
            // when callbacks race, and a call with nothing pending returns here.
            continuation = currentContinuation ?: return@resumeContinuation
            currentContinuation = null
        }

        if (exception == null) {
            // Resuming happens outside the lock, since the resumed coroutine may store a new
            // continuation.
            continuation.resume(Unit)
        }
        else {
            continuation.resumeWithException(exception)
        }
    }

    /**
     * Возвращает размер фрейма
     */
    private fun wrapToProto(sourceBuffer: ByteArray, offset: Int, length: Int, destBuffer: ByteArray): Int {
        destBuffer[0] = 0x00
        // Stores the payload length as one byte in the header.
        destBuffer[1] = length.toByte()
        sourceBuffer.copyInto(destBuffer, 2, offset, offset + length)
        // The CRC covers the header and body, length + 2 bytes. For a body a, b, c the frame is
        // 00, 03, a, b, c, CRC high, CRC low, and 7 is returned.
        val crc = calcCrc16(destBuffer, length + 2).toInt()
        destBuffer[length + 2] = (crc ushr 8).toByte()
        destBuffer[length + 3] = (crc and 0xFF).toByte()

        return length + 4
    }

    /**
     * Расчёт CRC16
     */
    private fun calcCrc16(data: ByteArray, count: Int): UShort {
        // Initial value 0xFFFF, polynomial 0x1021, most significant bit first, with no final XOR.
        var crc = 0xFFFF
        for (b in 0 until count) {
            // Negative bytes sign-extend, but that only sets bits above 15, which the 0x8000 test
            // and the final toUShort ignore, so the result matches unsigned bytes.
            crc = crc xor ((data[b].toInt()) shl 8)
            for (i in 0 until 8) {
                crc = if ((crc and 0x8000) > 0) {
                    (crc shl 1) xor 0x1021
                }
                else {
                    crc shl 1
                }
            }
        }

        return crc.toUShort()
    }

    private fun convertPassword(password: UInt): ByteArray {
        for (i in 0..3) {
            // Least significant byte first: 0x01020304 becomes 04, 03, 02, 01.
            passwordBuffer[i] = ((password.toInt() shr (8*i)) and 0xFF).toByte()
        }

        // Returns the companion buffer itself, shared by every instance of this class.
        return passwordBuffer
    }

}
