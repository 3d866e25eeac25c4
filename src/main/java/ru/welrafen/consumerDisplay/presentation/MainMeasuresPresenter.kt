/*
 * Shows the main energy readings for the current device. The constructor takes group 0 from the
 * parameters provider once. When the view is created, the presenter fills in the device name, the
 * units, a top value and a list of tariff rows. Nothing is redrawn afterwards, so the view keeps
 * the values group 0 held at that moment.
 */
package ru.welrafen.consumerDisplay.presentation

import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.model.devices.abstractions.IDevicesStorage
import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.ITypedParameter
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProvider
import ru.welrafen.consumerDisplay.presentation.abstractions.IPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IMainMeasuresView

class MainMeasuresPresenter(
  parametersProvider: IParametersProvider,
  private val devicesStorage: IDevicesStorage
) : IPresenter<IMainMeasuresView> {
  private var view: IMainMeasuresView? = null
  private val mainGroup: Array<ITypedParameter<*>>?

  init {
    mainGroup = parametersProvider.getGroup(0)
  }
  override fun onViewCreated(view: IMainMeasuresView) {
    this.view = view
    setup()
  }

  override fun onDestroy() {
    view = null
  }

  private fun setup() {
    val view = view ?: return
    val currentDevice = devicesStorage.currentDevice
    // With no current device the view is given an empty name rather than nothing.
    val deviceName = currentDevice?.deviceName ?: ""
    view.setCurrentDeviceId(deviceName)
    view.setMeasureUnits(R.string.energy_units_name)
    if (mainGroup == null) return
    // Row indices advance only for parameters that are actually shown. For [import, tariff 1 =
    // "12", tariff 2 = "", tariff 3 = "5"], the import goes to the top line and tariffs 1 and 3
    // become rows 0 and 1.
    var measureIndex = 0
    for (parameter in mainGroup) {
      // OBIS code of the value shown in the top line
      if (parameter.id == ParametersObisCodes.P_ENERGY_IMPORT) {
        view.setTopMeasureValue(parameter.rawValue)
      } else if (parameter.rawValue != "") {
        view.addOrUpdateMeasure(measureIndex++, getMeasureNameIdByMeasureId(parameter.id), parameter.rawValue)
      }
    }
  }

  // Maps the OBIS code of a tariff value to its name resource
  private fun getMeasureNameIdByMeasureId(obis: Long): Int {
    // Codes other than the four tariff codes yield 0 as the name id.
    return when (obis) {
      ParametersObisCodes.P_ENERGY_IMPORT_TARIFF_1 -> R.string.tariff_1
      ParametersObisCodes.P_ENERGY_IMPORT_TARIFF_2 -> R.string.tariff_2
      ParametersObisCodes.P_ENERGY_IMPORT_TARIFF_3 -> R.string.tariff_3
      ParametersObisCodes.P_ENERGY_IMPORT_TARIFF_4 -> R.string.tariff_4
      else -> 0
    }
  }
}
