package ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions

/**
 * Status codes: 0 Bluetooth off, 1 location off, 2 device not found, 3 connect failed, 4 data
 * exchange failed, 5 disconnected by the device, 6 no Bluetooth, 7 no location provider, 9 channel
 * not connected.
 */
class BluetoothException(val statusCode: Int) : Exception("Bluetooth status $statusCode")
