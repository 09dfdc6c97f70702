/*
 * Handles clicks in a leanback row of points tasks. Each clicked PointsProgramTask is first
 * reported to the sensor SDK under its task name or program title. It is then routed by the
 * program's pointActionType to a profile or login screen, a sign-in request, a playback jump or a
 * generic JumpHelper jump. Login state from UserStatus and the task's finished flag choose between
 * the branches. The daily check-in branch caches the sign result in mIsFinished and notifies the
 * listener set through setPointsChangelistener.
 */
package com.renrofen.user.v2.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.RowPresenter
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.uc.UserStatus
import com.renrofen.plugin.special.helper.JumpHelper
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.v2.sub.SignTaskManager
import com.renrofen.plugin.usercenter.v2.listener.SignListener
import com.renrofen.plugin.usercenter.v2.UserInfoActivity
import com.renrofen.plugin.usercenter.v2.aboutmine.AboutMineActivity
import com.renrofen.user.v2.data.point.PointsProgramTask
import com.renrofen.user.v2.listener.EventListener
import com.renrofen.utils.ToastUtil
import tv.newtv.cboxtv.focus.JumpScreenUtils

class TypeListRowPresenter : BaseListRowPresenter() {


    /**
     * Last result reported by SignTaskManager to this presenter, or null until a sign completes.
     * Once it is true, later check-in clicks show the already-signed toast without calling sign
     * again, even if the task bean has not been refreshed.
     */
    private var mIsFinished: Boolean? = null

    /**
     * Holds a single listener, replaced by each setPointsChangelistener call, and notified after
     * every sign callback whether or not the sign succeeded.
     */
    private var pointsChangelistener: EventListener? = null

    /**
     * Forwards the program's own action fields to JumpHelper. With a null program every string
     * entry is null; contentId fills both content_uuid and page_uuid, and both boolean flags are
     * always false.
     */
    private fun jump(data: Program?) {
        val bundle = Bundle()
        bundle.putString("action_type", data?.l_actionType)
        bundle.putString("content_type", data?.contentType)
        bundle.putString("content_uuid", data?.contentId)
        bundle.putString("page_uuid", data?.contentId)
        bundle.putString("action_uri", data?.l_actionUri)
        bundle.putString("content_child_uuid", data?.l_focusId)
        bundle.putString("apkParam", data?.apkParam)
        bundle.putBoolean("action_from", false)
        bundle.putBoolean("action_ad_entry", false)
        bundle.putString("point_action_type", data?.pointActionType)
        JumpHelper.jump(bundle)
    }

