package com.renrofen.plugin.aitv2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.aitv2.otherpage.media.AiMediaPageActivity
import com.renrofen.aitv2.panel.view.AiPanelMediaPlayerContainer
import com.renrofen.host.AppHost
import org.junit.Assert.assertTrue
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

/**
 * The way from the start into the AI panel (the nav item of page type "AI电视", before search),
 * for the AI tests: a device of 2 GB (the home hides the AI page on a memory-limited one, the
 * host's default), logged in first if asked; the keys go along the bar past the AI21 tab.
 */
fun AppHost.openAiPanel(loggedIn: Boolean = false): MainActivity {
    setDeviceMemory(2048)
    startApp()
    if (loggedIn) logIn()
    launchPastConsent()
    repeat(5) { press("DPAD_RIGHT") }
    val main = activity as MainActivity
    settle(6000)
    assertTrue("AI page is ${main.currentFragment}", main.currentFragment is AiPanelFragment2)
    return main
}

/**
 * From the AI panel, the media home button on the floor of the subscription "AI News" (a normal
 * media, the floor shown first) opens the media's page; it returns once the page lists the
 * programme Market Watch. The keys: down into the subscriptions, right to "AI Travel", down to the
 * nearest focusable below it, the floor's home button beside its player area.
 */
fun AppHost.openAiNewsMediaPage(): AiMediaPageActivity {
    val main = openAiPanel()
    val floor = findView(main.window.decorView) {
        it is AiPanelMediaPlayerContainer && findText(it, "AI News") != null
    }
    listOf("DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN").forEach { press(it) }
    val focused = main.window.decorView.findFocus()
    assertTrue("AI News's home button has the focus: $focused", focused?.id == R.id.normal_homepage_button && focused.parent?.parent == floor)
    press("ENTER")
    val page = activity as AiMediaPageActivity
    waitWhile { !visibleTexts().contains("Market Watch") }
    return page
}

fun findText(v: View, text: String): View? = findView(v) { it is TextView && it.text?.toString() == text }

fun findView(v: View, match: (View) -> Boolean): View? = findAll(v, match).firstOrNull()

fun findAll(v: View, match: (View) -> Boolean): List<View> {
    val found = mutableListOf<View>()
    if (match(v)) found += v
    if (v is ViewGroup) for (i in 0 until v.childCount) found += findAll(v.getChildAt(i), match)
    return found
}
