package com.renrofen.plugin.details

import android.view.View
import com.renrofen.host.AppHost
import com.renrofen.plugin.details.view.button.ButtonType
import com.renrofen.plugin.details.view.button.HeadButtonGroupView
import org.junit.Assert.assertTrue
import tv.newtv.plugin.mainpage.R

/**
 * The way from the start to the collect button of the Tencent series page (TX-PS, txps_harbour),
 * focused, for the collect tests: logged in first if asked. The PS page's head has no collect button.
 */
fun AppHost.focusTencentCollect(loggedIn: Boolean): View {
    startApp()
    if (loggedIn) logIn()
    launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=txps_harbour&type=TX-PS")
    assertTrue("page reached, not $activity", activity is TencentActivity)
    waitWhile { "收藏" !in visibleTexts() }
    val buttons = activity!!.findViewById<HeadButtonGroupView>(R.id.head_button_group)
    val collect: View = buttons.getButtonView(ButtonType.COLLECT)!!
    // right along the head until the collect button has the focus
    repeat(6) { if (!collect.isFocused) press("DPAD_RIGHT") }
    assertTrue("collect focused, not ${activity?.window?.decorView?.findFocus()}", collect.isFocused)
    return collect
}
