/*
 * Shows one grade benefit, passed in as a serialized GradeShortTerm.Data under the "data" extra,
 * with its background image, gift details, receiving instructions and a claim label. When the
 * benefit is not yet claimed, it asks a lazily created GradePresenterImpl for a QR code. The
 * presenter answers through the GradeView callbacks, which show or hide the QR image or toast an
 * error.
 */
package com.renrofen.plugin.usercenter.v2

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.util.QrCodeUtil
import com.renrofen.utils.ToastUtil
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenter
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenterImpl
import com.renrofen.plugin.usercenter.v2.presenter.GradeView
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.view.TypeFaceTextView

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class GradeExchangeBenefitsActivity : BaseActivity(), GradeView {


    var qrCodeHelper: QrCodeUtil? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grade_exchange_benefits)

        // The cast requires the launching intent to carry this extra; if it is missing or holds
        // another type, the cast throws during onCreate.
        val extra: GradeShortTerm.Data = intent.getSerializableExtra("data") as GradeShortTerm.Data


        // No target view is given, so the loaded drawable arrives only through the callback below.
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(
            null,
            this,
            extra.bgimage
        ).setCallback(object : com.renrofen.libs.callback.LoadCallback<Drawable> {
            override fun onSuccess(data: Drawable?) {
                if (window != null) {
                    if (window.decorView != null) {
                        if (data != null) {
                            // The image becomes the window background, and the rl container's own
                            // background is cleared with resource 0 so it no longer covers the
                            // image; on failure or a null drawable, the layout keeps its original
                            // background.
                            window.decorView.background = data
                            if (findViewById<View>(R.id.rl) != null) {
                                findViewById<View>(R.id.rl).setBackgroundResource(0)
                            }
                        }
                    }
                }
            }

            override fun onFailed(error: Drawable?) {
            }
        }))

        val spannableString = SpannableString("简介> ${extra.giftDetails}")
        // The prefix "简介> " is four characters long, so starting the span at index 3 colours the
        // separating space plus the whole details text in color_60_E5E5E5.
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_60_E5E5E5)),
            3, spannableString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        findViewById<TextView>(R.id.gift_details_msg)?.text = spannableString


        val spannableString1 = SpannableString("领取方式：${extra.receivingInstructions}")
        // Here the prefix "领取方式：" is five characters long, so index 5 starts the colour exactly at
        // the instructions text.
        spannableString1.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_60_E5E5E5)),
            5, spannableString1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.exchange_rule_msg)?.text = spannableString1


        // A claimed benefit only gets its label, and the QR request is made just for unclaimed
        // ones, so the presenter is never created when exchaged is true.
        if (extra.exchaged) {
            findViewById<TypeFaceTextView>(R.id.tv_exchange_benefits)?.text = "您已经领取该福利"
        } else {
            findViewById<TypeFaceTextView>(R.id.tv_exchange_benefits)?.text = "领取福利"
            gradePresenter?.loadQrCode(extra.id)
        }



        findViewById<TextView>(R.id.tv_back)?.setOnClickListener {
            finish()
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Created on first read with this activity as its GradeView, then kept for later reads.
     */
    private var gradePresenter: GradePresenter? = null
        get() {
            if (field == null) {
                field = GradePresenterImpl(this)
            }
            return field
        }

    override fun onExchangeError(
        id: String,
        code: String,
        msg: String
    ) {

        // Shows all three error values in one toast, separated by double tabs.
        ToastUtil.show(this, "$id\t\t$code\t\t$msg")
    }

    override fun onExchangeQrCode(qrUrl: String) {
        // The QrCodeUtil helper is made on the first callback and reused for any later one.
        if (qrCodeHelper == null) {
            qrCodeHelper = QrCodeUtil()
        }
        // An empty address hides the QR image; otherwise the image is made visible before the
        // asynchronous load fills it at a square size read twice from height_360px.
        if (TextUtils.isEmpty(qrUrl)) {
            val ivQrCode = findViewById<ImageView>(R.id.iv_qr_code)
            if (ivQrCode != null) {
                ivQrCode.visibility = View.GONE
            }
        } else {
            val ivQrCode = findViewById<ImageView>(R.id.iv_qr_code)
            if (ivQrCode != null) {
                ivQrCode.visibility = View.VISIBLE
            }
            qrCodeHelper?.loadQrCodeAsync(
                qrUrl,
                resources.getDimension(R.dimen.height_360px).toInt(),
                resources.getDimension(R.dimen.height_360px).toInt(),
                null,
                findViewById<ImageView>(R.id.iv_qr_code)
            )
        }

    }

    override fun userOffline(message: String) {
    }

    override fun onStart() {
        // Each lifecycle override keeps the same instrumentation order: the start or begin call
        // before super and the end call after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
       return  super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name);
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name);
        super.onStop()
    }
}
