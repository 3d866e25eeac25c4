package ru.welrafen.consumerDisplay.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.welrafen.consumerDisplay.TestApp
import ru.welrafen.consumerDisplay.di.App
import stubs.AppStart
import stubs.Host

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
        assertEquals(listOf("310.50", "200.25", "110.25", "", "", ""), provider.getGroup(3)!!.map { it.rawValue })
        assertEquals("012345678", provider.getGroup(4)!![0].rawValue)
        assertEquals("12", provider.getGroup(5)!![0].rawValue)
    }
}
