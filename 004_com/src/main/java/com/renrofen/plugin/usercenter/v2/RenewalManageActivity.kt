/*
 * Shows a QR code for managing auto-renewal and reports page-view events. onCreate loads the
 * background into an ImageView, reads the stored user id, builds the page URL from the product
 * keys and app version, and asks the presenter for a QR URL only if a user id exists. The
 * presenter answers through onQrUrlReceived, which tracks a code view and hands the URL to the QR
 * layout. onResume reports page exposure on each resume.
 */
package com.renrofen.plugin.usercenter.v2

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView

import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.cms.BootGuide
import com.renrofen.n1.storage.StorageManager as AccountManager
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.util.SystemUtils as AppInfoUtil
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.presenter.RenewalManagePresenter
import com.renrofen.plugin.usercenter.v2.presenter.RenewalManagePresenterImpl
import com.renrofen.plugin.usercenter.v2.presenter.RenewalManageView
import com.renrofen.plugin.usercenter.view.QRCodeLayoutV2
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.AppContext

import tv.newtv.plugin.mainpage.R

class RenewalManageActivity: BaseActivity(),RenewalManageView{
    override fun userOffline(message: String) {
    }
    private var userId:String? = null
    private var pageUrl:String?= null
    private var presenter:RenewalManagePresenter? = null


    /**
     * The code-view event is tracked each time a URL arrives, before the QR layout receives it.
     */
    override fun onQrUrlReceived(url: MZUrl) {
        trackPageCode()
        findViewById<QRCodeLayoutV2>(R.id.qrCodeLayout).setQRUrl(url.getVerification_uri())
    }


    private var pendingRunnable: Runnable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, and activityCreateEndIns closes it at the end of
        // this method.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_renewal_manage)
        val image3 = BootGuide.getBaseUrl("RENEWAL_MANAGE_5.0", "image1")
        // The configured image is loaded into renewal_manage_bg with no check for an empty URL.
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById<ImageView>(R.id.renewal_manage_bg), this, image3))
        userId = AccountManager.getEditor().getUserId()

        val prodKeys = intent?.getStringExtra("PRODUCT_KEY") ?: ""
        // Counts the comma-separated keys, e.g. "a,b" gives 2. With no keys it falls back to 4.
        val prdShow = if(prodKeys.isNotEmpty()) prodKeys.split(",").size else 4
        pageUrl = "YSrenewManage" +
                "?tvVersion=${AppInfoUtil.getVersionName(AppContext.getContext())}" +
                "&isStart=${SensorData.is_start}" +
                "&prdKeys=$prodKeys" +
                "&prdShow=$prdShow"

        presenter = RenewalManagePresenterImpl(this)
        // Without a stored user id, no QR URL is requested and the QR layout is never filled.
        userId?.let { presenter?.requestQrUrl(it,pageUrl?:"") }


        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()

    }


    override fun onCodeWarning(code: String, msg: String) {

    }

    /**
     * Exposure is tracked between the resume instrumentation calls, on each resume and not only
     * the first.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        val sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(this)
        sensorTarget?.putValue("pagename", "管理自动续费页")
        sensorTarget?.trackEvent("pageExposure")
        NBSAppInstrumentation.activityResumeEndIns()
    }

    private fun trackPageCode() {
        val sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(this)
        sensorTarget?.putValue("codeategory", "管理自动续费")
        sensorTarget?.putValue("codePageID", "")
        sensorTarget?.putValue("codePageName", "")
        sensorTarget?.putValue("codePageType", "")
        sensorTarget?.trackEvent("codeView")

    }
}
