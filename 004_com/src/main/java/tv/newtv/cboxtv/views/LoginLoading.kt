/*
 * Dimmed overlay that shows a loading indicator during login, swallows D-pad keys while it is up,
 * and gives focus back to a host when hidden. show records the host and registers the overlay as
 * the companion's instance, so dismiss can hide it from anywhere; hide and detach clear that link.
 */
package tv.newtv.cboxtv.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import com.renrofen.libs.util.LoadingGenerator
import com.renrofen.utils.KeyEventUtils
import com.renrofen.utils.ShakeUtil
import tv.newtv.plugin.mainpage.R

class LoginLoading: FrameLayout, ShakeUtil.Shakeable {

    companion object {

        /**
         * Last overlay that was shown; cleared by dismiss or when that overlay detaches.
         */
        private var instance: LoginLoading? = null

        fun dismiss() {
            instance?.hide()
            instance = null
        }
    }

    override fun canShake(): Boolean {
        return false
    }

    constructor(context: Context) :
            this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?):
            this(context, attributeSet, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int):
            super(context, attrs, defStyle) {
        visibility = View.GONE
        setBackgroundResource(R.color.color_80_000000)
    }

    private var listener: LoadingHost? = null

    /**
     * Consumes every D-pad event so focus cannot move off the overlay while it is focused.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && KeyEventUtils.isDpadKey(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun hide() {
        // Hiding an overlay that is not visible does nothing, so the host's focus request runs
        // once per show.
        if (visibility != View.VISIBLE) {
            return
        }
        listener?.requestDefaultFocus()
        isFocusable = false
        visibility = View.GONE
        listener = null
    }

    fun show(host: LoadingHost?) {
        listener = host
        visibility = View.VISIBLE
        isFocusable = true
        isClickable = true
        requestFocus()
        instance = this
        LoadingGenerator.showLoading(this, "正在登录中...")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The identity check keeps a newer overlay registered when an older one detaches.
        if (instance === this) {
            instance = null
        }
        if(visibility == View.VISIBLE){
            hide()
        }
    }

}
