/*
 * Holds a fixed catalogue of meter parameter objects grouped under integer keys, and refreshes or
 * writes them through a protocol created anew for each operation. A refresh clears every
 * parameter's raw value first. It then merges all groups in a coroutine on the injected scope,
 * drops repeated ids and passes the rest to the protocol's read, so the objects getGroup returns
 * are the same instances handed to read. Registered listeners are told when a refresh starts,
 * finishes or fails, and when a write succeeds or fails. The latest failure is kept in exception
 * until the next refresh, write or device id change. Only one refresh runs at a time, and
 * cancelRefresh cancels it through the coroutine scope saved while it runs.
 */
package ru.welrafen.consumerDisplay.model.parametersProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.welrafen.consumerDisplay.model.common.callbacks.CallbackPublisherBase
import ru.welrafen.consumerDisplay.model.parameters.abstractions.IParameter
import ru.welrafen.consumerDisplay.model.parameters.abstractions.ITypedParameter
import ru.welrafen.consumerDisplay.model.parameters.current.DateParameter
import ru.welrafen.consumerDisplay.model.parameters.current.DeviceUptimeParameter
import ru.welrafen.consumerDisplay.model.parameters.current.FrequencyParameter
import ru.welrafen.consumerDisplay.model.parameters.current.IAParameter
import ru.welrafen.consumerDisplay.model.parameters.current.IBParameter
import ru.welrafen.consumerDisplay.model.parameters.current.ICParameter
import ru.welrafen.consumerDisplay.model.parameters.current.PCoefficientParameter
import ru.welrafen.consumerDisplay.model.parameters.current.PCoefficientPhaseAParameter
import ru.welrafen.consumerDisplay.model.parameters.current.PCoefficientPhaseBParameter
import ru.welrafen.consumerDisplay.model.parameters.current.PCoefficientPhaseCParameter
import ru.welrafen.consumerDisplay.model.parameters.current.PEEnergyExportParameter
import ru.welrafen.consumerDisplay.model.parameters.current.PEEnergyImportParameter
import ru.welrafen.consumerDisplay.model.parameters.current.PEEnergyImportTariff1Parameter
import ru.welrafen.consumerDisplay.model.parameters.current.PEEnergyImportTariff2Parameter
import ru.welrafen.consumerDisplay.model.parameters.current.PEEnergyImportTariff3Parameter
import ru.welrafen.consumerDisplay.model.parameters.current.PEEnergyImportTariff4Parameter
import ru.welrafen.consumerDisplay.model.parameters.current.PPowerParameter
import ru.welrafen.consumerDisplay.model.parameters.current.PPowerPhaseAParameter
import ru.welrafen.consumerDisplay.model.parameters.current.PPowerPhaseBParameter
import ru.welrafen.consumerDisplay.model.parameters.current.PPowerPhaseCParameter
import ru.welrafen.consumerDisplay.model.parameters.current.PowerParameter
import ru.welrafen.consumerDisplay.model.parameters.current.PowerPhaseAParameter
import ru.welrafen.consumerDisplay.model.parameters.current.PowerPhaseBParameter
import ru.welrafen.consumerDisplay.model.parameters.current.PowerPhaseCParameter
import ru.welrafen.consumerDisplay.model.parameters.current.QCoefficientParameter
import ru.welrafen.consumerDisplay.model.parameters.current.QCoefficientPhaseAParameter
import ru.welrafen.consumerDisplay.model.parameters.current.QCoefficientPhaseBParameter
import ru.welrafen.consumerDisplay.model.parameters.current.QCoefficientPhaseCParameter
import ru.welrafen.consumerDisplay.model.parameters.current.QEEnergyExportParameter
import ru.welrafen.consumerDisplay.model.parameters.current.QEEnergyImportParameter
import ru.welrafen.consumerDisplay.model.parameters.current.QPowerParameter
import ru.welrafen.consumerDisplay.model.parameters.current.QPowerPhaseAParameter
import ru.welrafen.consumerDisplay.model.parameters.current.QPowerPhaseBParameter
import ru.welrafen.consumerDisplay.model.parameters.current.QPowerPhaseCParameter
import ru.welrafen.consumerDisplay.model.parameters.current.RelayMainParameter
import ru.welrafen.consumerDisplay.model.parameters.current.TemperatureParameter
import ru.welrafen.consumerDisplay.model.parameters.current.TimeParameter
import ru.welrafen.consumerDisplay.model.parameters.current.UABParameter
import ru.welrafen.consumerDisplay.model.parameters.current.UACParameter
import ru.welrafen.consumerDisplay.model.parameters.current.UAParameter
import ru.welrafen.consumerDisplay.model.parameters.current.UBCParameter
import ru.welrafen.consumerDisplay.model.parameters.current.UBParameter
import ru.welrafen.consumerDisplay.model.parameters.current.UCParameter
import ru.welrafen.consumerDisplay.model.parameters.deviceInfo.CommunicationSoftwareVersionParameter
import ru.welrafen.consumerDisplay.model.parameters.deviceInfo.MetrologySoftwareVersionParameter
import ru.welrafen.consumerDisplay.model.parameters.deviceInfo.NetworkAddressParameter
import ru.welrafen.consumerDisplay.model.parameters.deviceInfo.PlcModuleSoftwareVersionParameter
import ru.welrafen.consumerDisplay.model.parameters.deviceInfo.SerialNumberParameter
import ru.welrafen.consumerDisplay.model.parameters.deviceInfo.SpodesVersionParameter
import ru.welrafen.consumerDisplay.model.parameters.deviceInfo.VerificationDateParameter
import ru.welrafen.consumerDisplay.model.parameters.deviceInfo.ZigBeeModuleSoftwareVersionParameter
import ru.welrafen.consumerDisplay.model.parameters.diagnostics.DiagnosticsRegisterParameter
import ru.welrafen.consumerDisplay.model.parameters.month.LastMonthPEnergyImportParameter
import ru.welrafen.consumerDisplay.model.parameters.month.LastMonthPEnergyTariff1Parameter
import ru.welrafen.consumerDisplay.model.parameters.month.LastMonthPEnergyTariff2Parameter
import ru.welrafen.consumerDisplay.model.parameters.month.LastMonthPEnergyTariff3Parameter
import ru.welrafen.consumerDisplay.model.parameters.month.LastMonthPEnergyTariff4Parameter
import ru.welrafen.consumerDisplay.model.parameters.month.LastMonthQEnergyImportParameter
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProvider
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProviderCallback
import ru.welrafen.consumerDisplay.model.polling.protocol.abstractions.IDeviceProtocolFactory

