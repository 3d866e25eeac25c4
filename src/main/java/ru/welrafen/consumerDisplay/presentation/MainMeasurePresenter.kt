/*
 * On every resume, shows the current device's name and the energy-import reading from group 0. The
 * parameter is looked up once at construction. Each resume reads its raw value and units afresh,
 * showing dashes when the raw value is empty.
 */
package ru.welrafen.consumerDisplay.presentation

import ru.welrafen.consumerDisplay.di.ICore
import ru.welrafen.consumerDisplay.model.devices.abstractions.IDevicesStorage
import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes
import ru.welrafen.consumerDisplay.model.parameters.abstractions.ITypedParameter
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProvider
import ru.welrafen.consumerDisplay.presentation.abstractions.IPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IMainMeasureView

class MainMeasurePresenter(core : ICore) : IPresenter<IMainMeasureView>
{
	//region Private data

	private var view : IMainMeasureView? = null

	//endregion

	//region Dependencies

	private val devicesStorage : IDevicesStorage = core.devicesStorage
	/**
	 * The parameter lookup below depends on this provider, so this line must come first in
	 * initialization order.
	 */
	private val parametersProvider : IParametersProvider = core.parametersProvider
	// Main measure parameter from group 0
	private val parameter : ITypedParameter<*>? = parametersProvider.getGroup(0)
		?.firstOrNull { it.id == ParametersObisCodes.P_ENERGY_IMPORT }

	//endregion

	//region Life cycle callbacks

	override fun onViewCreated(view : IMainMeasureView) { this.view = view }

	override fun onDestroy() { view = null }

	override fun onResume()
	{
		super.onResume()
		view?.setCurrentDeviceId(
			devicesStorage.currentDevice?.deviceName ?: "")
		// Runs on each resume, so the view shows the parameter's latest raw value.
		setupParameter()
	}

	//endregion

	//region Private methods

	private fun setupParameter()
	{
		parameter?.let {
			val value =
				if(parameter.rawValue == "") "----" else parameter.rawValue
			view?.setMeasureValue(value)
			view?.setMeasureUnits(parameter.units)
		}
	}

	//endregion
}
