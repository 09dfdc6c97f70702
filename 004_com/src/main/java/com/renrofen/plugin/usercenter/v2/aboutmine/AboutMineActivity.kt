/*
 * Shows an about screen with a title, a record-number line, an optional image taken from a JSON
 * boot setting, an agreement button and a QR code fetched by a presenter. After the base class's
 * onCreateComplete, the activity sets its layout, binds views in initView and then creates the
 * presenter. The presenter reports back through showQrCode or onQrCodeError. The agreement button
 * opens SpecialActivity with an H5 address from boot configuration, or shows a toast instead. The
 * lifecycle overrides wrap each superclass call with NBS tracing hooks.
 */
package com.renrofen.plugin.usercenter.v2.aboutmine

import android.annotation.SuppressLint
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
import com.renrofen.libs.util.SystemUtils as AppInfoUtil
import com.renrofen.utils.JsonUtil as JsonParser
import com.renrofen.utils.ToastUtil
import com.renrofen.plugin.details.views.AboutUsConfig
import com.renrofen.plugin.recordnumber.RecordNumberUtils
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.v2.BaseUCDetailActivity
import com.renrofen.plugin.usercenter.v2.presenter.AboutMinePresenter
import com.renrofen.plugin.usercenter.v2.QrCodeContract
import com.renrofen.plugin.usercenter.view.QRCodeLayoutV2
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class AboutMineActivity : BaseUCDetailActivity<UserCenterPageBean.Bean?>(), QrCodeContract.QrCodeCallback {
    /**
     * Created in initPresenter, so it stays null until onCreateComplete has run.
     */
    private var presenter: AboutMinePresenter? = null
    /**
     * Set from the "navId" intent extra in readIntentParams, and null when that extra is absent.
     */
    private var navId: String? = null
    private var agreementButton: Button? = null
    private var qrCodeLayout: QRCodeLayoutV2? = null
    private var aboutImage: ImageView? = null
    var animation: Animation? = null
    private var titleView: TextView? = null
    private var recordNumberView: TextView? = null
    /**
     * One string serves both the on-screen title and getPageTitle, so the two cannot drift apart.
     */
    private val aboutTitle = "关于我们"

    private fun initView() {
        titleView = findViewById<TextView>(R.id.user_info_title)
        recordNumberView = findViewById<TextView>(R.id.record_number)
        titleView?.text = aboutTitle
        qrCodeLayout = findViewById<QRCodeLayoutV2>(R.id.qrCodeLayout)
        agreementButton = findViewById<Button>(R.id.agreement)
        aboutImage = findViewById<ImageView>(R.id.image)
        val json: String = BootGuide.getBaseUrl("ABOUT_US_CONFIG")
        // An empty setting skips the image entirely. Otherwise the JSON becomes an AboutUsConfig,
        // and its img is loaded fit-centre only when non-empty, so a config without img leaves the
        // image view unchanged.
        if (json.isNotEmpty()) {
            JsonParser.fromJson(json, AboutUsConfig::class.java).also {
                if (!it?.img.isNullOrEmpty()) {
                    ImageLoader.loadImage(IImageLoader.Builder<Drawable>(aboutImage, aboutImage?.context, it?.img).setScaleType(ImageView.ScaleType.FIT_CENTER))
                }
            }
        }
        agreementButton?.paint?.isAntiAlias = true
        // Gives the agreement button the initial focus on this screen.
        agreementButton?.requestFocus()
        agreementButton?.setOnClickListener(View.OnClickListener { view: View -> openAgreement(this, view) })
        // The record-number text is looked up with the "aboutUs" key.
        recordNumberView?.text = RecordNumberUtils.getFullRecordNumber("aboutUs")
    }

    private fun initPresenter() {
        // loadQrCode starts immediately. Its callbacks write to qrCodeLayout, so this must run
        // after initView has bound that view.
        presenter = AboutMinePresenter(this).apply { loadQrCode() }
    }

    /**
     * Builds the explicit intent for SpecialActivity; only the activity argument is used to start
     * it.
     */
    private fun openAgreement(activity: AboutMineActivity, view: View) {
        val intent = Intent()
        val urlWeex: String = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX")
        val url: String = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP")
        // The agreement page only opens when H5 is supported or no weex page is configured
        if (AppInfoUtil.isWebViewSupported() || TextUtils.isEmpty(urlWeex)) {
            intent.putExtra("IS_H5", true)
            // The protocol page is chosen by query parameters: with base address B the URI becomes
            // B?page=userProtocol&source=其它.
            intent.putExtra("action_uri", "$url?page=userProtocol&source=其它")
            intent.setClass(activity, SpecialActivity::class.java)
            activity.startActivity(intent)
        } else {
            // Reached only when the WebView check fails and a weex address is configured.
            ToastUtil.makeTextRes(activity, R.string.not_support_offline_type, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A null result is ignored; otherwise the text is drawn as a QR code with its caption.
     */
    override fun showQrCode(s: String?) {
        s?.let { qrCodeLayout?.generateQrCode(it, "关注公众号") }
    }

    override fun getPageTitle(): String = aboutTitle

    override fun getLayoutId(): Int = R.layout.activity_about_mine_v2

    /**
     * Every error code gets the same toast and then closes the activity.
     */
    override fun onQrCodeError(i: Int, s: String?) {
        ToastUtil.makeText(this, resources.getString(R.string.get_wx_qrcode_failed), Toast.LENGTH_LONG).show()
        finish()
    }

    override fun handleAction(pPosition: String?, view: View?) {
        TODO("Not yet implemented")
    }

    /**
     * Order matters: base setup, then layout, then view binding, then the presenter, whose
     * callbacks need the bound views.
     */
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_about_mine_v2)
        initView()
        initPresenter()
    }

    override fun readIntentParams() {
        navId = intent.getStringExtra("navId")
    }

    @SuppressLint("WrongConstant")
    override fun getMode(): Int = 4

    override fun getPageId(): String = ""

    override fun getPermissions(): Array<String>? = null
    var nbsTraceUnit: NBSTraceUnit? = null
    /**
     * Tracing brackets super.onCreate: it starts before the call and the end hook runs after it.
     */
    override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracing(AboutMineActivity::class.java.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(i: Int, keyEvent: KeyEvent?): Boolean {
        return super.onKeyDown(i, keyEvent)
    }

    /**
     * Like onResume and onStart, this places begin and end hooks around the superclass call.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AboutMineActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AboutMineActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AboutMineActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Only the stop event is reported, before the superclass call.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AboutMineActivity::class.java.name)
        super.onStop()
    }
}
