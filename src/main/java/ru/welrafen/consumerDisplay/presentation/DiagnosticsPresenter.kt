/*
 * Lists the diagnostics codes held by the first parameter of group 5. Each row shows the code, a
 * status icon and a description string. The codes are read once at construction. The item count is
 * 0 when the group is missing or its first entry is not a DiagnosticsRegisterParameter, because
 * the safe cast then yields null.
 */
package ru.welrafen.consumerDisplay.presentation

import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.model.parameters.diagnostics.DiagnosticsRegisterParameter
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProvider
import ru.welrafen.consumerDisplay.presentation.abstractions.IPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IDiagnosticsItemView
import ru.welrafen.consumerDisplay.view.abstractions.IDiagnosticsView

class DiagnosticsPresenter(
	parametersProvider : IParametersProvider) : IPresenter<IDiagnosticsView>
{
	//region Private data

	private var view : IDiagnosticsView? = null

	// Group 5 holds the diagnostics register parameter
	private val diagnosticsCodes =
		(parametersProvider.getGroup(5)
			?.get(0) as? DiagnosticsRegisterParameter)?.value

	//endregion

	//region Life cycle callbacks

	override fun onViewCreated(view : IDiagnosticsView)
	{ this.view = view }

	override fun onDestroy() { view = null }

	//endregion

	//region Public methods

	fun onBindViewItem(view : IDiagnosticsItemView, position: Int)
	{
		// A null code list leaves the row unchanged instead of failing.
		val intCode = diagnosticsCodes?.get(position) ?: return
		// Any positive code shows the error icon; zero shows the OK icon. For example, code 3
		// gives the error icon and code 0 gives the OK icon.
		val statusIcon = if(intCode > 0) R.drawable.ic_error_outline else R.drawable.ic_ok_primary_color
		// The description is found by using the code itself as the array index, so codes must lie
		// in 0 to 35. For example, code 7 picks d07.
		view.setup(
			drawableId = statusIcon,
			diagnosticsCode = intCode,
			descriptionId = diagnosticsCodesDescriptionsIds[intCode])
	}

	/**
	 * The row count follows the code list's size, not the description array's size.
	 */
	fun getItemsCount() = diagnosticsCodes?.size ?: 0

	//endregion

	//region Nested types

	companion object
	{
		// Entry n is the description for code n, giving 36 entries for codes 0 to 35.
		val diagnosticsCodesDescriptionsIds = arrayOf(
			R.string.d00,
			R.string.d01,
			R.string.d02,
			R.string.d03,
			R.string.d04,
			R.string.d05,
			R.string.d06,
			R.string.d07,
			R.string.d08,
			R.string.d09,
			R.string.d10,
			R.string.d11,
			R.string.d12,
			R.string.d13,
			R.string.d14,
			R.string.d15,
			R.string.d16,
			R.string.d17,
			R.string.d18,
			R.string.d19,
			R.string.d20,
			R.string.d21,
			R.string.d22,
			R.string.d23,
			R.string.d24,
			R.string.d25,
			R.string.d26,
			R.string.d27,
			R.string.d28,
			R.string.d29,
			R.string.d30,
			R.string.d31,
			R.string.d32,
			R.string.d33,
			R.string.d34,
			R.string.d35)
	}

	//endregion
}
