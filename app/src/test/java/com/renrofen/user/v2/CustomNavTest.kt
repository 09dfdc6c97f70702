package com.renrofen.user.v2

import android.app.Activity
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.usercenter.util.HtmlSpanTagHandler
import com.renrofen.plugin.usercenter.util.HtmlUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.define.DefineMenuActivity
import tv.newtv.plugin.mainpage.R

/**
 * The user-defined navigation (OPEN_CUSTOM_NAV) goes through the login gate: a logged-out user
 * gets the login screen first.
 */
@RunWith(RobolectricTestRunner::class)
class CustomNavTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theCustomNavAsksForTheLogin() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_CUSTOM_NAV")
        assertTrue("login reached, not ${host.activity}", host.activity is LoginActivity)
    }
}

/** The shown texts of the views [id] within the view [within] of [a]. */
fun shownTexts(a: Activity, within: Int, id: Int) =
    findAll(a.findViewById(within)) { it.id == id && it.isShown }.map { (it as TextView).text.toString() }

/** Logged in, the editor: Home in the locked row, the other navs in the server's order, the first focused; all in the edit area; its tag handler's font sizes. */
@RunWith(RobolectricTestRunner::class)
class CustomNavEditorTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theEditorShowsTheNavs() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_CUSTOM_NAV")
        val editor = host.activity as DefineMenuActivity
        assertEquals(listOf("Home"), shownTexts(editor, R.id.menu_lock_grid, R.id.define_text))
        assertEquals(listOf("Series", "Documentaries"), shownTexts(editor, R.id.menu_grid, R.id.define_text).take(2))
        assertEquals(listOf("Home", "Series", "Documentaries", "我的", "AI21", "AI电视", "搜索"), shownTexts(editor, R.id.menu_edit_grid, R.id.define_text))
        assertTrue(editor.findViewById<View>(R.id.menu_grid).hasFocus())

        // the tips' tag handler: a colour-only font inside a sized one keeps the size from the outer start
        val text = HtmlUtils.fromHtml("<font size='20'>a<font color='#00AAEE'>b</font>c</font>", HtmlSpanTagHandler())
        val span = text.getSpans(0, text.length, AbsoluteSizeSpan::class.java).single()
        assertEquals(0 to 3, text.getSpanStart(span) to text.getSpanEnd(span))
    }
}

/**
 * Logged in, the editor over the home: OK, RIGHT, OK moves Series after Documentaries, BACK asks
 * to save and OK on 保存 saves: the home's bar shows the new order.
 */
@RunWith(RobolectricTestRunner::class)
class CustomNavSaveTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theSavedOrderShowsOnTheBar() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_CUSTOM_NAV")
        listOf("ENTER", "DPAD_RIGHT", "ENTER", "BACK", "ENTER").forEach { host.press(it) }
        val main = host.activity as MainActivity
        host.waitWhile { shownTexts(main, R.id.list_view, R.id.title_text).getOrNull(1) != "Documentaries" }
        assertEquals(listOf("Home", "Documentaries", "Series"), shownTexts(main, R.id.list_view, R.id.title_text).take(3))
    }
}

/** Logged in, the home bar's last item is 自定义导航; OK on it opens the editor. */
@RunWith(RobolectricTestRunner::class)
class CustomNavBarTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theBarsLastItemOpensTheEditor() {
        host.startApp()
        host.logIn()
        host.launchPastConsent()
        val main = host.activity as MainActivity
        // along the bar: Series, Documentaries, 我的, AI21, 搜索, 自定义导航
        repeat(6) { host.press("DPAD_RIGHT") }
        val focused = main.findViewById<View>(R.id.list_view).findFocus()
        assertEquals(listOf("自定义导航"), findAll(focused) { it.id == R.id.title_text }.map { (it as TextView).text.toString() })
        assertEquals("自定义导航", shownTexts(main, R.id.list_view, R.id.title_text).last())
        host.press("ENTER")
        assertTrue("editor reached, not ${host.activity}", host.activity is DefineMenuActivity)
    }
}

/**
 * Logged in, on the default navs: OK, RIGHT, OK moves Series after Documentaries; UP to 恢复默认
 * and OK puts the default order back, though the saved navs were already the default.
 */
@RunWith(RobolectricTestRunner::class)
class CustomNavResetTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theResetUndoesAnUnsavedMove() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_CUSTOM_NAV")
        val editor = host.activity as DefineMenuActivity
        listOf("ENTER", "DPAD_RIGHT", "ENTER").forEach { host.press(it) }
        assertEquals(listOf("Documentaries", "Series"), shownTexts(editor, R.id.menu_grid, R.id.define_text).take(2))
        repeat(3) { host.press("DPAD_UP") }
        assertTrue(editor.findViewById<View>(R.id.reset_btn).isFocused)
        host.press("ENTER")
        host.waitWhile { shownTexts(editor, R.id.menu_grid, R.id.define_text).take(2) != listOf("Series", "Documentaries") }
        assertEquals(listOf("Series", "Documentaries"), shownTexts(editor, R.id.menu_grid, R.id.define_text).take(2))
    }
}
