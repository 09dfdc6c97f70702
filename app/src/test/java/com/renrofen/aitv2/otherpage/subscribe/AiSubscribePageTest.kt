package com.renrofen.aitv2.otherpage.subscribe

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findView
import com.renrofen.plugin.aitv2.openAiPanel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.newtv.plugin.mainpage.R

/**
 * The AI panel's subscribe page, logged out: the panel's "subscribe more" opens it; it shows the
 * subscriptions (the stand-in's defaults) at its head and the stand-in's recommended media in its
 * two lists (recommended, everyone watches), the hot types hidden (the page shows them to an
 * account only). Subscribing a recommended media stores it on the device (the user centre is
 * written only while logged in): the head and the subscription list show it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AiSubscribePageTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun showsItsMediaAndSubscribesOne() {
        val main = host.openAiPanel()

        // down into the subscriptions, right to "AI Travel", down to the shown floor's home button, down
        listOf("DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_DOWN").forEach { host.press(it) }
        val more = main.window.decorView.findFocus()
        assertTrue("the panel's subscribe-more button has the focus: $more", more?.id == R.id.normal_subscribe_more_button)
        host.press("ENTER")
        host.settle(3000)
        val page = host.activity
        assertTrue("page is $page", page is AiSubscribePageActivity)
        // the head: the subscriptions after the manage tile; the lists: the stand-in's media
        assertEquals(listOf("AI News", "AI Travel"), texts(page!!.findViewById(R.id.ai_subscribe_page_head_view), R.id.ai_subscribe_page_head_view_item_name).filter { it.isNotEmpty() })
        val recommend = page.findViewById<View>(R.id.ai_subscribe_page_recommend_media_list_view)
        assertEquals(listOf("AI Cooking", "AI Science"), texts(recommend, R.id.ai_subscribe_page_media_item_media_name))
        assertEquals(listOf("AI Sports", "AI News"), texts(page.findViewById(R.id.ai_subscribe_page_everyone_media_list_view), R.id.ai_subscribe_page_media_item_media_name))
        assertTrue("hot types shown logged out", !page.findViewById<View>(R.id.ai_subscribe_page_hot_type_list_view).isShown)

        // subscribe AI Cooking: down from the head to it, right to its button, ENTER
        val button = findView(recommend) { it.id == R.id.ai_subscribe_page_media_item_subscribe_button }!!
        assertTrue("not subscribed yet", !button.isSelected)
        host.press("DPAD_DOWN")
        host.press("DPAD_RIGHT")
        assertTrue("the subscribe button has the focus", button.isFocused)
        host.press("ENTER")
        host.waitWhile { AiSubscribeListUtil.subscribeListLiveData?.value?.none { it.mediaId == "media_cooking" } != false }
        assertEquals(listOf("media_news", "media_travel", "media_recommend", "media_local", "media_cooking"), AiSubscribeListUtil.subscribeListLiveData?.value?.map { it.mediaId })
        host.settle()
        assertTrue("the button shows it subscribed", button.isSelected)
        assertEquals(listOf("AI News", "AI Travel", "AI Cooking"), texts(page.findViewById(R.id.ai_subscribe_page_head_view), R.id.ai_subscribe_page_head_view_item_name).filter { it.isNotEmpty() })
    }

    /** The texts of the views of [id] under [v], in order. */
    private fun texts(v: View, id: Int): List<String> {
        val out = mutableListOf<String>()
        fun walk(x: View) {
            if (x.id == id && x is TextView) out += x.text.toString()
            if (x is ViewGroup) for (i in 0 until x.childCount) walk(x.getChildAt(i))
        }
        walk(v)
        return out
    }
}
