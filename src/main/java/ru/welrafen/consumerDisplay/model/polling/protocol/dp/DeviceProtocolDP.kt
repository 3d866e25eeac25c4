package ru.welrafen.consumerDisplay.model.polling.protocol.dp

import android.util.Log
import java.nio.charset.Charset
import kotlinx.coroutines.delay
import ru.welrafen.consumerDisplay.model.parameters.ObisCodesConverter
import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.IParameter
import ru.welrafen.consumerDisplay.model.parameters.current.RelayMainParameter
import ru.welrafen.consumerDisplay.model.polling.channels.abstractions.IChannel
import ru.welrafen.consumerDisplay.model.polling.protocol.abstractions.IDeviceProtocol

/**
 * Протокол полинга устройства ДП
 */
class DeviceProtocolDP(private val channel: IChannel) : IDeviceProtocol {
  private var currentGroupNumber: Int = 0
  private var currentParameterNumber: Int = 0
  /**
   * 255 bytes is the largest response that can be received. The same buffer is used both to send
   * button codes and to hold responses.
   */
  private val buffer = ByteArray(255)

  override suspend fun read(parameters: Sequence<IParameter>) {
    require(parameters.any()) { "Incorrect count of arguments" }
    val parametersMap = parameters.associateBy { it.id }
    // Resets the resume position so that each call starts a full poll.
    this.currentGroupNumber = 0
    this.currentParameterNumber = 0
    var error: Exception? = null
    var i = 1
    var finished = false
    // Runs up to READ_REPEAT_COUNT attempts. The channel is disconnected in every case, and the
    // delay also follows a failed attempt.
    while (i <= READ_REPEAT_COUNT) {
      try {
        Log.d(LOG_TAG, "Подключение к устройству попытка $i из $READ_REPEAT_COUNT")
        channel.connect()
        Log.d(LOG_TAG, "Подключение к устройству установлено")
        tryPollData(parametersMap)
        finished = true
        break
      } catch (e: Exception) {
        Log.e(LOG_TAG, "Сбой при опросе устройства", e)
        error = e
      } finally {
        Log.d(LOG_TAG, "Отключение от устройства ...")
        channel.disconnect()
        Log.d(LOG_TAG, "Отключение от устройства завершено")
      }
      delay(RECONNECT_DELAY)
      i++
    }
    // The last exception is rethrown only when every attempt failed.
    if (!finished) error?.let { throw it }
  }

  override suspend fun write(parameters: Sequence<IParameter>) {
    require(parameters.count() == 1) { "Incorrect count of arguments" }
    val parameter = parameters.first()
    require(parameter is RelayMainParameter) { "parameter != MAIN_RELAY" }

    // Throws if the value is null, before any connection is made.
    val value: Boolean = parameter.value!!
    try {
      // Переключаем реле, возвращаем реальное состояние, которое получилось
      val actualState = this.execRelay(value)
      parameter.value = actualState // Присваиваем значение, которое в итоге оказалось
    } catch (e: Exception) {
      // On failure the parameter is set to the opposite of the requested value, as if the switch
      // did not take place.
      parameter.value = !value // Присваиваем значение, обратное желаемому
      throw e
    }
  }

