/*
 * Hosts an inflated block layout inside a FrameLayout and passes a page's menu style down to the
 * first child when that child is a ScaleRelativeLayout. The style is applied once during
 * construction, before any page config exists, and again whenever setMenuStyle supplies one. While
 * attached to a window, the view is registered with the host UserProvider for login changes and
 * keeps the latest user info in a field.
 */
package tv.newtv.cboxtv.v2.widget.block.lowvip

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.plugin.mainpage.R

class LowMemVipBlockView : FrameLayout, UserProvider.LoginStateListener {

    private var mUserInfo: UserProvider.UserInfo2? = null
    /**
     * 菜单整体UI样式
     */
    private var mMenuStyle: PageConfig? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        //注意！防止blockview子view超出blockview范围时显示不全，所以将其设置为false
        clipChildren = false

        clipToPadding = false
        // Because attachToRoot is true, the inflated layout is added as a child of this view, so
        // applyStyle can find it at index 0.
        LayoutInflater.from(context).inflate(R.layout.low_mem_vip_block, this, true)

        applyStyle()

    }

    /**
     * A null config falls back to style 1 and null focus edges, and a first child of any other
     * type is left untouched.
     */
    private fun applyStyle() {
        if (childCount > 0) {
            val childView = getChildAt(0)
            if (childView != null && childView is ScaleRelativeLayout) {
                (childView).apply {
                    setMenuStyle(
                        mMenuStyle?.menuStyle ?: 1,
                        "1",
                        mMenuStyle?.pageFocusEdge,
                        mMenuStyle?.blockFocusEdge
                    )
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        HostProviders.getProvider(UserProvider::class.java)?.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        HostProviders.getProvider(UserProvider::class.java)?.removeListener(this)
    }

    override fun onLoginStateChange(state: Int, userInfo: UserProvider.UserInfo2?) {
        mUserInfo = userInfo
    }

    fun setMenuStyle(menuStyle: PageConfig?) {
        mMenuStyle = menuStyle
        applyStyle()
    }

}
