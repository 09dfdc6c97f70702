package com.renrofen.plugin.usercenter.v2

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.view.CircleImageView
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.UserService
import tv.newtv.plugin.mainpage.R

/**
 * 账号管理: the signed-in account (avatar, nickname, user id and bound mobile number) with the
 * logout button. It is opened from the user-centre header and from the point tasks; the
 * OPEN_POINT_MOBILEBIND extra (the "bind mobile" task) puts the focus on the mobile row. The
 * account comes from UserProvider; once no token is stored there is no account to manage and the
 * screen closes.
 */
class UserInfoActivity : BaseActivity(), UserProvider.LoginStateListener, View.OnClickListener {

    companion object {
        private const val EXTRA_MOBILE_BIND = "OPEN_POINT_MOBILEBIND"
    }

    private var userProvider: UserProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        findViewById<View>(R.id.tv_logout).setOnClickListener(this)
        if (intent?.getBooleanExtra(EXTRA_MOBILE_BIND, false) == true) {
            findViewById<View>(R.id.tv_user_mobile).requestFocus()
        } else {
            findViewById<View>(R.id.tv_logout).requestFocus()
        }
        // The provider reports the current state right after registering, and again on changes.
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        userProvider?.addListener(this)
    }

    override fun onDestroy() {
        userProvider?.removeListener(this)
        super.onDestroy()
    }

    override fun onLoginStateChange(loginState: Int, data: UserProvider.UserInfo2?) {
        if (TextUtils.isEmpty(StorageManager.getEditor().getToken())) {
            finish()
            return
        }
        showUser(data?.info)
    }

    private fun showUser(user: UserInfoK?) {
        val avatarView = findViewById<CircleImageView>(R.id.iv_head_image)
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(avatarView, this, user?.avatar)
                .setErrorHolder(R.drawable.user_head_unlogin)
                .setIsHeadImg(true)
        )
        findViewById<TextView>(R.id.tv_nick_name).text = user?.nickName ?: ""
        findViewById<TextView>(R.id.tv_user_id).text =
            String.format(getString(R.string.usercenter_id), user?.userId ?: "")
        val mobile = user?.mobile
        findViewById<TextView>(R.id.tv_user_mobile).text = if (mobile.isNullOrEmpty()) {
            getString(R.string.user_info_no_mobile)
        } else {
            String.format(getString(R.string.user_info_mobile), maskMobile(mobile))
        }
    }

    /**
     * An 11-digit number keeps its first three and last four digits, e.g. 138****5678; other
     * lengths are shown as they are.
     */
    private fun maskMobile(mobile: String): String {
        return if (mobile.length == 11) {
            mobile.substring(0, 3) + "****" + mobile.substring(7)
        } else {
            mobile
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_logout) {
            logout()
        }
    }

    /**
     * Logs out through the account's action handle, as the account list's logout button does
     * (UserDelegate: the stored session and per-user state are cleared), then lets the account
     * service dispatch the logout (it finds no token and logs the account out).
     */
    private fun logout() {
        UserService.getInstance().getActionHandle().updateAccess(false)
        UserService.getInstance().logout()
        finish()
    }
}
