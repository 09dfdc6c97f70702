/*
 * A row presenter for points tasks. When a row holder is initialized, it sets the grid's spacing
 * and focus strategy and installs a click listener for PointsProgramTask items. A click first
 * records a sensor event. It then routes on the program's pointActionType: by login state to the
 * user info or login screen, to the about page or mobile-bind screen, or through ActionRouter.
 * Daily check-in signs through SignTaskManager. It keeps the result in mIsFinished, shared by all
 * rows, and tells the registered PointsChangeListener.
 */
package com.renrofen.plugin.usercenter.v2.view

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
import com.renrofen.utils.ToastUtil
import com.renrofen.plugin.special.helper.JumpHelper as ActionRouter
import com.renrofen.plugin.usercenter.ActivityLauncher
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.UserInfoActivity
import com.renrofen.plugin.usercenter.v2.aboutmine.AboutMineActivity
import com.renrofen.plugin.usercenter.v2.data.point.PointsProgramTask
import com.renrofen.plugin.usercenter.v2.listener.PointsChangeListener
import com.renrofen.plugin.usercenter.v2.listener.SignListener
import com.renrofen.plugin.usercenter.v2.sub.SignTaskManager
import tv.newtv.cboxtv.focus.JumpScreenUtils as ItemClickHandler

