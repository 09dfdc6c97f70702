package com.renrofen.plugin.details

import android.view.View
import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.uc.UserCenterManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.newtv.plugin.mainpage.R

/**
 * The collect button of a series page goes through the login gate: logged out, OK on "收藏" opens
 * the login popup with its QR code, and nothing is collected (the button stays "收藏", the
 * user's favourites hold no record of the series). The series page that has the collect button is
 * the Tencent one (TX-PS, txps_harbour); the PS page's head has none.
 */
@RunWith(RobolectricTestRunner::class)
class DetailCollectTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun collectingLoggedOutAsksForTheLogin() {
        val collect = host.focusTencentCollect(loggedIn = false)
        host.press("ENTER")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue("the login popup shows", popup != null && popup.isShowing)
        assertNotNull("the login popup holds the QR code", popup.contentView.findViewById<View>(R.id.qrCodeLayout))
        assertNull("nothing collected", UserCenterManager.getInstance().getUCCollectionService()?.queryByContentId("txps_harbour"))
        assertEquals("收藏", collect.findViewById<TextView>(R.id.id_btn_text).text.toString())
    }
}
