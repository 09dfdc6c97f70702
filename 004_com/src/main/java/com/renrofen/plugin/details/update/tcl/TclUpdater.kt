/*
 * Wraps the upgrade SDK's self-update flow for the tcl build flavor and reports each stage as
 * SensorDataSdk analytics events. loadSdk must run first: it creates and configures the API, sets
 * the dialog styling and a callback object, and only then stores the API in the field that
 * startUpdate and release read. startUpdate attaches the counting record that the dialog callbacks
 * later save through UpdateCountUtil. The callbacks share updateInfo, dialogShown and
 * downloadStarted with the tracking helpers, so which events get reported depends on the order in
 * which the SDK invokes them.
 */
package com.renrofen.plugin.details.update.tcl

import android.content.Context
import com.renrofen.AppContext
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.update.UpdateCountBean
import com.renrofen.plugin.details.update.UpdateCountUtil
import com.renrofen.utils.SystemUtils
import com.ralsadex.upgrade.sdk.core.QueryResult
import com.ralsadex.upgrade.sdk.updateself.DialogConfig
import com.ralsadex.upgrade.sdk.updateself.UpgradeSelfApi
import com.ralsadex.upgrade.sdk.updateself.callback.UpdateCallback
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

class TclUpdater {
    companion object {
        const val TAG = "TclUpdater"
    }

