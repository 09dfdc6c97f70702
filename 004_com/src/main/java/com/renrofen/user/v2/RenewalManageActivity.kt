/*
 * Shows a QR code for managing automatic renewal. onCreate loads the background from a BootGuide
 * URL, reads the stored user token, builds a YSrenewManage query string and asks CouponPresenter2
 * for a member QR code. onMemberQrSuccess draws the returned verification URL and tracks a
 * codeView event. onResume tracks a page-exposure event each time the screen comes back to the
 * front. The failure and offline callbacks do nothing.
 */
package com.renrofen.user.v2

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import com.renrofen.AppContext
import com.renrofen.cms.BootGuide
import com.renrofen.n1.storage.StorageManager
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.view.QRCodeLayoutV2
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.R
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.user.v2.presenter.CouponContract
import com.renrofen.user.v2.presenter.CouponPresenter2
import com.renrofen.user.v2.presenter.CouponView
import com.renrofen.utils.SystemUtils

/**
 *  管理自动续费页面
 */
class RenewalManageActivity : BaseActivity(), CouponView {

    /**
     * Created at the end of onCreate, after queryParams is built.
     */
    private var presenter: CouponContract? = null
    private var token: String? = null
    private var queryParams: String? = null
    private var refreshTask: Runnable? = null


    override fun onMemberQrSuccess(t: MZUrl) {
        trackCodeView()
        // Only the verification_uri from the reply is drawn; the code-view event is tracked before
        // the QR is set.
        findViewById<QRCodeLayoutV2>(R.id.qrCodeLayout).setQRUrl(t.verification_uri)

    }

    override fun onMemberQrFail(code: String, msg: String) {
    }

    override fun userOffline(message: String) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(tv.newtv.plugin.mainpage.R.layout.activity_renewal_manage)
        // The background image is loaded straight into renewal_manage_bg from the
        // RENEWAL_MANAGE_5.0 boot-guide entry.
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById<ImageView>(R.id.renewal_manage_bg), this@RenewalManageActivity,
                BootGuide.getBaseUrl("RENEWAL_MANAGE_5.0", "image1")))

        token = StorageManager.getEditor().getUserToken()

        val systemVersionStr = SystemUtils.getVersionName(AppContext.getContext())

        val productKey: String = intent?.getStringExtra("PRODUCT_KEY") ?: ""

        // Same rule as the redeem screen: "a,b" gives "2", and only an empty key list falls back
        // to "4".
        val prdShow = if (productKey.isNotEmpty()) {
            productKey.split(",").size.toString()
        } else {
            "4"
        }

        val startKey = SensorData.is_start
        // The uuid falls back to an empty string, and prdKeys carries the raw comma list from the
        // intent.
        queryParams = "YSrenewManage?tvVersion=$systemVersionStr&isStart=$startKey&prdKeys=$productKey&uuid=${StorageManager.getConfig().getString(Constant.UUID_KEY, "")}&versionCode=${SystemUtils.getVersionCode(AppContext.getContext())}&prdShow=$prdShow"
        presenter = CouponPresenter2(this)
        // The QR request is made only when a user token is stored; queryParams is always set by
        // this point, so the inner let always runs.
        token?.let {
            queryParams?.let { it1 ->
                presenter?.requestMemberQrCode(it, it1)
            }
        }
    }

    /**
     * codeView 埋点
     * "codeategory":"管理自动续费",
     * "codePageID":"", "codePageName":"", "codePageType":""
     */
    private fun trackCodeView() {
        // Sends the category with empty page fields, and nothing when no sensor target exists.
        SensorDataSdk.getSensorTarget(this)?.let {
            it.putValue("codeategory", "管理自动续费")
            it.putValue("codePageID", "")
            it.putValue("codePageName", "")
            it.putValue("codePageType", "")

            it.trackEvent("codeView")
        }
    }

    /**
     * 页面属性埋点：页面访问
     */
    private fun trackPageExposure() {
        SensorDataSdk.getSensorTarget(this)?.let {
            it.putValue("pagename", "管理自动续费页")

            it.trackEvent("pageExposure")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, including the return from another screen, not only on first
        // display.
        trackPageExposure()
    }

}
