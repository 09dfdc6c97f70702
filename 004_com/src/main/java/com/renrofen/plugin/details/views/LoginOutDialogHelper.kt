/*
 * Shows two dialogs and reports what users do in them to the sensor SDK. showLoginOutDialog builds
 * a logout dialog with a reserve toggle and hands the button handling to LoginOutOptionListener.
 * That listener writes the toggle into the user account's save-local flag, dismisses the dialog,
 * forwards the click to the caller's listener and then records a click event.
 * showLoginInterruptDialog creates its CommonDialog once, keeps it in the dialog field and reuses
 * it on later calls. dismissDialog closes only that cached dialog, never the logout one.
 */
package com.renrofen.plugin.details.views

import android.app.Activity
import android.content.Context
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Libs
import com.renrofen.log2.ReportParams
import com.renrofen.plugin.usercenter.v2.view.CommonDialog
import com.renrofen.plugin.usercenter.v2.view.CommonDialog.TwoOptionListener
import com.renrofen.plugin.usercenter.v2.view.LoginOutDialog
import com.renrofen.plugin.details.view.button.FocusToggleViewV7 as FocusToggleView2
import com.renrofen.sensor.events.PageExposureEvent
import com.renrofen.user.UserService

class LoginOutDialogHelper {
    var dialog: CommonDialog? = null
    var twoOptionListener: CommonDialog.TwoOptionListener? = null
    var accountCount = 0

    fun dismissDialog() {
        dialog?.dismiss()
    }

    fun showLoginOutDialog(context: Context, accountCount: Int, listener: CommonDialog.TwoOptionListener?, pageType: String? = "") {
        this.accountCount = accountCount
        this.twoOptionListener = listener
        val isHuawei = Libs.get().flavor == "huawei"
        // With 2 accounts on a non-huawei flavor the left button reads "切换账号" (switch account);
        // with 1 account or on huawei it reads "保持登录" (keep login).
        val switchAccountTxt = if (accountCount > 1 && !isHuawei) "切换账号" else "保持登录"
        val dialog = LoginOutDialog(context, switchAccountTxt, "退出登录")
        dialog.show()
        dialog.setTwoOptionListener(LoginOutOptionListener(accountCount, isHuawei, dialog, listener, this, context, switchAccountTxt, pageType))
        // The reserve option starts selected, so the save-local flag is written true unless the
        // user turns it off first.
        dialog.setReserveSelect(true)

        dialog.setReserveClickListener {
            val buttonName: String
            var scene = ""
            // buttonName is taken before the toggle flips, so it reports the state being left;
            // other view types leave scene empty.
            if (it is FocusToggleView2) {
                buttonName = if (it.isSelect()) "已保留" else "开启保留"
                it.setSelect(!it.isSelect())
                scene = "loginOutStayPage_buttonArea_retain"
            } else {
                buttonName = "保留"
            }
            trackPageClick(context, scene, buttonName, pageType)
        }
        trackPageExposure(context, "loginOutStayPage", "登录退出挽留页")
    }

    //退出登录弹窗按钮
    class LoginOutOptionListener(private val accountCount: Int, private val isHuawei: Boolean, private val dialog: LoginOutDialog, private val listener: CommonDialog.TwoOptionListener?,
                                 private val helper: LoginOutDialogHelper, private val context: Context,
                                 val buttonName: String, val pageType: String?) : TwoOptionListener {
        override fun onLeftClick() {
            // Only the switch-account case writes the save-local flag; keep-login leaves it
            // untouched.
            if (accountCount > 1 && !isHuawei) {
                if (dialog.getReserveSelect()) {
                    UserService.getInstance().getUserAccount().setSaveLocal(true)
                } else {
                    UserService.getInstance().getUserAccount().setSaveLocal(false)
                }
            }
            // The dialog is dismissed before the caller's listener runs, so the caller sees it
            // already closed.
            dialog.dismiss()
            listener?.onLeftClick()
            val scene = if (accountCount > 1 && !isHuawei) "loginOutStayPage_buttonArea_changeAccount" else "loginOutStayPage_buttonArea_keepLogin"
            helper.trackPageClick(context, scene, buttonName, pageType)
        }

        override fun onRightClick() {
            // Logout always writes the save-local flag from the reserve toggle, whatever the
            // account count or flavor.
            if (dialog.getReserveSelect()) {
                UserService.getInstance().getUserAccount().setSaveLocal(true)
            } else {
                UserService.getInstance().getUserAccount().setSaveLocal(false)
            }
            dialog.dismiss()
            listener?.onRightClick()
            helper.trackPageClick(context, "loginOutStayPage_buttonArea_logout", "退出登录", pageType)
        }

    }

    fun showLoginInterruptDialog(context: Context) {
        // Created only on the first call; later calls reuse this instance and its original
        // context.
        if (dialog == null) {
            dialog = CommonDialog(context, "继续登录", "关闭", "登录未完成是否确认关闭?", "当前登录未完成，请不要离开此页，等待手机端登录完成后再进行操作")
        }
        dialog?.show()
        // The listener is replaced on every show, so the current context is the one used for
        // finishing and tracking.
        dialog?.setTwoOptionListener(object : TwoOptionListener {
            override fun onLeftClick() {
                dialog?.dismiss()
                trackPageClick(context, "loginInterruptPage_buttonArea_login", "继续登录", "登录页")
            }

            override fun onRightClick() {
                dialog?.dismiss()
                // Closing finishes the host screen only when the context is an Activity; otherwise
                // only the dialog goes away.
                if (context is Activity) {
                    context.finish()
                }
                trackPageClick(context, "loginInterruptPage_buttonArea_cancel", "关闭", "登录页")
            }
        })
        trackPageExposure(context, "loginInterruptPage", "登录中断页")
    }


    //弹窗：点击
    fun trackPageClick(context: Context, scene: String? = "", buttonName: String? = "", currentPageType: String? = "") {
        val sensorSdkInterface = SensorDataSdk.getSensorTarget(context)
        // Without a sensor target no event is recorded and the click goes unreported.
        if (sensorSdkInterface != null) {
            val jsonObject = ReportParams.getSensorEventParams("pageClick")
            jsonObject.put("scene", scene)
            jsonObject.put("buttonName", buttonName)
            jsonObject.put("currentPageType", currentPageType)
            // currentPageType is reported under two keys.
            jsonObject.put("original_substancename", currentPageType)
            jsonObject.put("ClickType", "按钮")
            sensorSdkInterface.trackEvent("pageClick", jsonObject)
        }
    }

    //弹窗：曝光
    fun trackPageExposure(context: Context, scene: String? = "", pageName: String? = "") {
        val sensorSdkInterface = SensorDataSdk.getSensorTarget(context)
        if (sensorSdkInterface != null) {
            PageExposureEvent(sensorSdkInterface).apply {
                this.scene = scene
                this.pageName = pageName
            }.track(context)
        }
    }
}