/**
 * The injected scope decides which thread runs the refresh start callback and all write callbacks,
 * since only the refresh finish and failure callbacks are switched to the main dispatcher.
 */
class ParametersProvider(
    private val scope: CoroutineScope,
    val protocolFactory: IDeviceProtocolFactory
) : CallbackPublisherBase<IParametersProviderCallback>(), IParametersProvider {

    /**
     * Scope of the refresh coroutine while it runs, null otherwise; cancelRefresh uses it as its
     * only handle on that work.
     */
    private var internalScope: CoroutineScope? = null
    /**
     * Backing value of deviceId, starting empty.
     */
    private var workDeviceId = ""
    /**
     * Guard that turns refresh into a no-op while an earlier refresh is still active; cleared in
     * the refresh coroutine's finally block.
     */
    private var isRefresh = false

    /**
     * Last failure of refresh or writeParameter, exposed as lastException; reset, writeParameter
     * and the deviceId setter set it back to null.
     */
    var exception: Exception? = null

    /**
     * Public so callers can pass this exact instance to writeParameter, which rejects every other
     * object.
     */
    val relay = RelayMainParameter()
    /**
     * Kept in a field because the same instance sits in groups 0 and 2; refresh still passes it to
     * read once, because duplicates are dropped by id.
     */
    private val pEnergyImport = PEEnergyImportParameter()
    private val pEnergyImportTariff1 = PEEnergyImportTariff1Parameter()
    private val pEnergyImportTariff2 = PEEnergyImportTariff2Parameter()
    private val pEnergyImportTariff3 = PEEnergyImportTariff3Parameter()
    private val pEnergyImportTariff4 = PEEnergyImportTariff4Parameter()

    /**
     * Наборы параметров, сгруппированные по типам.
     */
    private val parametersGroups: Map<Int, Array<ITypedParameter<*>>> = mapOf(
        1 to arrayOf(relay),
        0 to arrayOf(
            pEnergyImport, pEnergyImportTariff1, pEnergyImportTariff2, pEnergyImportTariff3, pEnergyImportTariff4
        ),
        6 to arrayOf(
            DateParameter(),
            TimeParameter()
        ),
        2 to arrayOf(
            pEnergyImport,
            PEEnergyExportParameter(),
            QEEnergyImportParameter(),
            QEEnergyExportParameter(),
            IAParameter(),
            IBParameter(),
            ICParameter(),
            UAParameter(),
            UBParameter(),
            UCParameter(),
            UABParameter(),
            UBCParameter(),
            UACParameter(),
            PowerParameter(),
            PowerPhaseAParameter(),
            PowerPhaseBParameter(),
            PowerPhaseCParameter(),
            PPowerParameter(),
            PPowerPhaseAParameter(),
            PPowerPhaseBParameter(),
            PPowerPhaseCParameter(),
            QPowerParameter(),
            QPowerPhaseAParameter(),
            QPowerPhaseBParameter(),
            QPowerPhaseCParameter(),
            FrequencyParameter(),
            TemperatureParameter(),
            PCoefficientParameter(),
            PCoefficientPhaseAParameter(),
            PCoefficientPhaseBParameter(),
            PCoefficientPhaseCParameter(),
            QCoefficientParameter(),
            QCoefficientPhaseAParameter(),
            QCoefficientPhaseBParameter(),
            QCoefficientPhaseCParameter(),
            DeviceUptimeParameter()
        ),
        3 to arrayOf(
            LastMonthPEnergyImportParameter(),
            LastMonthPEnergyTariff1Parameter(),
            LastMonthPEnergyTariff2Parameter(),
            LastMonthPEnergyTariff3Parameter(),
            LastMonthPEnergyTariff4Parameter(),
            LastMonthQEnergyImportParameter()
        ),
        4 to arrayOf(
            SerialNumberParameter(),
            NetworkAddressParameter(),
            VerificationDateParameter(),
            CommunicationSoftwareVersionParameter(),
            MetrologySoftwareVersionParameter(),
            PlcModuleSoftwareVersionParameter(),
            ZigBeeModuleSoftwareVersionParameter(),
            SpodesVersionParameter()
        ),
        5 to arrayOf(
            DiagnosticsRegisterParameter()
        )
    )

    /**
     * True from the refresh call until its coroutine's finally block runs.
     */
    override val isRefreshRunning: Boolean
        get() = isRefresh

    override val lastException: Exception?
        get() = exception

    override fun refresh() {

        // A second call while a refresh is active returns at once, with no callback.
        if (isRefresh) return
        isRefresh = true

        // Clearing happens before the coroutine starts, so values from the previous read are
        // already gone when refresh returns.
        reset()

        scope.launch {

            // This is the launched coroutine's own scope, so cancelling it stops only this refresh
            // and leaves the injected scope alive.
            internalScope = this

            try {
                // Runs on the injected scope's dispatcher, unlike the finish and failure
                // callbacks, which are switched to the main dispatcher.
                listeners.forEach { listener -> listener.onRefreshStart() }

                // A null protocol becomes an exception so it takes the same failure path as a read
                // error.
                val protocol = protocolFactory.create() ?: throw  IllegalArgumentException()

                val parameters = ArrayList<ITypedParameter<*>>()
                // Groups are merged in the map's insertion order: 1, 0, 6, 2, 3, 4, 5.
                parametersGroups.values.forEach { parameters.addAll(it) }

                val distinctParametersId = HashSet<Long>()
                val distinctParameters = ArrayList<ITypedParameter<*>>()
                for (parameter in parameters)
                    // HashSet.add returns false for an id already seen, so only the first object
                    // with each id is kept; for example, pEnergyImport appears in groups 0 and 2
                    // but is kept once, from group 0.
                    if (distinctParametersId.add(parameter.id))
                        distinctParameters.add(parameter)

                // Suspends until the protocol returns; an exception here skips the finish callback
                // and goes to the failure path.
                protocol.read(distinctParameters.asSequence())

                withContext(Dispatchers.Main) {
                    listeners.forEach { callback -> callback.onRefreshFinish() }
                }
            } catch (ex: Exception) {
                // Also catches coroutine cancellation, since CancellationException is an
                // Exception, so a cancelled refresh is stored here too.
                exception = ex
                withContext(Dispatchers.Main) {
                    // Reports the cause of the cause when both levels exist; if ex has only one
                    // level of cause, ex itself is reported rather than ex.cause.
                    listeners.forEach { callback -> callback.onRefreshFailed(ex.cause?.cause ?: ex) }
                }
            } finally {
                // Runs after success, failure and cancellation alike, so a later refresh can start
                // and cancelRefresh becomes a no-op.
                internalScope = null
                isRefresh = false
            }
        }
    }

    override fun cancelRefresh() {
        // Nothing to cancel when no refresh is running.
        val refreshScope = internalScope ?: return
        try {
            // Any throwable from cancel is dropped, so the caller gets no signal about whether
            // cancellation took effect.
            refreshScope.cancel()
        } catch (ex: Throwable) {
            return
        }
    }

    override fun getGroup(groupType: Int): Array<ITypedParameter<*>>? {
        // Returns null for any key outside 0..6; the returned array is the provider's own, so its
        // elements are the objects refresh clears and passes to read.
        return parametersGroups[groupType]
    }

    override fun writeParameter(parameter: IParameter) {

        // Cleared before launching so lastException does not show an older failure while this
        // write is in progress.
        exception = null
        scope.launch {
            try {
                // Identity check: a different RelayMainParameter object, even one with equal
                // content, is rejected and reported through onWriteFailed.
                if (parameter !== relay)
                    throw IllegalArgumentException("parameter !== relay")

                val protocol = protocolFactory.create() ?: throw  IllegalArgumentException()
                // The cast cannot fail, because the identity check above guarantees parameter is
                // relay.
                protocol.write(sequenceOf(parameter as RelayMainParameter))

                // Called on the injected scope's dispatcher; unlike refresh, writes never switch
                // to the main dispatcher for callbacks.
                listeners.forEach { callback -> callback.onParameterWritten(parameter as ITypedParameter<*>) }
            } catch (ex: Exception) {
                exception = ex
                // Failure is reported with the parameter's id and the same two-level cause
                // unwrapping that refresh uses.
                listeners.forEach { callback ->
                    callback.onWriteFailed(parameter.id, ex.cause?.cause ?: ex)
                }
            }
        }
    }

    override var deviceId: String
        get() =  workDeviceId
        set(value)  {
            // Switching device clears the stored failure only; parameter values stay as they are
            // and a running refresh keeps going.
            exception = null
            workDeviceId = value
        }

    /**
     * Called only by refresh, before its coroutine is launched.
     */
    private fun reset() {

        exception = null
        for (parameters in parametersGroups.values) {
            for (parameter in parameters)
                // pEnergyImport is visited twice because it sits in two groups; the second
                // assignment changes nothing.
                parameter.rawValue = ""
        }
    }
}