class TypeListRowPresenter :
    BaseListRowPresenter() {
    /**
     * This stays null until the first sign callback. After a true result, later check-in clicks
     * show the toast without calling sign again, even if the task bean still reads unfinished.
     * After a false result, the next click signs again.
     */
    private var mIsFinished: Boolean? = null

    //签到完成后接口
    private var pointsChangelistener: PointsChangeListener? = null

    @SuppressLint("RestrictedApi")
    override fun initializeRowViewHolder(holder: RowPresenter.ViewHolder) {
        super.initializeRowViewHolder(holder)
        val listRowViewHolder: ListRowPresenter.ViewHolder =
            holder as ListRowPresenter.ViewHolder
        // The spacing is a raw 48 pixels, not a dimension resource.
        listRowViewHolder.gridView.horizontalSpacing = 48
        // FOCUS_SCROLL_ITEM scrolls only as far as needed to keep the focused item visible.
        listRowViewHolder.gridView.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM)

        // Items that are not PointsProgramTask fall through with no action.
        onItemViewClickedListener = OnItemViewClickedListener { itemViewHolder, item, _, _ ->
            if (item is PointsProgramTask) {
                val mProgram = item.program
                val pointTaskBean = item.pointTaskBean
                // A missing task bean counts as not finished.
                val mIsFinishedResult = pointTaskBean?.finished ?: false
                // The event is sent only when a sensor target exists. The button name is the task
                // name, or the program title when that name is null or empty.
                val trackEvent = SensorDataSdk.getSensorTarget(itemViewHolder.view.context)
                if (trackEvent != null) {
                    trackEvent.putValue("buttonName",
                        if (TextUtils.isEmpty(pointTaskBean?.name)) {
                            mProgram?.title
                        } else {
                            pointTaskBean?.name
                        }
                    )
                    trackEvent.trackEvent("integralPgClick")
                }
                // A null program matches no branch and reaches jump(null), which sends a bundle
                // whose string values are all null.
                when (mProgram?.pointActionType) {
                    "OPEN_POINT_FIRSTLOGIN" -> {
                        //登录跳转至个人中心
                        if (UserStatus.getInstance().isLogin()) {
                            ActivityLauncher.open(
                                UserInfoActivity::class.java.name,
                                null)
                        } else {
                            jump(mProgram)
                        }
                    }
                    "OPEN_POINT_DAILYCHECKIN" -> {
                        // The task bean's finished flag is checked first, so a finished task never
                        // reaches the login check.
                        if (mIsFinishedResult) {
                            ToastUtil.show(itemViewHolder.view.context, "已签到")
                        } else {
                            if (UserStatus.getInstance().isLogin()) {
                                if (mIsFinished == true) {
                                    ToastUtil.show(itemViewHolder.view.context, "已签到")
                                } else {
                                    // The callback is what updates mIsFinished and notifies the
                                    // listener. Nothing changes locally until it fires.
                                    SignTaskManager.getInstance().sign(object : SignListener {
                                        override fun signListener(isSign: Boolean) {
                                            mIsFinished = isSign
                                            pointsChangelistener?.onPointsChanged()
                                        }
                                    })
                                }
                            } else {
                                //未登录
                                mProgram.l_actionType = "OPEN_LOGIN"
                                // The program's l_actionType has just been overwritten in place,
                                // so this jump and any later use of the same Program route as
                                // OPEN_LOGIN.
                                jump(mProgram)
                            }
                        }
                    }
                    "OPEN_POINT_LOGIN" -> {

                        if (UserStatus.getInstance().isLogin()) {
                            ActivityLauncher.open(
                                UserInfoActivity::class.java.name,
                                null)
                        } else {
                            jump(mProgram)
                        }
                    }
                    "OPEN_POINT_WATCH",
                    "OPEN_POINT_DIRECTIONALWATCH" -> {
                        //跳转至其他界面
                        if (UserStatus.getInstance().isLogin()) {
                            ItemClickHandler.jump(mProgram)
                        } else {
                            // The program's routing fields go to LoginActivity under point_
                            // prefixed keys, not as an immediate jump.
                            val setData = Bundle()
                            setData.putString("point_actionType", mProgram?.l_actionType)
                            setData.putString("point_contentType", mProgram?.contentType)
                            setData.putString("point_contentId", mProgram?.contentId)
                            setData.putString("point_actionUri", mProgram?.l_actionUri)
                            setData.putString("point_focusId", mProgram?.l_focusId)
                            setData.putString("point_apkParam", mProgram?.apkParam)

                            setData.putString(
                                "point_productId",
                                mProgram?.productId
                            )

                            ActivityLauncher.open(
                                LoginActivity::class.java.name,
                                setData)
                        }

                    }
                    "OPEN_POINT_OFFCIALACCOUNT" -> {
                        // A finished task only shows the toast. An unfinished one opens the about
                        // page whatever the login state.
                        if (mIsFinishedResult) {
                            ToastUtil.show(itemViewHolder.view.context, "已关注")
                        } else {
                            //关注跳转至关于我们页面
                            ActivityLauncher.open(
                                AboutMineActivity::class.java.name,
                                null
                            )
                        }
                    }
                    "OPEN_POINT_MOBILEBIND" -> {
                        // This branch ignores login state and the finished flag. The user info
                        // screen gets a boolean flag under the same name as the action type.
                        val openMobileBind = Bundle()
                        openMobileBind.putBoolean("OPEN_POINT_MOBILEBIND", true)

                        ActivityLauncher.open(
                            UserInfoActivity::class.java.name,
                            openMobileBind
                        )
                    }
                    else -> {
                        // Every other action type, including null, goes through the generic
                        // ActionRouter bundle.
                        jump(mProgram)
                    }
                }
            }
        }
    }

    /**
     * This only delegates; row binding is left entirely to the base class.
     */
    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder?, item: Any?) {
        super.onBindRowViewHolder(holder, item)
    }

    /**
     * Only one listener is kept, and a new call replaces the previous one.
     */
    fun setPointsChangelistener(listener: PointsChangeListener) {
        pointsChangelistener = listener
    }

    /**
     * contentId is written under both content_uuid and page_uuid. action_from and action_ad_entry
     * are always false. pointActionType is passed along so the routed target receives the task
     * type.
     */
    private fun jump(data: Program?) {
        val b = Bundle()
        b.putString("action_type", data?.l_actionType)
        b.putString("content_type", data?.contentType)
        b.putString("content_uuid", data?.contentId)
        b.putString("page_uuid", data?.contentId)
        b.putString("action_uri", data?.l_actionUri)
        b.putString("content_child_uuid", data?.l_focusId)
        b.putString("apkParam", data?.apkParam)
        b.putBoolean("action_from", false)
        b.putBoolean("action_ad_entry", false)
        b.putString("point_action_type", data?.pointActionType)
        ActionRouter.jump(b)
    }
}
