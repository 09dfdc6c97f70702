package com.renrofen.user.v2

import com.renrofen.host.AppHost
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The QR login (OPEN_LOGIN): the screen asks the user centre for a login code, shows it as a QR
 * code and polls it; nobody scans it here, so the user stays logged out.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun showsTheLoginCodeAndStaysLoggedOut() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_LOGIN")
        val login = host.activity
        assertTrue("login reached, not $login", login is LoginActivity)
        host.settle(8000)
        // the code shows in the QR square of the login view (beside the saved accounts)
        val switchView = login!!.findViewById<android.view.View>(R.id.switch_user_login_view)
        val qr = switchView?.findViewById<android.widget.ImageView>(R.id.qr)
        assertTrue("no QR code shown", qr?.drawable != null)
        assertEquals("", StorageManager.getEditor().getToken())
    }
}