    private var upgradeSelfApi: UpgradeSelfApi? = null
    /**
     * Record handed to startUpdate and saved by the k or l callback; if startUpdate received null,
     * nothing is saved.
     */
    private var updateTask: UpdateCountBean? = null
    /**
     * Stored by the j callback; until then the newVersion value in status events is null.
     */
    private var updateInfo: QueryResult.UpdateInfo? = null
    /**
     * Set once the record has been saved, so l does not save it a second time after k; nothing in
     * this class resets it.
     */
    private var dialogShown = false
    /**
     * Set by c so that b reports status 1 only if c has already run on this instance.
     */
    private var downloadStarted = false
    /**
     * Sends an appUpgrade event with the given status, a fixed upgradetype of 0, the installed
     * version name and updateInfo's version. Callers use c 0, b 1, e with code 202 for 2, h 3, g 4
     * and e with code 303 for 5. Exceptions are printed and swallowed so an analytics failure does
     * not break the callback.
     */
    private fun trackUpgradeStatus(context: Context, value: Int) {
        try {
            SensorDataSdk.getSensorTarget(context)?.apply {
                putValue("upgradeStatus", value)
                putValue("upgradetype", 0)
                putValue("lastVersion", SystemUtils.getVersionName(AppContext.getContext()))
                putValue("newVersion", updateInfo?.versionName)
                trackEvent("appUpgrade")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends selfUpgradeClick with the page and button labels the callbacks pass; exceptions are
     * handled as in trackUpgradeStatus.
     */
    private fun trackUpgradeClick(context: Context, pageName: String, buttonName: String) {
        try {
            SensorDataSdk.getSensorTarget(context)?.apply {
                trackEvent("selfUpgradeClick", JSONObject().apply {
                    put("buttonName", buttonName)
                    put("pagename", pageName)
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends selfUpgradeView for the given page label, swallowing exceptions the same way.
     */
    private fun trackUpgradeView(context: Context, pageName: String) {
        try {
            SensorDataSdk.getSensorTarget(context)?.apply {
                trackEvent("selfUpgradeView", JSONObject().apply {
                    put("pagename", pageName)
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing if loadSdk returned early or was never called.
     */
    fun release() {
        upgradeSelfApi?.release()
    }

    fun loadSdk(context: Context) {
        TvLogHelper.info(TAG, "loadSdk")
        // Other flavors return here and leave upgradeSelfApi null, so a later startUpdate only
        // logs an error.
        if ("tcl" != Libs.get().flavor) {
            TvLogHelper.info(TAG, "loadSdk not tcl flavor")
            return
        }
        // Configured through a local val and assigned to the field only at the end, after the
        // dialog config and callback are in place.
        val upgradeSelfApi = UpgradeSelfApi.Factory.create()
        upgradeSelfApi.init(context, "YOUR_TCL_UPGRADE_APP_KEY")

        upgradeSelfApi.setDebugMode(!Libs.get().isDebug)
        upgradeSelfApi.setShowInstallUI(true)//展示安装界面
        upgradeSelfApi.setDownloadWithInstall(true)//下载完后立即安装
        val config = DialogConfig.Builder(context)
            .downloadDialogBackground(R.drawable.tcl_update_dialog_bg) //下载弹窗背景图
            .installDialogBackground(R.drawable.tcl_update_dialog_bg) //安装弹窗背景图
            .downloadTitleStyle(R.style.custom_title_style) //下载弹窗标题样式
            .downloadTitleText("发现新版本")
            .contentStyle(R.style.custom_content_style) //下载弹窗内容样式
            .checkBoxTextStyle(R.style.custom_checkbox_text_style) //下载弹窗复选框样式
            .checkBoxText("忽略本次更新")
            .downloadCancelButtonStyle(R.style.custom_button_style) //下载取消按钮样式
            .downloadConfirmButtonStyle(R.style.custom_button_style) //下载确认按钮样式
            .downloadCancelButtonText("以后再说")  //下载弹窗取消按钮文字
            .downloadConfirmButtonText("立即下载") //下载弹窗确认按钮文字
            .installTitleStyle(R.style.custom_title_style) //安装弹窗标题样式
            .installTitleText("准备安装")
            .installCancelButtonStyle(R.style.custom_button_style) //安装弹窗取消样式
            .installConfirmButtonStyle(R.style.custom_button_style) //安装弹窗确认样式
            .installCancelButtonText("暂不安装") //安装弹窗取消按钮文字
            .installConfirmButtonText("确认安装")
            .build()
        upgradeSelfApi.setDialogConfig(config)

        upgradeSelfApi.setUpdateCallback(object : UpdateCallback {
            override fun j(info: QueryResult.UpdateInfo?) {
                updateInfo = info
                TvLogHelper.info(TAG, "onRequestSuccess $info")
            }

            override fun e(code: Int, msg: String?) {
                TvLogHelper.info(TAG, "onError $code $msg")
                // Only codes 303 and 202 produce a status event, as 5 and 2; any other code is
                // just logged.
                when (code) {
                    303 -> {
                        trackUpgradeStatus(context, 5)
                    }
                    202 -> {
                        trackUpgradeStatus(context, 2)
                    }
                }
            }

            override fun i(info: QueryResult.UpdateInfo?) {
                TvLogHelper.info(TAG, "onPlanIgnore $info")
            }

            override fun k() {
                TvLogHelper.info(TAG, "showDownloadDialog $updateTask")
                // Saves the record every time this runs, regardless of dialogShown; the page view
                // below is tracked even when no record is attached.
                updateTask?.let {
                    UpdateCountUtil.saveUpdateCountBean(it)
                    dialogShown = true
                }
                trackUpgradeView(context, "版本更新提示-发现新版本")
            }

            override fun l() {
                TvLogHelper.info(TAG, "showInstallDialog")
                trackUpgradeView(context, "版本更新提示-准备安装")
                // Saves only if k has not already saved the record on this instance.
                if (!dialogShown) {
                    updateTask?.let {
                        UpdateCountUtil.saveUpdateCountBean(it)
                        dialogShown = true
                    }
                }
            }

            override fun c() {
                TvLogHelper.info(TAG, "onDownloadStart")
                trackUpgradeClick(context, "版本更新提示-发现新版本", "立即更新")
                trackUpgradeStatus(context, 0)
                downloadStarted = true
            }

            override fun d(soFar: Long, total: Long) {
                TvLogHelper.info(TAG, "onDownloading $soFar $total")

            }

            override fun b() {
                TvLogHelper.info(TAG, "onDownloadFinish")
                // Without an earlier c call, no finish status is sent.
                if (downloadStarted) {
                    trackUpgradeStatus(context, 1)
                }
            }

            override fun a(cancelDownload: Boolean) {
                TvLogHelper.info(TAG, "onDownloadCancel $cancelDownload")
                trackUpgradeClick(context, "版本更新提示-发现新版本", "以后更新")
            }

            override fun h() {
                TvLogHelper.info(TAG, "onInstallStart")
                trackUpgradeClick(context, "版本更新提示-准备安装", "确认安装")
                trackUpgradeStatus(context, 3)
            }

            override fun f() {
                TvLogHelper.info(TAG, "onInstallCancel")
                trackUpgradeClick(context, "版本更新提示-准备安装", "暂不安装")
            }

            override fun g() {
                TvLogHelper.info(TAG, "onInstallFinish")
                trackUpgradeStatus(context, 4)
            }
        })
        this.upgradeSelfApi = upgradeSelfApi
    }

    /**
     * Copies count, versionCode and time onto the task before keeping it, so the record saved
     * later carries these values. Must follow loadSdk; otherwise the API is null and only an error
     * is logged.
     */
    fun startUpdate(task: UpdateCountBean?, count: Int, versionCode: Int, time: Long) {
        task?.apply {
            this.count = count
            this.versionCode = versionCode
            this.timestamp = time
        }
        updateTask = task
        if (upgradeSelfApi != null) {
            upgradeSelfApi?.startUpdate()
        } else {
            TvLogHelper.error(TAG, "startUpdate failed")
        }
    }
}