  private suspend fun execRelay (state: Boolean): Boolean {
    val actualState: Boolean
    try {

      Log.d(LOG_TAG, "Переключение состояния реле")
      Log.d(LOG_TAG, "Подключение к устройству")
      channel.connect()
      Log.d(LOG_TAG, "Подключение к устройству установлено")

      Log.d(LOG_TAG, "Отправка команды 'Дисплей запущен'")
      emulatePressButton(DISPLAY_RUNNING)

      Log.d(LOG_TAG, "Переход в меню")
      // Переход в меню
      emulatePressButton(LEFT_BUTTON_LONG_CLICK)

      Log.d(LOG_TAG, "Переход к группе 'Управление реле'")
      // Two short left presses in the menu move from the first group to the relay group.
      for (i in 1 until RELAY_GROUP_POSITION) {
        Log.d(LOG_TAG, "Переход к группе 'Управление реле' нажатие $i/2")
        emulatePressButton(LEFT_BUTTON_SHORT_CLICK)
      }

      Log.d(LOG_TAG, "Вход в группу 'Управление реле'")
      // Вход в группу управления реле
      emulatePressButton(RIGHT_BUTTON_SHORT_CLICK)

      Log.d(LOG_TAG, "Проверка текущего состояния реле")
      // Reads the response to the right-button press that entered the relay group. A value above 1
      // counts as enabled.
      val isCurrentRelayEnabled =
        this.buffer[RELAY_STATE_POSITION_IN_RELAY_CONTROL_RESPONSE] > 1
      if (isCurrentRelayEnabled == state){
        Log.d(LOG_TAG, "Состояние реле совпадает с желаемым")
        actualState = state
      }
      else { // Сейчас нужно переключить состояние реле
        Log.d(LOG_TAG, "Переключение реле")
        this.emulatePressButton(RIGHT_BUTTON_LONG_CLICK)
        // The state is taken again from the response to the long press. This is the state the
        // device reports after switching, which can differ from the one requested.
        actualState = this.buffer[RELAY_STATE_POSITION_IN_RELAY_CONTROL_RESPONSE] > 1
      }
    } finally {
      Log.d(LOG_TAG, "Отключение от устройства ...")
      channel.disconnect()
      Log.d(LOG_TAG, "Отключение от устройства завершено")
    }
    return actualState
  }

  /**
   * Опрос устройства
   */
  private suspend fun tryPollData (parameters: Map<Long, IParameter>) {

    // currentGroupNumber is above zero only if an earlier attempt got past the auto-spin pass. A
    // reconnect then skips the status and auto-spin reads and goes back to the group and item
    // where the failure happened.
    if (this.currentGroupNumber > 0) {
      // Здесь выполняется возобновление опроса. Предполагается что до этого уже выполнялось
      // позиционирование по группам и параметрам
      Log.d(LOG_TAG, "Возобновление опроса устройства")
      emulatePressButton(DISPLAY_RUNNING)
      Log.d(LOG_TAG, "Переход к группе $currentGroupNumber параметру $currentParameterNumber")
      // Позиционируемся в ту группу и на тот параметр, где прервали опрос,
      // если опрос был прерван
      this.shiftToParameter(this.currentGroupNumber, this.currentParameterNumber)
    } else {
      // Выполняется первый опрос
      Log.d(LOG_TAG, "Старт опроса устройства")

      Log.d(LOG_TAG, "Чтение строки статуса (состояние реле)")
      this.readRelayStateFromStateRequest(this.buffer, parameters)

      Log.d(LOG_TAG, "Чтение параметров автопрокрутки")
      emulatePressButton(DISPLAY_RUNNING)
      this.currentParameterNumber = 0
      // The auto-spin list is circular. The first identifier seen is the stop mark, and the loop
      // presses right until that identifier comes round again. If it never comes back, the loop
      // only ends when a press fails.
      var firstUid = this.parseParameterFromAutoSpin(this.buffer, parameters)
      // Смещение вправо и сравнение идентификаторов первого и текущего параметра,
      // чтобы понять когда закончить цикл
      do {
        this.emulatePressButton(RIGHT_BUTTON_SHORT_CLICK)
      } while (firstUid != this.parseParameterFromAutoSpin(this.buffer, parameters))
      // Moves from 0 to group 1, so a later reconnect after this point takes the resume branch.
      this.currentGroupNumber++
      Log.d(LOG_TAG, "Переход в меню")
      // Переход в меню и к первой группе параметров
      this.emulatePressButton(LEFT_BUTTON_LONG_CLICK)
      Log.d(LOG_TAG, "Переход в первую группу параметров")
      this.emulatePressButton(RIGHT_BUTTON_SHORT_CLICK)
    }

    // Each pass reads one item from the response already in the buffer. The next button press
    // fills the buffer for the next pass.
    while (this.currentGroupNumber <= GROUPS_COUNT) {
      // Чтение номера текущего параметра
      this.currentParameterNumber = this.parseItemNumber(buffer)
      val itemsCount = this.parseItemsCount(buffer)
      Log.d(LOG_TAG, "Чтение параметра $currentParameterNumber/$itemsCount группы $currentGroupNumber")
      when (this.currentGroupNumber) {
        CURRENT_MEASURES_GROUP_POSITION -> {
          this.parseParameter(this.buffer, parameters)
        }
        MONTH_MEASURES_GROUP_POSITION -> {
          this.parseParameter(this.buffer, parameters)
        }
        RELAY_GROUP_POSITION -> { // Параметры в этой группе осуществляют переключение реле ...
          // Setting the item number equal to the count makes the check below treat this as the
          // last item, so the group is left without pressing any of its buttons.
          this.currentParameterNumber = itemsCount // Пропускаем эту группу
          // Отдельно состояние реле опрашивается через "Запрос состояния" (write 0xFD)
        }
        DEVICE_INFO_GROUP_POSITION -> {
          this.parseParameter(this.buffer, parameters)
        }
        DIAGNOSTICS_GROUP_POSITION -> {
          // При парсинге диагностики приходится использовать смещение
          this.parseDiagnosticsItem(this.buffer, parameters)
        }
      }
      // Проверяем, не последний ли параметр в группе
      if (this.currentParameterNumber == itemsCount) { // Последний
        // Выходим из текущей группы
        Log.d(LOG_TAG, "Выход из текущей группы")
        this.emulatePressButton(LEFT_BUTTON_SHORT_CLICK)
        Log.d(LOG_TAG, "Переход на следующую группу")
        // Переходим на следующую группу
        this.emulatePressButton(LEFT_BUTTON_SHORT_CLICK)
        Log.d(LOG_TAG, "Вход в группу")
        // Переходим внутрь следующей группы
        this.emulatePressButton(RIGHT_BUTTON_SHORT_CLICK)
        this.currentGroupNumber++
      }
      else {
        Log.d(LOG_TAG, "Переход к следующему параметру")
        // Переходим к следующему параметру
        this.emulatePressButton(RIGHT_BUTTON_SHORT_CLICK)
      }
    }
    Log.d(LOG_TAG, "Опрос устройства завершен")
  }

