/*
 * Container that inflates the QR-code login layout into itself when constructed and adds no other
 * behavior.
 */
package tv.newtv.cboxtv.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import tv.newtv.plugin.mainpage.R

class LoginQrCodeView : FrameLayout {

    constructor(context: Context) :
            this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) :
            this(context, attributeSet, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) {
        // Inflating with this as the root attaches the layout's views as children of this
        // FrameLayout.
        inflate(context, R.layout.switch_user_login_qr_layout, this)
    }

}
