package com.renrofen.host

import com.renrofen.extend.dml.SystemConfig
import com.renrofen.n1.storage.StorageManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The definition check at the start: once the terminal functions (DML) load from the stand-in,
 * DefinitionChecker picks the definition from their switches; with none saved it stores the
 * server's default definition ("fhd" in the stand-in's data).
 */
@RunWith(RobolectricTestRunner::class)
class DefinitionCheckTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theDmlDefaultDefinitionIsSaved() {
        host.startApp()
        host.launchPastConsent()
        host.waitWhile { !SystemConfig.getInstance().isReady }
        host.settle(1000)
        assertEquals("fhd", StorageManager.getConfig().getString("definition", ""))
    }
}
