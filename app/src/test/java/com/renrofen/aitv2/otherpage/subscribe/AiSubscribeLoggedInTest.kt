package com.renrofen.aitv2.otherpage.subscribe

import android.view.View
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findView
import com.renrofen.plugin.aitv2.openAiPanel
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.newtv.plugin.mainpage.R

/**
 * The AI panel's subscribe page, logged in: subscribing a recommended media stores it and writes
 * it to the user's media subscriptions in the user centre (the stand-in keeps them per user).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AiSubscribeLoggedInTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun subscribesToTheUserCentre() {
        val main = host.openAiPanel(loggedIn = true)
        // down into the subscriptions, right to "AI Travel", down to the shown floor's home button, down
        listOf("DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_DOWN").forEach { host.press(it) }
        val more = main.window.decorView.findFocus()
        assertTrue("the panel's subscribe-more button has the focus: $more", more?.id == R.id.normal_subscribe_more_button)
        host.press("ENTER")
        host.settle(3000)
        val page = host.activity
        assertTrue("page is $page", page is AiSubscribePageActivity)

        // subscribe AI Cooking, the first recommended media: down from the head, right to its button
        val recommend = page!!.findViewById<View>(R.id.ai_subscribe_page_recommend_media_list_view)
        val button = findView(recommend) { it.id == R.id.ai_subscribe_page_media_item_subscribe_button }!!
        host.press("DPAD_DOWN")
        host.press("DPAD_RIGHT")
        assertTrue("the subscribe button has the focus", button.isFocused)
        host.press("ENTER")
        host.waitWhile { !subscribes().contains("media_cooking") }
        assertTrue("the user centre's subscriptions: ${subscribes()}", subscribes().contains("\"media_cooking\""))
        assertEquals(listOf("media_news", "media_travel", "media_recommend", "media_local", "media_cooking"), AiSubscribeListUtil.subscribeListLiveData?.value?.map { it.mediaId })
    }

    /** The logged-in user's subscriptions as the stand-in's user centre lists them. */
    private fun subscribes(): String {
        val c = URL("http://127.0.0.1:${host.server.port}/uaction/subscribes?pageIndex=1&pageSize=20").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer tk1")
        return c.inputStream.bufferedReader().use { it.readText() }
    }
}
