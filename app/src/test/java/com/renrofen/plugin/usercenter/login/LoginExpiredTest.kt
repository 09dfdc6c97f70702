package com.renrofen.plugin.usercenter.login

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A saved login whose token the server no longer knows: the server refuses it (error_code 882002),
 * AuthErrorInterceptor logs out and LoginDialogManager shows the login-expired dialog.
 */
@RunWith(RobolectricTestRunner::class)
class LoginExpiredTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun refusedTokenShowsTheLoginExpiredDialog() {
        host.startApp()
        com.renrofen.n1.storage.StorageManager.getEditor().saveToken(com.renrofen.gson.Gson().fromJson(
            """{"access_token":"tk-refused","refresh_token":"rt-refused","expires_in":2592000,
            "create_time":${System.currentTimeMillis()},"user_id":43,"source_name":"wx"}""",
            com.renrofen.cms.bean.TencentAccessInfo.OwnerToken::class.java))
        host.launchPastConsent()
        host.settle(8000)
        assertTrue("screen is ${host.activity}", host.activity is ExitLoginActivity)
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().any { "登录状态已过期" in it })
    }
}
