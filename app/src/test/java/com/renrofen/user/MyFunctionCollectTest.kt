package com.renrofen.user

import com.renrofen.host.AppHost
import com.renrofen.plugin.details.TencentActivity
import com.renrofen.plugin.details.focusTencentCollect
import com.renrofen.uc.UserCenterManager
import com.renrofen.user.v2.MyPointsActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.cms.mainPage.viewholder.HistoryBlockView

/**
 * The My tab logged in, below its head: the function row (isScene "2") and the collect block
 * (type 12). After the user collects the Tencent series (Harbour Lights), down from the head's
 * 账号管理 past the member card to the row's 我的积分, whose ENTER opens the points; back, down to
 * the collect block's series, whose ENTER opens its details.
 */
@RunWith(RobolectricTestRunner::class)
class MyFunctionCollectTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun functionRowOpensThePointsAndCollectBlockTheSeries() {
        host.focusTencentCollect(loggedIn = true)
        host.press("ENTER")
        host.waitWhile { UserCenterManager.getInstance().getUCCollectionService()?.queryByContentId("txps_harbour") == null }
        // BACK leaves the app, which is started again
        host.press("BACK")
        host.launch()
        repeat(3) { host.press("DPAD_RIGHT") }
        listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER").forEach { host.press(it) }
        assertTrue("points reached, not ${host.activity}", host.activity is MyPointsActivity)
        listOf("BACK", "DPAD_DOWN").forEach { host.press(it) }
        val block = host.activity!!.window.decorView.findViewWithTag<HistoryBlockView>(HistoryBlockView.COLLECTION)
        assertTrue("focus in the collect block, not ${host.activity?.window?.decorView?.findFocus()}", block.hasFocus())
        host.press("ENTER")
        assertTrue("details reached, not ${host.activity}", host.activity is TencentActivity)
    }
}
