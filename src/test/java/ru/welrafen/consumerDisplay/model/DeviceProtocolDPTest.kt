/*
 * Runs full refreshes through the parameters provider against meters made for two protocol edge
 * cases: the link dropping in the middle of a group, and a reply of 128 bytes or more. Each test
 * saves its meter, calls refresh and waits for the refresh flag to clear, then checks that no
 * exception was kept and that the expected groups hold the right values.
 */
package ru.welrafen.consumerDisplay.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.welrafen.consumerDisplay.TestApp
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.model.parameters.ParametersObisCodes as Obis
import stubs.AppStart
import stubs.Host
import stubs.MeterStandIn

@RunWith(RobolectricTestRunner::class)
class DeviceProtocolDPTest {

    @Test
    fun aLinkLostInsideAGroupResumesAtTheItemThatWasNext() {
        val meter = AppStart.sampleMeter()
        // Frame 18 moves from the second to the third item of the month group.
        meter.framesBeforeLinkLoss = 17
        TestApp.meterSaved(meter)
        val provider = App.core.parametersProvider

        provider.refresh()
        Host.idleUntil { !provider.isRefreshRunning }

        assertNull(provider.lastException)
        // Group 3 lists the three month readings and then three empty values; the third reading,
        // 110.25, proves the read went on from the item it had reached when the link dropped.
        assertEquals(listOf("310.50", "200.25", "110.25", "", "", ""), provider.getGroup(3)!!.map { it.rawValue })
        // Groups 4 and 5 are read after the month group, so their values show the refresh went on
        // to the end after resuming.
        assertEquals("012345678", provider.getGroup(4)!![0].rawValue)
        assertEquals("12", provider.getGroup(5)!![0].rawValue)
    }

    @Test
    fun aReplyOf128BytesOrMoreIsRead() {
        // This version text is long enough to push the reply past 128 bytes.
        val version = "Версия 2.4.1 от 30.11.2026, модуль связи BLE, протокол ДП, профиль СПОДЭС 3.0, настройки по умолчанию, журнал включён"
        // A meter with one item in each group, which keeps the poll short around the long reply.
        val meter = MeterStandIn("METER-0017", "00:11:22:33:44:55", 123456u,
            autoSpin = listOf(Obis.P_ENERGY_IMPORT to "77.5"),
            groups = mapOf(1 to listOf(Obis.U_A to "230.1"), 2 to listOf(Obis.LAST_MONTH_P_ENERGY_IMPORT to "310.50"),
                4 to listOf(Obis.COMMUNICATION_SOFTWARE_VERSION to version)),
            isRelayOn = false, diagnosticsCodes = listOf(0))
        TestApp.meterSaved(meter)
        val provider = App.core.parametersProvider

        provider.refresh()
        Host.idleUntil { !provider.isRefreshRunning }

        assertNull(provider.lastException)
        assertEquals(version, provider.getGroup(4)!!.single { it.id == Obis.COMMUNICATION_SOFTWARE_VERSION }.rawValue)
    }
}
