/*
 * A profile header view that shows the avatar, a VIP badge and an account-type mark, and keeps
 * them in step with login state. Construction inflates the child layout, sizes the three images
 * from XML attributes, then registers with the host UserProvider as a login listener. A state-1
 * callback stores the user info and calls setUserInfo, which may show the VIP badge before
 * updateUI loads the avatar, nickname and mark. A state-0 callback calls unLoginUI, which resets
 * every part to the logged-out look.
 */
package com.renrofen.user.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.R

import kotlinx.android.synthetic.main.head_image_layout.view.*

class HeadImageLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), UserProvider.LoginStateListener {

    // Assigned only by a state-1 login callback; updateUI reads its info field.
    var mUserInfo: UserProvider.UserInfo2? = null
    // Mirrors nickName, which updateUI fills and unLoginUI clears to null.
    val userName
        get() = nickName
    var nickName: String? = null
    var userProvider: UserProvider? = null

    // Pixel sizes read from the view's attributes, 0 when an attribute is absent.
    var avatarLayoutHeight: Int? = null
    var avatarLayoutWidth: Int? = null
    var vipImgLayoutHeight: Int? = null
    var vipImgLayoutWidth: Int? = null
    var vipImgLayoutMarginTop: Int? = null
    var weixinQQImgLayoutHeight: Int? = null
    var weixinQQImgLayoutWidth: Int? = null
    var weixinQQImgLayoutMarginBottom: Int? = null
    // Resource id from attributes, 0 when absent; unLoginUI applies it as the avatar background.
    var avatarBg: Int? = null

    // Properties and init blocks run in declaration order, so the fields above are already null
    // before initalized assigns them and keep the read values.
    init {
        initalized(attrs)
    }

    private fun initalized(attrs: AttributeSet?) {
        // Attaching to this view first makes avatar, vipImg and weixinQQImg reachable through the
        // synthetic accessors used below.
        LayoutInflater.from(context).inflate(R.layout.head_image_layout, this, true)
        val array = context.resources.obtainAttributes(attrs, R.styleable.HeadImageLayout)
        array?.run {
            avatarLayoutHeight = getDimensionPixelOffset(R.styleable.HeadImageLayout_avatar_layout_height, 0)
            avatarLayoutWidth = getDimensionPixelOffset(R.styleable.HeadImageLayout_avatar_layout_width, 0)
            vipImgLayoutHeight = getDimensionPixelOffset(R.styleable.HeadImageLayout_vipImg_layout_height, 0)
            vipImgLayoutWidth = getDimensionPixelOffset(R.styleable.HeadImageLayout_vipImg_layout_width, 0)
            vipImgLayoutMarginTop = getDimensionPixelOffset(R.styleable.HeadImageLayout_vipImg_layout_marginTop, 0)
            weixinQQImgLayoutHeight = getDimensionPixelOffset(R.styleable.HeadImageLayout_weixinQQImg_layout_height, 0)
            weixinQQImgLayoutWidth = getDimensionPixelOffset(R.styleable.HeadImageLayout_weixinQQImg_layout_width, 0)
            weixinQQImgLayoutMarginBottom = getDimensionPixelOffset(R.styleable.HeadImageLayout_weixinQQImg_layout_marginBottom, 0)
            avatarBg = getResourceId(R.styleable.HeadImageLayout_avatar_bg, 0)
            // Each value was assigned just above, so the !! operators do not throw here.
            var lp = avatar.layoutParams
            lp.height = avatarLayoutHeight!!
            lp.width = avatarLayoutWidth!!
            avatar.layoutParams = lp
            // LayoutParams resolves to RelativeLayout.LayoutParams, which carries the margins; the
            // avatar only needs width and height.
            var rlp: LayoutParams = vipImg.layoutParams as LayoutParams
            rlp.height = vipImgLayoutHeight!!
            rlp.width = vipImgLayoutWidth!!
            rlp.topMargin = vipImgLayoutMarginTop!!
            vipImg.layoutParams = rlp
            rlp = weixinQQImg.layoutParams as LayoutParams
            rlp.height = weixinQQImgLayoutHeight!!
            rlp.width = weixinQQImgLayoutWidth!!
            rlp.bottomMargin = weixinQQImgLayoutMarginBottom!!
            weixinQQImg.layoutParams = rlp

            recycle()
        }
        // With no provider, the listener is never registered and the view never receives login
        // updates.
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        userProvider?.addLoginStateListener(this)
    }

    private fun updateUI() {
        try {
            // also returns info unchanged, so realInfo is null only when mUserInfo or its info is
            // null.
            var realInfo = mUserInfo?.info?.also { info ->
                nickName = info.nickName
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(avatar, avatar.context, info.avatar))
                // Type "11" shows one mark drawable and "7" another; any other type hides the
                // mark.
                if (info.type == "11") {
                    weixinQQImg.setImageResource(R.drawable.uc_head_member_mark_tx_v4)
                    weixinQQImg.visibility = View.VISIBLE
                } else if (info.type == "7") {
                    weixinQQImg.setImageResource(R.drawable.uc_head_member_mark_qq_v4)
                    weixinQQImg.visibility = View.VISIBLE
                } else {
                    // For other types the mark is hidden.
                    weixinQQImg.visibility = View.INVISIBLE
                }
            }
            if (realInfo == null) {
                unLoginUI()
            }
        }catch (e: Exception){
            // Exceptions are printed and swallowed, so the view may be left partly updated.
            e.printStackTrace()
        }
    }

    override fun onLoginStateChange(state: Int, info: UserProvider.UserInfo2?) {
        // States other than 1 and 0 are ignored.
        when (state) {
            1 -> {
                mUserInfo = info
                setUserInfo()
            }
            0 -> {
                unLoginUI()
            }
        }
    }

    fun setUserInfo() {
        // The comparison with true is needed because a null provider gives null, not false.
        if (userProvider?.hasActiveVip() == true) {
            vipImg.visibility = View.VISIBLE
        }
        updateUI()
    }

    fun unLoginUI(){
        // Clearing the drawable lets the avatarBg background show through as the default avatar.
        avatar.setImageDrawable(null)
        avatarBg?.let {
            avatar.setBackgroundResource(it)
        }
        nickName = null
        weixinQQImg.visibility = View.INVISIBLE
        vipImg.visibility = View.INVISIBLE
    }
}
