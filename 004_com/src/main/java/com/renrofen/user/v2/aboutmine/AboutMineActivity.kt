/*
 * Full-screen About Us page in the user center. It shows a configurable image, the record number,
 * a user-protocol button and a QR code for following a WeChat public account. onCreateComplete
 * sets the layout, binds the views and reads ABOUT_US_CONFIG. It then creates a
 * UserCenterPresenter, which requests the QR code and answers through the QrCodeView callbacks. A
 * QR failure shows a toast and closes the page. The lifecycle overrides wrap each superclass call
 * in NBS tracing hooks.
 */
package com.renrofen.user.v2.aboutmine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.BootGuide
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.plugin.details.views.AboutUsConfig
import com.renrofen.plugin.recordnumber.RecordNumberUtils
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.view.QRCodeLayoutV2
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.R
import com.renrofen.user.v2.BaseUCDetailActivity
import com.renrofen.user.v2.DetailsLoadingView
import com.renrofen.user.v2.presenter.UserCenterPresenter
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.ToastUtil

@NBSInstrumented
class AboutMineActivity : BaseUCDetailActivity<UserCenterPageBean.Bean?>(), DetailsLoadingView.QrCodeView {
    /**
     * Used both as the on-screen heading and as getPageTitle's result.
     */
    private val title = "关于我们"

    private var qrCodeLayout: QRCodeLayoutV2? = null
    private var presenter: UserCenterPresenter? = null
    private var userInfoTitleView: TextView? = null
    private var recordNumberView: TextView? = null
    private var agreementButton: Button? = null
    /**
     * Filled from the navId intent extra in parseIntentData.
     */
    private var navId: String? = null

    private var imageView: ImageView? = null

    /**
     * When weex is enabled and a weex protocol URL is configured, only a toast is shown. Otherwise
     * SpecialActivity opens in H5 mode on the plain protocol URL.
     */
    private fun openUserProtocol(activity: Activity, view: View) {
        val intent = Intent()
        val weexUrl: String? =
            BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX")
        val url: String? =
            BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP")
        if (!SystemUtils.isWeexDisabled() && !TextUtils.isEmpty(weexUrl)) {
            ToastUtil.createToastFromRes(
                activity,
                R.string.not_support_offline_type,
                Toast.LENGTH_LONG
            )
                .show()
        } else {
            intent.putExtra("IS_H5", true)
            // With a base URL U, action_uri becomes U?page=userProtocol&source=其它.
            intent.putExtra(
                "action_uri", "${url}?page=userProtocol&source=其它"
            )
            intent.setClass(activity, SpecialActivity::class.java)
            activity.startActivity(intent)
        }

    }

    /**
     * Runs after initView, so qrCodeLayout has already been found when onQrCodeUrl draws into it.
     */
    private fun initData() {
        presenter = UserCenterPresenter(this)
        presenter?.requestWxPubQRCode()
    }

    private fun initView() {
        userInfoTitleView = findViewById(R.id.user_info_title)
        recordNumberView = findViewById(R.id.record_number)
        userInfoTitleView?.setText(title)
        qrCodeLayout = findViewById(R.id.qrCodeLayout)
        agreementButton = findViewById(R.id.agreement)
        imageView = findViewById<ImageView>(R.id.image)
        // ABOUT_US_CONFIG holds JSON. The image loads only when the parsed config has a non-empty
        // img, scaled with FIT_CENTER.
        val json = BootGuide.getBaseUrl("ABOUT_US_CONFIG")
        if (json.isNotEmpty()) {
            val aboutUsConfig = JsonUtil.fromJson(json, AboutUsConfig::class.java)
            if (!aboutUsConfig?.img.isNullOrEmpty()) {
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                        imageView,
                        imageView?.context,
                        aboutUsConfig?.img
                    ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                )
            }
        }
        agreementButton?.paint?.isAntiAlias = true
        // Gives the agreement button initial focus for remote-control navigation.
        agreementButton?.requestFocus()
        agreementButton?.setOnClickListener { view ->
            openUserProtocol(this@AboutMineActivity, view)
        }
        // The record number uses the aboutUs key.
        recordNumberView?.text = RecordNumberUtils.getFullRecordNumber("aboutUs")
    }

    /**
     * A null URL leaves the QR layout empty and shows no error.
     */
    override fun onQrCodeUrl(weChatUrl: String?) {
        if (weChatUrl != null) {
            qrCodeLayout?.generateQrCode(weChatUrl, "关注公众号")
        }
    }

    /**
     * Every QR failure ends the page after the toast; code and errorMsg are not shown to the user.
     */
    override fun onQrCodeError(code: Int, errorMsg: String?) {
        ToastUtil.createToast(
            this,
            resources.getString(R.string.get_wx_qrcode_failed),
            Toast.LENGTH_LONG
        ).show()
        finish()
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        // Uses the same layout that getLayoutResId returns.
        setContentView(R.layout.activity_about_mine_v2)
        initView()
        initData()
    }

    /**
     * null means this page requests no page keys.
     */
    override fun getPageKeys(): Array<String>? {
        return null
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_about_mine_v2
    }

    override fun onRenderModule(moduleId: String?, renderModel: View?) {
        TODO("Not yet implemented")
    }

    override fun getPageTitle(): String {
        return title
    }

    override fun parseIntentData() {
        navId = intent.getStringExtra("navId")
    }

    override fun getSubTitle(): String {
        return ""
    }

    /**
     * The lint suppression allows returning a raw View flag constant here.
     */
    @SuppressLint("WrongConstant")
    override fun getSystemUiFlags(): Int {
        return View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    var traceUnit: NBSTraceUnit?=null

    /**
     * Tracing starts before super.onCreate and ends after it, so the base class's creation work is
     * timed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(AboutMineActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    var animation: Animation?=null

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }


    override fun onRestart() {
        // Restart is bracketed by begin and end hooks around the superclass call.
        NBSAppInstrumentation.activityRestartBeginIns(AboutMineActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()

    }

    override fun onResume() {
        // Resume is bracketed by begin and end hooks around the superclass call.
        NBSAppInstrumentation.activityResumeBeginIns(AboutMineActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()

    }

    override fun onStart() {
        // The start is reported to the state monitor before super.onStart, and an end hook follows
        // it.
        NBSApplicationStateMonitor.getInstance().activityStarted(AboutMineActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()

    }

    override fun onStop() {
        // The stop is reported to the state monitor before super.onStop, with no end hook
        // afterward.
        NBSApplicationStateMonitor.getInstance().activityStopped(AboutMineActivity::class.java.name)
        super.onStop()

    }
}
