package com.renrofen.user.v2

import com.renrofen.host.AppHost
import com.renrofen.host.playAndPauseLoggedIn
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The records screen's one-record delete (OPEN_HISTORY): the focus starts on the header tabs,
 * DOWN takes it to the record (RIGHT stays in the tabs and opens the programme page), MENU opens
 * the delete dialog and OK on its first button (删除此条) removes the record from the screen and
 * from the user centre's history.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryDeleteTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theUserDeletesOneHistoryRecord() {
        val history = host.playAndPauseLoggedIn()
        host.press("BACK")
        host.launch("newtv://cboxtv/jump?action=OPEN_HISTORY")
        assertTrue(host.visibleTexts().toString(), "The River Town" in host.visibleTexts())
        host.press("DPAD_DOWN")
        host.press("MENU")
        assertTrue(host.visibleTexts().toString(), "删除此条" in host.visibleTexts())
        // OK goes to the dialog's window, which has the focus (on its first button)
        host.press("ENTER")
        host.waitWhile { history?.queryByContentId("ps_river") != null }
        assertNull("the record left the history", history?.queryByContentId("ps_river"))
        host.settle(2000)
        assertFalse(host.visibleTexts().toString(), "The River Town" in host.visibleTexts())
    }
}
