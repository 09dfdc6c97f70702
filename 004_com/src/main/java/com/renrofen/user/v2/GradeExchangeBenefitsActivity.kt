/*
 * Shows the details of one benefit described by the GradeShortTerm.Data object passed in the
 * "data" extra. That object supplies a background image URL, a details text, receiving
 * instructions, an exchanged flag and an id. onCreate fills the views from this object and, only
 * for a benefit not yet exchanged, asks the lazily built presenter to load a QR code for its id.
 * The presenter is given this activity as its GradeCallback, so onQRCodeSuccess and
 * onGetDataFailed are where a QR URL or an error can be reported back. The lifecycle overrides
 * only wrap the super calls with NBS monitoring calls.
 */
package com.renrofen.user.v2

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.util.QrCodeUtil
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.presenter.GradeCallback
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenter
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenterImpl
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_grade_exchange_benefits.*

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class GradeExchangeBenefitsActivity : BaseActivity(), GradeCallback {

    /**
     * Built on first read through the getter and then reused, so every access inside this activity
     * reaches the same GradePresenterImpl, which holds this activity as its callback.
     */
    private var presenter: GradePresenter? = null
        get() {
            if (field == null) {
                field = GradePresenterImpl(this)
            }
            return field
        }

    /**
     * Created lazily by onQRCodeSuccess the first time a QR URL arrives, and reused for any later
     * one.
     */
    var qrCodeHelper: QrCodeUtil? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(GradeExchangeBenefitsActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grade_exchange_benefits)
        // The activity requires a "data" extra of this exact type: if the extra is missing, the
        // non-null cast throws and the screen never opens.
        val data = intent.getSerializableExtra("data") as GradeShortTerm.Data

        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, this@GradeExchangeBenefitsActivity, data.bgimage)
                .setCallback(object : com.renrofen.libs.callback.LoadCallback<Drawable> {
                    override fun onSuccess(drawable: Drawable?) {
                        // The loaded image replaces the whole window background, and the
                        // background of the rl view is cleared so that the image is not hidden
                        // behind it. A null drawable changes nothing.
                        if (window != null && window.decorView != null && drawable != null) {
                            window.decorView.background = drawable
                            if (findViewById<View>(R.id.rl) != null) {
                                findViewById<View>(R.id.rl).setBackgroundResource(0)
                            }
                        }
                    }

                    // On failure nothing is done, so the layout keeps its own background.
                    override fun onFailed(drawable: Drawable?) {

                    }
                }))
        //礼包详情：
        val detailsText = SpannableString("简介> " + data.giftDetails)
        // The "简介>" label is three characters long, so a span starting at 3 tints the space and
        // the details text but not the label. The end bound runs to the full length, so everything
        // after the label is tinted.
        detailsText.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_60_E5E5E5)), 3, detailsText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        val giftDetailView = gift_details_msg
        giftDetailView?.text = detailsText

        //领取方式：
        val instructionsText = SpannableString("领取方式：" + data.receivingInstructions)
        // The instructions label is five characters long, so a span starting at 5 tints only the
        // text after it.
        instructionsText.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_60_E5E5E5)), 5, instructionsText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val giftMsgView = exchange_rule_msg
        giftMsgView?.text = instructionsText

        // An exchanged benefit only shows the already-received message and requests no QR code.
        // Otherwise the exchange label is shown and a QR code is requested by data.id.
        if (data.exchaged) {
            val v = tv_exchange_benefits
            v?.text = "您已经领取该福利"
        } else {
            val v = tv_exchange_benefits
            v?.text = "领取福利"
            presenter?.loadQrCode(data.id)
        }
        val backView = tv_back
        backView?.setOnClickListener {
            finish()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onGetDataFailed(id: String, code: String, msg: String) {
        // The id, code and message are shown in one long toast, separated by double tabs.
        ToastUtil.createToast(this, "$id\t\t$code\t\t$msg", Toast.LENGTH_LONG).show()
    }

    override fun onQRCodeSuccess(qrUrl: String) {
        if (qrCodeHelper == null) {
            qrCodeHelper = QrCodeUtil()
        }
        // An empty URL hides the QR image view. Any other URL shows it and loads a square code,
        // because height_360px is used for both the width and the height.
        if (TextUtils.isEmpty(qrUrl)) {
            val iv_qrCode = iv_qr_code
            iv_qrCode?.visibility = View.GONE
        } else {
            val iv_qrCode = iv_qr_code
            iv_qrCode?.visibility = View.VISIBLE
            qrCodeHelper?.loadQrCodeAsync(qrUrl, resources.getDimension(R.dimen.height_360px).toInt(), resources.getDimension(R.dimen.height_360px).toInt(), null, iv_qrCode)
        }
    }

    override fun userOffline(message: String) {
    }


    /**
     * Each lifecycle override wraps its super call with begin/end or start/stop calls to the NBS
     * agent, named after this class.
     */
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GradeExchangeBenefitsActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }


    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GradeExchangeBenefitsActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }


    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GradeExchangeBenefitsActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }


    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GradeExchangeBenefitsActivity::class.java.name)
        super.onStop()
    }
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
