package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The smart-theme page (OPEN_SMART_THEME_DETAIL) shows its theme's list, which the AI host (the
 * stand-in server's /ai/theme) gives. The theme's address is the link's id: the router puts the
 * id (or contentUUID) into content_uuid; a page without it closes at once ("节目ID为空").
 */
@RunWith(RobolectricTestRunner::class)
class SmartThemeTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theSmartThemePageShowsItsTheme() {
        host.startApp()
        val theme = "http://127.0.0.1:${host.server.getPort()}/ai/theme?themeId=theme_evening"
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SMART_THEME_DETAIL&id=${java.net.URLEncoder.encode(theme, "UTF-8")}" +
                "&isAi=7&block_type=8&block_title=Evenings&theme_name=Quiet")
        assertTrue("smart-theme page reached, not ${host.activity}", host.activity is SmartThemeDetailActivity)
        repeat(10) { if ("Blue Ocean" !in host.visibleTexts()) host.settle(1000) }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Blue Ocean" in texts && "City Lights" in texts)
    }
}