  /**
   * Эмуляция нажатия кнопки: отправка кода и чтение ответа устройства в буфер
   */
  private suspend fun emulatePressButton (buttonKey: Byte) {
    this.buffer[0] = buttonKey
    channel.send(this.buffer, 0, 1)
    // Every response overwrites the shared buffer from offset 0. All parse methods read whatever
    // the last press left there, so the press must come before the parse that uses it.
    val readBytesCount = channel.receive(this.buffer, 0, this.buffer.size)
    // An empty response counts as a failure. In read this leads to another attempt.
    if (readBytesCount.toInt() == 0) {
      throw Exception("Received 0")
    }
  }

  /**
   * Порядковый номер параметра в группе из ответа
   */
  private fun parseItemNumber (buffer: ByteArray) : Int {
    return buffer[ITEM_NUMBER_POSITION].toInt()
  }

  /**
   * Количество параметров в группе из ответа
   */
  private fun parseItemsCount (buffer: ByteArray) : Int {
    return buffer[COUNT_ITEMS_POSITION].toInt()
  }

  /**
   * Переход к обрабатываемой группе
   */
  private suspend fun shiftToParameter (groupNumber: Int, parameterNumber: Int) {
    this.emulatePressButton(LEFT_BUTTON_LONG_CLICK)
    // The menu opens on group 1, so left is pressed groupNumber - 1 times, as execRelay presses it
    // twice to reach group 3.
    for (i in 1 until groupNumber){
      this.emulatePressButton(LEFT_BUTTON_SHORT_CLICK)
    }
    this.emulatePressButton(RIGHT_BUTTON_SHORT_CLICK)
    // After entering the group, right is pressed once for each item already read, so the loop
    // lands back on the item where reading stopped.
    for (i in 0 until parameterNumber){
      this.emulatePressButton(RIGHT_BUTTON_SHORT_CLICK)
    }
    return
  }

