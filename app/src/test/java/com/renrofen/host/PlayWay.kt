package com.renrofen.host

import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.service.IUCDefaultService
import org.junit.Assert.assertNotNull

/**
 * The way from the start to a written play record, for the history tests: logged in, the series
 * ps_river played for a while (so the record is more than the observer's five seconds away from
 * any earlier one), then OK pauses and the player writes the history, which goes to the server
 * first and is kept on the device once the server took it. Returns the user centre's history.
 */
fun AppHost.playAndPauseLoggedIn(): IUCDefaultService? {
    startApp()
    logIn()
    launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=ps_river&type=PS")
    settle(12000)
    press("ENTER")
    val history = UserCenterManager.getInstance().getUCHistoryService()
    waitWhile { history?.queryByContentId("ps_river") == null }
    assertNotNull("the player wrote the history", history?.queryByContentId("ps_river"))
    return history
}
