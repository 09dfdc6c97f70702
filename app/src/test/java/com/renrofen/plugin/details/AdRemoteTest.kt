package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import com.renrofen.plugin.details.conn.ad.ADConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The details pages' ad remote (ADConfig.getRemote(), the "adRemote" binder registered at the
 * start): a series page hands its id to it, and the ad settings keep it.
 */
@RunWith(RobolectricTestRunner::class)
class AdRemoteTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aDetailPageSetsItsSeriesOnTheAdRemote() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=ps_river&type=PS")
        assertTrue("series page reached, not ${host.activity}", host.activity is ProgrameSeriesAndVarietyDetailActivity)
        assertTrue(ADConfig.getInstance().getRemote() is com.renrofen.pub.ad.AdProxy)
        assertEquals("ps_river", com.renrofen.pub.ad.ADConfig.get().getSeriesID())
        assertEquals("ps_river", ADConfig.getInstance().getSeriesID())
    }
}
