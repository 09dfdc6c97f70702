package tv.newtv.cboxtv

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start on a phone of 360 by 740 dp, by touch: the consent's 同意并继续, BACK's exit screen and
 * its 取消, a poster of the first list, the top bar's 登录 and the home's nav items (the tabs), each
 * tapped in its middle. On each screen reached, each shown view that takes a click has a size, lies on the
 * screen (or in a list that scrolls it there) and is what a tap on its middle reaches.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xxhdpi")
class PhoneTouchTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theFirstScreensAreUsableByTouch() {
        host.startApp()
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        host.launch()
        tap("同意并继续")
        assertTrue("home screen reached, not ${host.activity}", host.activity is MainActivity)
        host.press("BACK")
        assertTrue("exit screen reached, not ${host.activity}", host.activity is ExitActivity)
        tap("取消")
        assertTrue("the home again, not ${host.activity}", host.activity is MainActivity)
        // the first poster of the first list, The River Town (its title under it takes no click)
        val poster = ArrayList<View>().also { host.activity!!.window.decorView.findViewsWithText(it, "The River Town", View.FIND_VIEWS_WITH_TEXT) }.first { it.isShown }
        tap((poster.parent as ViewGroup).getChildAt((poster.parent as ViewGroup).indexOfChild(poster) - 1))
        assertTrue("details reached, not ${host.activity}", host.activity !is MainActivity)
        host.press("BACK")
        tap("登录")
        assertEquals("the user centre", "UserCenterActivity", host.activity!!.javaClass.simpleName)
        host.press("BACK")
        for (tab in listOf("Series", "Documentaries", "我的", "AI21")) tap(tab)
        check()
    }

    /** The windows of the screen: the activity's, then the dialogs and popups over it. */
    private fun windows(): List<View> {
        val decor = host.activity!!.window.decorView
        return listOf(decor) + WindowManagerGlobal.getInstance().windowViews.filter { it !== decor && it.isShown && it.width > 0 && it.windowToken != null && it.applicationWindowToken === decor.windowToken }
    }

    /** Taps the middle of the shown view with [text], in the window on top. */
    private fun tap(text: String) = tap(windows().reversed().firstNotNullOfOrNull { w ->
        ArrayList<View>().also { w.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull { it.isShown && it.width > 0 }
    } ?: error("no \"$text\" shown on ${host.activity}"))

    /** Checks the screen, then taps the middle of [view]. */
    private fun tap(view: View) {
        check()
        val xy = IntArray(2).also { view.getLocationInWindow(it) }
        val x = xy[0] + view.width / 2f
        val y = xy[1] + view.height / 2f
        val now = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        host.settle(3000)
    }

    /** Each shown view that takes a click: with a size, on the screen or in a list, reached by a tap on its middle. */
    private fun check() {
        val faults = mutableListOf<String>()
        for (w in windows()) visit(w) { v ->
            if (!v.hasOnClickListeners()) return@visit
            val xy = IntArray(2).also { v.getLocationInWindow(it) }
            val x = xy[0] + v.width / 2
            val y = xy[1] + v.height / 2
            when {
                v.width == 0 || v.height == 0 -> faults += "${name(v)} is ${v.width}x${v.height} px"
                !Rect(0, 0, w.width, w.height).contains(x, y) -> if (!inList(v)) faults += "${name(v)} is off the screen at $x,$y"
                else -> {
                    val hit = hit(w, x, y)
                    if (generateSequence(hit) { it.parent as? View }.none { it === v }) faults += "${name(v)} at $x,$y is covered by ${name(hit)}"
                }
            }
        }
        assertTrue("${host.activity}: $faults", faults.isEmpty())
    }

    private fun visit(v: View, each: (View) -> Unit) {
        if (!v.isShown) return
        each(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i), each)
    }

    /** In a list or a scrolling view, which a finger scrolls to bring it on the screen. */
    private fun inList(v: View) = generateSequence(v.parent as? View) { it.parent as? View }.any {
        it.canScrollHorizontally(1) || it.canScrollHorizontally(-1) || it.canScrollVertically(1) || it.canScrollVertically(-1) ||
            (it as? RecyclerView)?.layoutManager?.let { m -> m.canScrollHorizontally() || m.canScrollVertically() } == true
    }

    /** The topmost view at [x], [y] of the window that takes a click, as a touch finds it. */
    private fun hit(v: View, x: Int, y: Int): View? {
        if (v.visibility != View.VISIBLE) return null
        val xy = IntArray(2).also { v.getLocationInWindow(it) }
        if (!Rect(xy[0], xy[1], xy[0] + v.width, xy[1] + v.height).contains(x, y)) return null
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) hit(v.getChildAt(i), x, y)?.let { return it }
        return v.takeIf { it.isClickable || it.isLongClickable }
    }

    private fun name(v: View?) = v?.let { it.javaClass.simpleName + (if (it.id != View.NO_ID) "#" + runCatching { it.resources.getResourceEntryName(it.id) }.getOrDefault("") else "") } ?: "nothing"
}
