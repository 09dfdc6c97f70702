package com.renrofen.plugin.usercenter.v2

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.renrofen.plugin.usercenter.BaseActivity

/**
 * Base of the user-center detail pages (about, collection, subscribe): reads the intent before
 * the page is built, applies the page's system UI mode, asks for the runtime permissions the page
 * declares and inflates the page layout. T is the type of the user-center items the page shows.
 */
abstract class BaseUCDetailActivity<T> : BaseActivity() {

    /** System UI visibility flags (View.SYSTEM_UI_FLAG_*) applied to the window's decor view. */
    protected abstract fun getMode(): Int

    /** Layout of the page, set as content view once creation completes. */
    protected abstract fun getLayoutId(): Int

    protected abstract fun getPageTitle(): String

    /** Runtime permissions the page needs; null or empty when none. */
    protected abstract fun getPermissions(): Array<String>?

    /** Reads the page's intent extras; runs before the page is built. */
    protected abstract fun readIntentParams()

    /** Handles an action coming from the item at position pPosition (its view may be null). */
    protected abstract fun handleAction(pPosition: String?, view: View?)

    override fun onCreate(savedInstanceState: Bundle?) {
        readIntentParams()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        window?.decorView?.systemUiVisibility = getMode()
        setContentView(getLayoutId())
        requestMissingPermissions()
    }

    private fun requestMissingPermissions() {
        val missing = getPermissions()?.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        if (!missing.isNullOrEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toTypedArray(), REQUEST_PERMISSIONS)
        }
    }

    companion object {
        private const val REQUEST_PERMISSIONS = 0x1C1
    }
}