    @SuppressLint("RestrictedApi")
    override fun initializeRowViewHolder(holder: RowPresenter.ViewHolder) {
        super.initializeRowViewHolder(holder)
        (holder as ListRowPresenter.ViewHolder).gridView.horizontalSpacing = 48
        // Scrolls only as far as needed to bring the focused item into view, instead of holding it
        // at a fixed alignment.
        holder.gridView.focusScrollStrategy =
            BaseGridView.FOCUS_SCROLL_ITEM

        // The listener is set on the presenter, so every row it presents shares this handler;
        // items that are not PointsProgramTask are ignored.
        onItemViewClickedListener = OnItemViewClickedListener { itemViewHolder, item, rowViewHolder, row ->
            if (item is PointsProgramTask) {
                val program = item.program
                val pointTaskBean = item.pointTaskBean
                // A missing bean or a null flag counts as not finished.
                val pointsFinish = pointTaskBean?.finished ?: false

                // Tracking is skipped when no sensor target exists. TextUtils.isEmpty treats a
                // null and an empty name alike, so an unnamed task reports the program title
                // instead.
                val sensor = SensorDataSdk.getSensorTarget(itemViewHolder.view.context)
                if (sensor != null) {
                    sensor.putValue(
                        "buttonName",
                        if (TextUtils.isEmpty(pointTaskBean?.name)) {
                            program?.title
                        } else {
                            pointTaskBean?.name
                        }
                    )
                    sensor.trackEvent("integralPgClick")
                }

                // A null program gives a null action type, which falls to the else branch and
                // jumps with an all-null bundle.
                when (program?.pointActionType) {
                    "OPEN_POINT_LOGIN" -> {
                        // Logged-in users go straight to UserInfoActivity; others take the
                        // program's configured jump.
                        if (UserStatus.getInstance().isLogin()) {
                            LoginInterceptor.openTarget(UserInfoActivity::class.java.name, null)
                        } else {
                            jump(program)
                        }
                    }
                    "OPEN_POINT_FIRSTLOGIN" -> {
                        // Same routing as OPEN_POINT_LOGIN.
                        if (UserStatus.getInstance().isLogin()) {
                            LoginInterceptor.openTarget(UserInfoActivity::class.java.name, null)
                        } else {
                            jump(program)
                        }
                    }
                    "OPEN_POINT_DAILYCHECKIN" -> {
                        // Three checks run in order: the server's finished flag, then login, then
                        // the locally cached sign result. Only a logged-in user with neither flag
                        // set triggers a sign request.
                        if (pointsFinish == true) {
                            ToastUtil.showToastText(
                                itemViewHolder.view.context,
                                "已签到"
                            )
                        } else if (UserStatus.getInstance().isLogin()) {
                            if (mIsFinished == true) {
                                ToastUtil.showToastText(
                                    itemViewHolder.view.context,
                                    "已签到"
                                )
                            } else {
                                SignTaskManager.getInstance().sign(object : SignListener {
                                    override fun signListener(isSign: Boolean) {
                                        // The result is cached even when false, so after a failed
                                        // sign the next click tries again.
                                        mIsFinished = isSign
                                        pointsChangelistener?.onEvent()
                                    }
                                })
                            }
                        } else {
                            // Overwrites the action type on the shared Program object before
                            // jumping, so the change stays on this item for any later code that
                            // reads it.
                            program?.setL_actionType("OPEN_LOGIN")
                            jump(program)
                        }
                    }
                    "OPEN_POINT_WATCH" -> {
                        // Logged-out users do not jump. The program's fields, including productId,
                        // go under point_-prefixed keys to the login screen.
                        if (UserStatus.getInstance().isLogin()) {
                            JumpScreenUtils.jump(program)
                        } else {
                            val bundle = Bundle()
                            bundle.putString("point_actionType", program?.l_actionType)
                            bundle.putString("point_contentType", program?.contentType)
                            bundle.putString("point_contentId", program?.contentId)
                            bundle.putString("point_actionUri", program?.l_actionUri)
                            bundle.putString("point_focusId", program?.l_focusId)
                            bundle.putString("point_apkParam", program?.apkParam)
                            bundle.putString("point_productId", program?.productId)

//                          登录
                            LoginInterceptor.openTarget(
                                "com.renrofen.user.v2.LoginActivity",
                                bundle
                            )
                        }
                    }
                    "OPEN_POINT_DIRECTIONALWATCH" -> {
                        // Same routing as OPEN_POINT_WATCH.
                        if (UserStatus.getInstance().isLogin()) {
                            JumpScreenUtils.jump(program)
                        } else {
                            val bundle = Bundle()
                            bundle.putString("point_actionType", program?.l_actionType)
                            bundle.putString("point_contentType", program?.contentType)
                            bundle.putString("point_contentId", program?.contentId)
                            bundle.putString("point_actionUri", program?.l_actionUri)
                            bundle.putString("point_focusId", program?.l_focusId)
                            bundle.putString("point_apkParam", program?.apkParam)
                            bundle.putString("point_productId", program?.productId)

//                          登录
                            LoginInterceptor.openTarget(
                                "com.renrofen.user.v2.LoginActivity",
                                bundle
                            )
                        }
                    }
                    "OPEN_POINT_OFFCIALACCOUNT" -> {
                        // Only the finished flag is checked here; login state is not consulted.
                        if (pointsFinish == true) {
                            ToastUtil.showToastText(
                                itemViewHolder.view.context,
                                "已关注"
                            )
                        } else {
                            LoginInterceptor.openTarget(AboutMineActivity::class.java.name, null)
                        }
                    }
                    "OPEN_POINT_MOBILEBIND" -> {
                        // Opens UserInfoActivity with a flag whose key is the action type itself,
                        // whatever the login state or finished flag.
                        val bundle = Bundle()
                        bundle.putBoolean("OPEN_POINT_MOBILEBIND", true)
                        LoginInterceptor.openTarget(UserInfoActivity::class.java.name, bundle)
                    }
                    else -> {
                        // Any other action type uses the program's configured action through
                        // JumpHelper.
                        jump(program)
                    }
                }
            }
        }
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder?, item: Any?) {
        super.onBindRowViewHolder(holder, item)
    }

    /**
     * Replaces any previous listener; it is called from the check-in sign callback.
     */
    fun setPointsChangelistener(listener: EventListener) {
        pointsChangelistener = listener
    }

}
