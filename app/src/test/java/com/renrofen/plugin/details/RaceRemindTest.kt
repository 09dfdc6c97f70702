package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import com.renrofen.plugin.details.view.RaceSelectorView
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
 * The "remind me" button ("预约") of a match still to come that can be reserved (interactionSign
 * "1": ct_fb_03) goes through the login gate: logged out, OK on it opens the login popup with its
 * QR code, and nothing is reserved (the button stays "预约", the reservations hold no record).
 */
@RunWith(RobolectricTestRunner::class)
class RaceRemindTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun remindingLoggedOutAsksForTheLogin() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_GAMEDETAIL&id=ct_fb_03")
        assertTrue("race page reached, not ${host.activity}", host.activity is RaceActivity)
        host.waitWhile { "预约" !in host.visibleTexts() }
        val book = host.activity!!.findViewById<RaceSelectorView>(R.id.book)
        // DOWN from the head's play button, where the page puts the first focus, reaches it
        host.press("DPAD_DOWN")
        assertTrue("book focused, not ${host.activity!!.window.decorView.findFocus()}", book.isFocused)
        host.press("ENTER")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue("the login popup shows", popup != null && popup.isShowing)
        assertNotNull("the login popup holds the QR code", popup.contentView.findViewById<android.view.View>(R.id.qrCodeLayout))
        assertNull("nothing reserved", UserCenterManager.getInstance().getUCReservationService()?.queryByContentId("ct_fb_03"))
        assertEquals("预约", book.textView.text.toString())
    }
}