  /**
   * Считывание строки статуса (содержит состояние реле)
   */
  private suspend fun readRelayStateFromStateRequest(buffer: ByteArray, parameters: Map<Long, IParameter>) {
    // The relay parameter takes the status. The request is sent only if the caller asked for it.
    val statusParameter = parameters[ParametersObisCodes.MAIN_RELAY]
    if (statusParameter != null) {
      this.emulatePressButton(STATE_REQUEST)
      statusParameter.rawValue = (buffer[RELAY_STATE_POSITION_IN_STATE_STRING] > 1).toString()
    }
  }

  /**
   * Чтение параметра из автопрокрутки
   */
  private fun parseParameterFromAutoSpin (buffer: ByteArray, parameters: Map<Long, IParameter>): Long {
    // The identifier comes after a block whose length is the count byte. For example, a count byte
    // of 3 gives the start 4 + 2 + 3 = 9. A negative count byte can make the start negative, and
    // checkRange then rejects it.
    val startIndex = PARAMETER_AUTO_SPIN_PARSING_OFFSET + 2 + buffer[COUNT_ITEMS_POSITION]
    checkRange(buffer, startIndex, LONG_LENGTH_BYTES)
    val parameterId = ObisCodesConverter.getObisInLong(buffer, startIndex)
    val parameter = parameters[parameterId]
    // Параметр не запрашивался, возвращаем только его id
    if (parameter == null) return parameterId
    val parameterValueIndex = startIndex + LONG_LENGTH_BYTES + 1
    checkRange(buffer, parameterValueIndex, 1)
    var parameterValueLength = buffer[parameterValueIndex].toInt()
    checkRange(buffer, parameterValueIndex + 1, parameterValueLength)
    parameter.rawValue = String(buffer, parameterValueIndex + 1, parameterValueLength, CHARSET)
    return parameterId
  }

  /**
   * Чтение параметра из ручного опроса
   */
  private fun parseParameter (buffer: ByteArray, parameters: Map<Long, IParameter>): Long {
    val parameterId = ObisCodesConverter.getObisInLong(buffer, PARAMETER_PARSING_OFFSET)
    val parameter = parameters[parameterId]
    // Параметр не запрашивался, возвращаем только его id
    if (parameter == null) return parameterId
    // The value length byte comes after the 8-byte identifier and a variable block, whose length
    // byte is read at offset 10 + 8 + 1 = 19. For example, if that byte is 0, the index is 10 + 1
    // + 8 + 2 = 21.
    val parameterValueIndex = PARAMETER_PARSING_OFFSET + 1 +
      LONG_LENGTH_BYTES+(buffer[PARAMETER_PARSING_OFFSET+LONG_LENGTH_BYTES+1]+2)
    checkRange(buffer, parameterValueIndex, 1)
    var parameterValueLength = buffer[parameterValueIndex].toInt()
    checkRange(buffer, parameterValueIndex + 1, parameterValueLength)
    parameter.rawValue = String(buffer, parameterValueIndex + 1, parameterValueLength, CHARSET)
    return parameterId
  }

  /**
   * Чтение параметра диагностики
   */
  private fun parseDiagnosticsItem (buffer: ByteArray, parameters: Map<Long, IParameter>) {
    // If the caller did not ask for the diagnostics register, the diagnostics items are skipped.
    val diagnosticsParameter = parameters[ParametersObisCodes.DIAGNOSTICS_REGISTER]
    if (diagnosticsParameter == null)  return
    val commentLength = buffer[DIAGNOSTICS_ITEM_PARSING_OFFSET]
    val commentOffset = DIAGNOSTICS_ITEM_PARSING_OFFSET
    var end = 0
    var start = 0
    // Scans the comment field from its end back to its start. Because the scan runs backwards,
    // each '(' or ')' overwrites an earlier hit, so the first bracket pair in the field wins. If
    // either bracket is absent, start or end stays 0 and checkRange sees a range built from those
    // zeros.
    for (i in commentOffset + commentLength downTo commentOffset + 1) {
      if (buffer[i] == LEFT_BRACE_CODE_W1251) start = i + 1
      if (buffer[i] == RIGHT_BRACE_CODE_W1251) end = i - 1
    }
    checkRange(buffer, start, (end - start) + 1)
    val diag = String(buffer, start, (end - start) + 1, CHARSET)
    // Several diagnostics items go into the same parameter, so each new item is added on a new
    // line. An empty rawValue means this is the first item of the poll.
    diagnosticsParameter.rawValue = when (diagnosticsParameter.rawValue == "") {
      true -> diag
      else -> "${diagnosticsParameter.rawValue}\n$diag"
    }
  }

