package com.renrofen.extend.xima

import android.widget.ImageView
import com.renrofen.extensions.user.ExtensionUser
import com.renrofen.host.AppHost
import com.renrofen.n1.storage.StorageManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Ximalaya account binding: HiMaInitializer, started by androidx.startup, registers the
 * Ximalaya user extension; after a login that the audio SDK asked for, LoginActivity hands the
 * extension onInitialized, which checks the binding. Nobody is bound on the stand-in server, so
 * the bind screen opens with its QR code, and nobody scans it: the account stays unbound.
 */
@RunWith(RobolectricTestRunner::class)
class HiMaBindTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun unboundUserGetsTheBindQrCodeAndStaysUnbound() {
        host.startApp()
        host.launchPastConsent()
        host.logIn()
        val extension = ExtensionUser.getExtensionByType(1)
        assertNotNull("no Ximalaya extension registered at the start", extension)
        // as LoginActivity does once a login asked for by the audio SDK (IsHimalaya) succeeds
        extension!!.onInitialized(host.activity, true)
        host.settle(10000)
        val bind = host.activity
        assertTrue("bind screen reached, not $bind", bind is HiMaLoginActivity)
        host.settle(12000)
        val qr = bind!!.findViewById<android.view.View>(R.id.qr_code_layout)?.findViewById<ImageView>(R.id.qr)
        assertTrue("no bind QR code shown", qr?.drawable != null)
        assertFalse("bound without a scan", StorageManager.getEditor().isXmLoggedIn())
        assertFalse(extension.isAuthorized())
    }
}
