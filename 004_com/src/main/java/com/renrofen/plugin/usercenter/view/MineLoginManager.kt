/*
 * Keeps a user-center header view in step with the host's login state. bindHeadView stores the
 * view, registers with the host-provided UserProvider and wires the login button. Each login-state
 * change stores the user info and pushes the VIP grade to sensor analytics. It then either resets
 * the header to the logged-out look when no token is stored, or fills in the avatar, nickname,
 * masked user ID and membership marks. A click on the login button sends a tracking event, then
 * opens the account page when a token exists or the login activity otherwise. unregisterListener
 * removes the listener that bindHeadView added.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ExterPayBean
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.details.util.ButtonClickTracker
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.utils.JsonUtil
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

class MineLoginManager(val context: Context?) :
    UserProvider.LoginStateListener,
    View.OnClickListener,
    View.OnFocusChangeListener {

    /**
     * Assigned only in bindHeadView, so unregisterListener and the VIP check do nothing before
     * binding.
     */
    private var userProvider: UserProvider? = null
    /**
     * Last state delivered to onLoginStateChange; outside code can read it, but only this class
     * writes it.
     */
    var loginState: UserProvider.UserInfo2? = null
        private set
    private var userInfo: UserInfoK? = null
    private var headView: MineHeadView? = null

    /**
     * On success HeadImageCallback stores avatarUrl in the view's tag, and on failure it clears
     * the tag. updateHeadView compares that tag with the current avatar to skip reloading the same
     * image.
     */
    private fun loadHeadImage(context: Context?, view: CircleImageView?, avatarUrl: String?) {
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(
                view,
                context,
                avatarUrl
            )
                .setErrorHolder(R.drawable.user_head_unlogin)
                .setIsHeadImg(true)
                .setCallback(
                    HeadImageCallback(
                        view,
                        avatarUrl
                    )
                )
        )
    }

    private fun startTargetActivity(intent: Intent, c1: Class<*>?) {
        // NEW_TASK lets startActivity work when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // A local copy lets the null check smart-cast the nullable property; when context or class
        // is missing, the call logs instead of throwing.
        val context = context
        if (context != null && c1 != null) {
            intent.setClass(context, c1)
            context.startActivity(intent)
        } else {
            TvLogHelper.error("context = $context, clazz = $c1")
        }
    }

    /**
     * Runs only after resetLoggedOutView returned false. The avatar is loaded only when a token
     * exists, while the nickname, ID and marks are refreshed regardless.
     */
    private fun updateHeadView() {
        val view = headView
        if (view != null) {
            if (!TextUtils.isEmpty(StorageManager.getInstance().getToken())) {
                val mHeadImageView = view.mHeadImageView
                /**
                 * 加载头像
                 * */
                if (!TextUtils.equals(
                        mHeadImageView?.getTag() as CharSequence?,
                        userInfo?.avatar
                    )
                ) { //不一样时重设头像
                    headView?.let {
                        loadHeadImage(
                            it.context,
                            it.mHeadImageView,
                            userInfo?.avatar
                        )
                    }
                }

            }
            /**
             * 昵称
             * */
            view.mNickName?.setCompoundDrawables(null, null, null, null)
            view.mNickName?.text = userInfo?.nickName

            /**
             * 用户 ID
             * */
            val idString = StringBuilder()
            val idChar: CharArray? = userInfo?.userId?.toString()?.toCharArray()
            if (idChar != null) {
                TvLogHelper.debug(TAG, "setLoginIcon: char = $idChar")
                for (i in idChar.indices) {
                    if (i % 4 == 0) {
                        idString.append(" ")
                    }
                    idString.append(idChar[i])
                }
            } else {
                TvLogHelper.debug(TAG, "setLoginIcon: char is null")
            }
            var idNumber = ""
            // Masking needs more than 15 characters, which means at least 13 digits; 12 digits
            // give exactly 15, so the ID row is hidden. Tracing 17 characters: chars 0–7 " 1234
            // 56" are kept, chars 8–14 "78 9012" become "** ****", and chars 15 onward " 3" are
            // kept, giving " 1234 56** **** 3".
            if (!TextUtils.isEmpty(idString) && idString.length > 15) {
                idNumber =
                    idString.toString().substring(0, 8) + "**" + " " + "**" + "**" + idString.toString()
                        .substring(15, idString.length)
            }
            if (!TextUtils.isEmpty(idNumber)) {
                view.mUserId?.text =
                    String.format(
                        view.context?.resources?.getString(R.string.usercenter_id).toString(),
                        idNumber
                    )
                view.mUserId?.visibility = View.VISIBLE
            } else {
                view.mUserId?.visibility = View.GONE
            }

            view.mLogin?.text = view.context?.resources?.getString(R.string.user_account_manager)

            /**
             * VIP 图标
             * */
            if (userProvider?.hasActiveVip() == true) {
                view.mMarkImage?.setImageResource(R.drawable.uc_head_member_mark_v4)
                view.mMarkImage?.visibility = View.VISIBLE
            } else {
                view.mMarkImage?.visibility = View.GONE
            }
            // Picks one of two mark drawables by type code and hides the mark for any other code;
            // when userInfo is null the mark keeps its previous visibility.
            if (userInfo != null) {
                if (userInfo!!.type == "11") {
                    view.mMarkImageTx?.setImageResource(R.drawable.uc_head_member_mark_tx_v4)
                    view.mMarkImageTx?.visibility = View.VISIBLE
                } else if (userInfo!!.type == "7") {
                    view.mMarkImageTx?.setImageResource(R.drawable.uc_head_member_mark_qq_v4)
                    view.mMarkImageTx?.visibility = View.VISIBLE
                } else {
                    view.mMarkImageTx?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Returns true only when no token is stored and headView is set. With no view bound it returns
     * false, and updateHeadView then does nothing.
     */
    private fun resetLoggedOutView(): Boolean {
        if (TextUtils.isEmpty(StorageManager.getInstance().getToken())) {
            headView?.run {
                TvLogHelper.debug(TAG, "setLoginStatus:tokenString==null")
                headView?.mNickName?.text =
                    context.resources.getString(R.string.user_center_no_login)

                //清除头像
                ImageLoader.clear(context, mHeadImageView)
                mNickName?.setCompoundDrawables(null, null, null, null)
                mUserId?.text = ""
                mHeadImageView?.setImageDrawable(null)
                // An empty tag makes the next logged-in refresh reload the avatar even if the URL
                // is unchanged.
                mHeadImageView?.tag = ""
                mLogin?.text = context.resources.getString(R.string.user_prompt_login_head)
                mMarkImage?.visibility = View.GONE
                mMarkImageTx?.visibility = View.GONE
                return true
            }

        }
        return false
    }

    /**
     * Builds a click event for the "my" page. loginMsg is added only when non-empty, and the
     * remaining original_* and recommendation fields are fixed or blank.
     */
    private fun trackLoginClick(substanceName: String?, loginMsg: String?) {
        if (context == null) {
            return
        }
        val pageCode = BootGuide.getBaseUrl("PAGE_SECOND_MY")

        val jsonObject = JSONObject()
        if (loginMsg != null && loginMsg.isNotEmpty()) {
            jsonObject.put("loginMsg", loginMsg)
        }
        jsonObject.put("ClickType", "按钮")
        jsonObject.put("substancename", substanceName)
        jsonObject.put("original_substanceid", pageCode)
        jsonObject.put("original_substancename", "我的页")
        jsonObject.put("original_contentType", "")
        jsonObject.put("original_Secsubstanceid", "")
        jsonObject.put("original_Secsubstancename", "")
        jsonObject.put("detailpageType", "")
        jsonObject.put("original_firstLevelProgramType", "")
        jsonObject.put("original_secondLevelProgramType", "")
        jsonObject.put("recommendTitle", "")
        jsonObject.put("resultIdStorey", "")
        jsonObject.put("subRecommendPosition", "")

        context?.let {
            try {
                // The tracker is created by reflection on each click. Any exception is only
                // logged, so a tracking failure never stops the navigation that follows.
                val target = ButtonClickTracker::class.java.newInstance() as EventTracker
                TvLogHelper.debug(ButtonClickTracker::class.java.simpleName, "track: $target")
                target.trackEvent(it, jsonObject)
            } catch (e: Exception) {
                TvLogHelper.logThrowable("TClass.java", "track: ", e)
            }
        }
    }

    fun unregisterListener() {
        userProvider?.removeListener(this)
    }


    override fun onLoginStateChange(i: Int, d1: UserProvider.UserInfo2?) {
        // State is stored before the view is touched, because updateHeadView reads userInfo.
        loginState = d1
        userInfo = d1?.info

        val sensor = SensorDataSdk.getSensorTarget(context)
        // A missing user puts a null grade.
        sensor?.putValue("vip_grade", userInfo?.user_increase?.grade)

        // The header receives the raw state before the reset-or-update step decides what to show;
        // the state code i is only logged.
        headView?.setUserInfo(d1)

        TvLogHelper.debug(TAG, "onLoginStateChange: state = $i ,user = $d1")
        if (resetLoggedOutView()) {
            return
        }
        updateHeadView()
    }

    /**
     * Must run before login changes can reach the view. It also sets the initial ID-row visibility
     * from whether a token exists.
     */
    fun bindHeadView(headView: MineHeadView) {
        this.headView = headView

        userProvider = HostProviders.getProvider(UserProvider::class.java)
        userProvider?.addListener(this)

        this.headView?.mLogin?.setOnClickListener(this)
        this.headView?.mLogin?.onFocusChangeListener = this
        if (TextUtils.isEmpty(StorageManager.getInstance().getToken())) {
            this.headView?.mUserId?.visibility = View.GONE
        } else {
            this.headView?.mUserId?.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        val intent = Intent()
        // Only the login button is handled; other views are ignored.
        if (v?.id == R.id.tv_login) {
            var targetClass: Class<*>?
            var loginMsg: String? = null
            val action: String?
            if (!TextUtils.isEmpty(StorageManager.getInstance().getToken())) {
                targetClass = Class.forName("com.renrofen.plugin.usercenter.v2.UserInfoActivity")
                action = "账号管理"
            } else {
                val bean = ExterPayBean()
                bean.from = ExterPayBean.From.USERCENTER_MAIN
                intent.putExtra("payBean", JsonUtil.toJson(bean))
                intent.putExtra("hasFoward", true)
                // The same string is passed to the login activity and recorded in the click event.
                loginMsg = LoginMsg(1, 1, "my_login").toLoginString()
                intent.putExtra("param_login_msg", loginMsg)
                targetClass = Class.forName("com.renrofen.user.v2.LoginActivity")
                action = "登录"
            }
            // Tracking runs before the activity starts, so a failed start still leaves the click
            // recorded.
            trackLoginClick(action, loginMsg)
            startTargetActivity(intent, targetClass)
        }
    }

    override fun onFocusChange(p0: View?, p1: Boolean) {

    }

    companion object {
        private val TAG: String = MineLoginManager::class.java.simpleName

    }

    /**
     * Applies a loaded avatar to its view and records which URL is shown.
     */
    class HeadImageCallback(private val view: CircleImageView?, private val avatarUrl: String?) :
        LoadCallback<Drawable> {

        override fun onSuccess(data: Drawable) {
            // Posting applies the tag and drawable on the view's UI thread, whatever thread the
            // loader calls back on.
            view?.post { applyDrawable(view, avatarUrl, data) }
        }

        override fun onFailed(errorMsg: Drawable?) {
            // Clearing the tag makes the next refresh retry the load.
            view?.tag = ""
        }

        companion object {

            private fun applyDrawable(
                view: CircleImageView,
                avatarUrl: String?,
                data: Drawable
            ) {
                TvLogHelper.info(TAG, "setImageDrawable:")
                // The tag is set with the drawable, so updateHeadView's comparison matches only an
                // avatar that actually loaded.
                view.tag = avatarUrl
                view.setImageDrawable(data)
            }
        }
    }


}