  /**
   * Проверка, что диапазон из ответа устройства лежит внутри буфера
   */
  private fun checkRange (buffer: ByteArray, offset: Int, length: Int) {
    // This form of the comparison avoids overflowing offset plus length. Any length larger than
    // the buffer is also rejected.
    if (offset < 0 || length < 0 || offset > buffer.size - length) {
      throw Exception("Incorrect response: offset $offset, length $length")
    }
  }

  companion object {
    private const val LOG_TAG = "DeviceProtocolDP"

    /**
     * Число попыток подключения к устройству
     */
    private const val READ_REPEAT_COUNT = 3
    private const val RECONNECT_DELAY = 500L

    /**
     * Кодировка полученных данных
     */
    private val CHARSET = Charset.forName("Windows-1251")

    /**
     * Размер OBID выраженный в байтах
     */
    private const val LONG_LENGTH_BYTES = 8

    /**
     * Число групп параметров у устройства
     */
    private const val GROUPS_COUNT = 5

    /**
     * Смещение для парсинга параметра в используемом при авто-прокрутке запросе
     */
    private const val PARAMETER_AUTO_SPIN_PARSING_OFFSET = 4

    /**
     * Смещение для парсинга запросов, используемых при ручном опросе прибора
     */
    private const val PARAMETER_PARSING_OFFSET = 6+PARAMETER_AUTO_SPIN_PARSING_OFFSET

    private const val LEFT_BRACE_CODE_W1251: Byte = 40 // '('
    private const val RIGHT_BRACE_CODE_W1251: Byte = 41 // ')'

    private const val LEFT_BUTTON_SHORT_CLICK: Byte = 0x01 // Короткое нажатие левой кнопки
    private const val LEFT_BUTTON_LONG_CLICK: Byte = 0x02 // Длинное нажатие левой кнопки
    private const val RIGHT_BUTTON_SHORT_CLICK: Byte = 0x08 // Короткое нажатие правой кнопки
    private const val RIGHT_BUTTON_LONG_CLICK: Byte = 0x10 // Длинное нажатие правой кнопки
    private const val DISPLAY_RUNNING: Byte = 0xEE.toByte() // Команда 'Дисплей запущен'
    private const val STATE_REQUEST: Byte = 0xFD.toByte() // Запрос чтения строки статуса, содержит состояние реле

    /**
     * Смещение для получения состояния реле из ответа первоначальной посылки (запроса строки статуса)
     */
    private const val RELAY_STATE_POSITION_IN_STATE_STRING = 10

    /**
     * Позиция информации о состоянии реле в ответе посылки на переключение реле
     */
    private const val RELAY_STATE_POSITION_IN_RELAY_CONTROL_RESPONSE = 2

    /**
     * Номер группы текущих измерений в меню устройства
     */
    private const val CURRENT_MEASURES_GROUP_POSITION  = 1

    /**
     * Номер группы месячных измерений в меню устройства
     */
    private const val MONTH_MEASURES_GROUP_POSITION  = 2

    /**
     * Номер группы управления реле в меню устройства
     */
    private const val RELAY_GROUP_POSITION  = 3

    /**
     * Номер группы информации об устройстве в меню устройства
     */
    private const val DEVICE_INFO_GROUP_POSITION  = 4

    /**
     * Номер группы диагностики в меню устройства
     */
    private const val DIAGNOSTICS_GROUP_POSITION = 5

    /**
     * Позиция информации об идентификаторе параметра в ответе
     */
    private const val ITEM_NUMBER_POSITION = 2
    private const val COUNT_ITEMS_POSITION = 4

    /**
     * Смещение для парсинга параметра-диагностики. Отдельный набор смещений из-за его формата
     */
    private const val DIAGNOSTICS_ITEM_PARSING_OFFSET: Int = 29
  }
}
