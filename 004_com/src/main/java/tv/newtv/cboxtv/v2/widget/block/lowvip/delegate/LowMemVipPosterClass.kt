/*
 * Extends the poster holder with the views the VIP delegate switches between: a not-logged-in
 * container, a logged-in-without-VIP tip, a VIP container with its validity text, and the poster
 * image.
 */
package tv.newtv.cboxtv.v2.widget.block.lowvip.delegate

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class LowMemVipPosterClass : PosterClass() {

    /**
     * 登录和为开通VIP容器
     */
    var mNoLoginContainer: RelativeLayout? = null

    /**
     * 登录但未开通VIP tips
     */
    var mLoginNoVipText: TextView? = null

    /**
     * 登录并开通VIP
     */
    var mLoginVipContainer: RelativeLayout? = null

    /**
     * vip时间
     */
    var mTextVipDay: TextView? = null

    var posterImage: ImageView? = null



    override fun clone(): Any {
        return super.clone()
    }
}
