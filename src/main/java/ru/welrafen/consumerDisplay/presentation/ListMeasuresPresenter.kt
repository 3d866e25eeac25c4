/*
 * Shows the parameters of one group as list rows of name, raw value and units. Parameters whose
 * value is null are dropped when the view is created. The list is refreshed on every resume.
 */
package ru.welrafen.consumerDisplay.presentation

import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProvider
import ru.welrafen.consumerDisplay.presentation.abstractions.IPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IListMeasuresItemView
import ru.welrafen.consumerDisplay.view.abstractions.IListMeasuresView

class ListMeasuresPresenter(
	parametersProvider : IParametersProvider, measureGroupType: Int) :
	IPresenter<IListMeasuresView>
{
	//region Private data

	private var view : IListMeasuresView? = null
	/**
	 * Fetched at construction and may be null, in which case the item count is 0.
	 */
	private var measures = parametersProvider.getGroup(measureGroupType)

	//endregion

	//region Life cycle callbacks

	override fun onViewCreated(view : IListMeasuresView)
	{
		this.view = view
		// Filtering happens here rather than at construction, so row positions only line up after
		// the view attaches. Example: 5 parameters with 2 null values give 3 rows.
		measures = measures?.filter{ it.value != null }?.toTypedArray()
	}

	override fun onDestroy() { view = null }

	//endregion

	override fun onResume()
	{
		super.onResume()
		// Asks the view to rebind its rows, which calls onBindViewItem again with current values.
		view?.refreshItems()
	}

	//region Public methods

	fun onBindViewItem(view : IListMeasuresItemView, position: Int)
	{
		measures?.get(position)?.let { parameter ->
			view.setName(parameter.name)
			// The row shows rawValue, not the typed value used by the filter.
			view.setValue(parameter.rawValue)
			view.setUnits(parameter.units)
		}
	}

	fun getItemsCount() = measures?.size ?: 0

	//endregion
}
