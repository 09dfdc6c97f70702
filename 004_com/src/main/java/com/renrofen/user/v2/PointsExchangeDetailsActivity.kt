/*
 * Shows the details of a points-exchange gift passed in the launch intent and drives its
 * redemption through one full-screen popup. onCreateComplete fills the page from the
 * PointExchangeBean, loads its background image, builds the popup and creates an ExchangePresenter
 * with this activity as its ExchangeQrView. The exchange button opens the popup with a points
 * hint, and its confirm button sends the gift id to the presenter. The showTicketSuccess callback
 * then picks a result by the bean's type: it either closes the page with a toast or switches the
 * popup to a details or ticket panel. Later presenter callbacks fill that panel with a QR image or
 * a redemption code, and the send button passes the stored record id on to PhoneNumberActivity.
 */
package com.renrofen.user.v2

import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.util.QrCodeUtil
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.R
import com.renrofen.user.v2.data.point.PointExchangeBean
import com.renrofen.user.v2.presenter.ExchangePresenter
import com.renrofen.user.v2.presenter.ExchangeQrView
import com.renrofen.user.v2.presenter.NullableValueCallback
import com.renrofen.utils.ToastUtil
import tv.newtv.cboxtv.AppContext

@NBSInstrumented
class PointsExchangeDetailsActivity : BaseActivity(), ExchangeQrView {

    var giftDetailsView: TextView? = null
    var giftNameView: TextView? = null
    var getStyleView: TextView? = null
    var exchangeRuleView: TextView? = null
    var exchangeButton: TextView? = null
    var hintView: TextView? = null
    var sureButton: TextView? = null
    var cancelButton: TextView? = null
    /**
     * Root of the popup layout; every popup widget below is looked up from it in initPopupView, so
     * they all stay null until that has run.
     */
    var mPopupView: View? = null
    var cancelLayoutView: TextView? = null
    var sendView: TextView? = null
    var nameView: TextView? = null
    var codeView: TextView? = null
    var introduceView: TextView? = null
    var qrcodeImage: ImageView? = null

    var sureLayout: FrameLayout? = null
    var detailsLayout: FrameLayout? = null
    var ticketLayout: FrameLayout? = null

    /**
     * Created once in initPopupView and reused for every step of the exchange dialog.
     */
    var popupWindow: PopupWindow? = null

    /**
     * Assigned in onCreateComplete after initPopupView; until then every call made through it is
     * skipped by the safe call.
     */
    var presenter: NullableValueCallback? = null
    var intentExtras: Bundle? = null
    var exchangeBean: PointExchangeBean? = null
    /**
     * Copied from the bean's number; a null value or one below 1 puts the exchange button into its
     * sold-out state in onCreateComplete.
     */
    var remainingNumber: Int? = null  // 剩余领取数量
    /**
     * Copied from the bean's type and read only by showResultByType to choose which result to
     * show.
     */
    var exchangeType: Int? = null
    /**
     * Set only in the -102 branch of showResultByType and forwarded by onSureClick; if that branch
     * never ran it stays null and no extra is added.
     */
    var exchangeRecordId: String? = null
    /**
     * 二维码显示工具类
     */
    var qrcodeHelper: QrCodeUtil? = null

    /**
     * 兑换
     */
    private fun onExchangeClick(view: View) {
        // A null bean yields a null id here, which is handed to the presenter unchanged.
        presenter?.onIntegerValue(exchangeBean?.id)
    }

    /**
     * 取消
     */
    private fun onCancelClick(view: View) {
        // 关闭弹窗
        popupWindow?.dismiss()
    }

    /**
     * 确定
     */
    private fun onSureClick(view: View) {
        // The bundle carries the record id from the ticket step into the navigation; when no id is
        // stored the target opens with an empty bundle.
        val bundle = Bundle()
        exchangeRecordId?.let {
            bundle.putString("exchangeRecordId", it)
        }
        // 关闭弹窗
        popupWindow?.dismiss()
        // 跳入输入手机号页面
        LoginInterceptor.openTarget(PhoneNumberActivity::class.java.name, bundle)
    }

    /**
     * 关闭
     */
    private fun onDismissClick(view: View) {
        // 关闭弹窗
        popupWindow?.dismiss()
    }

    /**
     * Sets the text with ellipsis appended after reaching certain line limit.
     *
     * @param textView      the text view.
     * @param maxLineCount  the maximum line count (hard limit, text will be truncated after reaching it).
     * @param ellipsis      the ellipsis text.
     */
    private fun setTextWithEllipsis(textView: TextView?, maxLineCount: Int, ellipsis: String?) {
        // A null or empty ellipsis leaves both the text and the tag untouched.
        if (ellipsis.isNullOrEmpty()) {
            return
        }
        textView?.let { tv ->
            // Keep the original text in the tag if it has not been set yet.
            if (tv.tag == null) {
                // The tag keeps the first, untruncated text, so later calls on the same view do
                // not overwrite it with an already shortened copy.
                tv.tag = tv.text
            }
            // Posting defers the cut until the view has been laid out, because layout and
            // lineCount only hold measured values after that.
            tv.post {
                // Cut the text at the end of the limiting line and append the ellipsis.
                if (maxLineCount <= 0) {
                    // With no positive limit the cut is taken at the end of the first line without
                    // checking the line count: a first line ending at 20 keeps characters 0 to 19
                    // (20 - 1 + 1) and then adds a space and the ellipsis.
                    val lineEnd = tv.layout.getLineEnd(0)
                    tv.text =
                        "${tv.text.subSequence(0, lineEnd - ellipsis.length + 1)} $ellipsis"
                } else {
                    if (tv.lineCount > maxLineCount) {
                        // Example: with a limit of 8, 10 laid-out lines, line index 7 ending at
                        // 300 and a one-character ellipsis, characters 0 to 297 (300 - 1 - 1) are
                        // kept and a space and the ellipsis are appended.
                        val lineEnd = tv.layout.getLineEnd(maxLineCount - 1)
                        tv.text =
                            "${tv.text.subSequence(0, lineEnd - ellipsis.length - 1)} $ellipsis"
                    }
                }
            }
        }
    }

    /**
     * 点击立即兑换后弹窗
     */
    private fun onExchangePopupClick(view: View) {
        // 显示弹窗
        popupWindow?.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)

        // The hint is rebuilt on every open, so it shows the current bean's integral value through
        // the exchange_hint format string.
        hintView?.let { view ->
            val hint = String.format(
                resources.getString(R.string.exchange_hint),
                exchangeBean?.integral
            )
            view.text = hint
        }
    }

    fun buildIndentedText(description: String): SpannableString {
        val string = SpannableString(description)
        // Only the first line is indented by this width; the second margin argument of 0 leaves
        // wrapped lines flush left.
        val with168 = resources.getDimensionPixelOffset(R.dimen.width_168px)
        string.setSpan(LeadingMarginSpan.Standard(with168, 0), 0, description.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return string
    }

    /**
     * 初始化弹窗控件
     */
    @SuppressLint("InflateParams")
    fun initPopupView() {
        // Inflated with no parent, so the layout's root parameters are not applied; the
        // PopupWindow below supplies the size instead.
        mPopupView = LayoutInflater.from(this).inflate(R.layout.layout_exchange_pop, null)
        // Passing -1 for both width and height makes the popup fill the screen, and true makes it
        // focusable so its buttons can take key focus.
        popupWindow = PopupWindow(mPopupView, -1, -1, true)

        hintView = mPopupView?.findViewById(R.id.exchangeHint)
        sureButton = mPopupView?.findViewById(R.id.sure)
        cancelButton = mPopupView?.findViewById(R.id.cancle)

        // Gives the popup a non-null background; on older platform versions PopupWindow only
        // dismisses on an outside touch or Back when one is set.
        popupWindow?.setBackgroundDrawable(BitmapDrawable())

        // The three panels live in the same popup, and showResultByType switches between them by
        // visibility.
        sureLayout = mPopupView?.findViewById(R.id.ff_sure)
        detailsLayout = mPopupView?.findViewById(R.id.ff_details)
        ticketLayout = mPopupView?.findViewById(R.id.ff_ticket)
        giftNameView = mPopupView?.findViewById(R.id.gift_name_msg)
        getStyleView = mPopupView?.findViewById(R.id.get_style_details)
        nameView = mPopupView?.findViewById(R.id.name)
        introduceView = mPopupView?.findViewById(R.id.introduceDetails)
        codeView = mPopupView?.findViewById(R.id.code)
        qrcodeImage = mPopupView?.findViewById(R.id.qrcode_imge)

        sendView = mPopupView?.findViewById(R.id.send)
        cancelLayoutView = mPopupView?.findViewById(R.id.ll_cancle)
        // Confirm starts the exchange request, send leaves for the phone-number page with the
        // record id, and the other two listeners only dismiss.
        sureButton?.setOnClickListener { view ->
            onExchangeClick(view)
        }
        cancelButton?.setOnClickListener { view ->
            onCancelClick(view)
        }
        sendView?.setOnClickListener { view ->
            onSureClick(view)
        }
        cancelLayoutView?.setOnClickListener { view ->
            onDismissClick(view)
        }
    }

    /**
     * Receives the record id of a completed exchange and hands it on to choose the result view.
     */
    override fun showTicketSuccess(recordId: String) {
        showResultByType(recordId)
    }

    /**
     * Fills the code view, which the -102 branch cleared before asking for the code.
     */
    override fun getExchangeTicketSuccess(code: String) {
        // 设置兑换码
        codeView?.text = code
    }

    /**
     * 根据兑换类型显示结果
     */
    fun showResultByType(recordId: String) {
        // Any other type, including null, leaves the popup as it is.
        when (exchangeType) {
            -190 -> {
                // Shows the details panel with the name and receiving instructions indented, then
                // asks the presenter for data for this record.
                sureLayout?.visibility = View.INVISIBLE
                ticketLayout?.visibility = View.INVISIBLE
                detailsLayout?.visibility = View.VISIBLE
                val name = exchangeBean?.name ?: ""
                giftNameView?.text = buildIndentedText(name)
                val rulea = exchangeBean?.receivingInstructions ?: ""
                getStyleView?.text = buildIndentedText(rulea)

                // The helper must exist before the request so qrcodeSuccess has something to load
                // the image with; it is created lazily and reused afterwards.
                if (qrcodeHelper == null) {
                    qrcodeHelper = QrCodeUtil()
                }
                presenter?.onNullableValue(recordId)
            }
            -101 -> {
                // Types -101 and -103 are handled identically: close the popup, show the same
                // toast, and finish the page.
                popupWindow?.dismiss()
                ToastUtil.showToastText(
                    AppContext.getContext(),
                    "兑换成功，请前往“我的”页面查看"
                )
                finish()
            }
            -102 -> {
                // Shows the ticket panel with the code view cleared, stores the record id for the
                // send button, then asks the presenter for this record's code.
                sureLayout?.visibility = View.INVISIBLE
                detailsLayout?.visibility = View.INVISIBLE
                ticketLayout?.visibility = View.VISIBLE
                nameView?.text = exchangeBean?.name
                introduceView?.text = exchangeBean?.remarks
                codeView?.text = ""
                this@PointsExchangeDetailsActivity.exchangeRecordId = recordId
                presenter?.onValue(recordId)
            }
            -103 -> {
                popupWindow?.dismiss()
                ToastUtil.showToastText(
                    AppContext.getContext(),
                    "兑换成功，请前往“我的”页面查看"
                )
                finish()
            }
        }
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        // The content view has to be set before the findViewById calls below.
        setContentView(R.layout.activity_points_exchange_details)
        intentExtras = intent.extras
        // An absent extra gives a null bean, after which every field read below falls back to null
        // or an empty string.
        exchangeBean = intentExtras?.get("data") as PointExchangeBean?
        giftDetailsView = findViewById(R.id.gift_details_msg)
        exchangeRuleView = findViewById(R.id.exchange_rule_msg)
        exchangeButton = findViewById(R.id.exchange)


        giftDetailsView?.text = exchangeBean?.giftDetails
        val rule = exchangeBean?.exchangeRules ?: ""
        exchangeRuleView?.text = rule
        // Limits the rules text to eight lines with a trailing ellipsis once the view is laid out.
        setTextWithEllipsis(exchangeRuleView, 8, "…")
        remainingNumber = exchangeBean?.number
        exchangeType = exchangeBean?.type

        // The bean's background image is loaded asynchronously; the failure callback does nothing,
        // so the layout keeps its own background.
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(null, this, exchangeBean?.bgimage)
                .setCallback(object : com.renrofen.libs.callback.LoadCallback<Drawable> {
                    override fun onSuccess(resource: Drawable?) {

                        if (window != null && window.decorView != null) {
                            resource?.let {
                                // The image becomes the window background, and the rl view's own
                                // background is cleared so it does not cover the image.
                                this@PointsExchangeDetailsActivity.window.decorView.background = resource
                                if(findViewById<View>(R.id.rl) != null){
                                    findViewById<View>(R.id.rl).setBackgroundResource(0)
                                }
                            }

                        }

                    }

                    override fun onFailed(error: Drawable?) {
                    }

                })
        )
        // The popup is built here, before any click can reach onExchangePopupClick and its
        // widgets.
        initPopupView()

        // The activity itself is passed as the ExchangeQrView.
        presenter = ExchangePresenter(this)

        exchangeButton?.setOnClickListener { view ->
            onExchangePopupClick(view)
        }

        // Focus goes to the exchange button so key input starts there.
        exchangeButton?.requestFocus()

        // With remainingNumber 0 the button reads 已兑完 and is not clickable, and with 3 it reads
        // 立即兑换; the block after the elvis runs only when the number is null and also shows the
        // sold-out state.
        remainingNumber?.let {
            if (it < 1) {
                exchangeButton?.text = "已兑完"
                exchangeButton?.isClickable = false
            } else {
                exchangeButton?.text = "立即兑换"
            }
        } ?: {
            exchangeButton?.text = "已兑完"
            exchangeButton?.isClickable = false
        }()
    }

    override fun qrcodeFails(
        code: String,
        msg: String
    ) {
        ToastUtil.showToastText(this, msg)
    }

    override fun qrcodeSuccess(qrUrl: String) {
        // Width and height both come from height_228px, so the QR image is square; a null helper
        // skips the load.
        qrcodeHelper?.loadQrCodeAsync(
            qrUrl,
            resources.getDimension(R.dimen.height_228px).toInt(),
            resources.getDimension(R.dimen.height_228px).toInt(),
            null,
            qrcodeImage
        )
    }

    override fun showTicketFailure(code: String, msg: String) {
        // Closes the popup before showing the failure message.
        popupWindow?.dismiss()
        ToastUtil.showToastText(this, msg)
    }

    override fun userOffline(message: String) {
    }

    override fun getExchangeTicketFails(code: String, msg: String) {
        ToastUtil.showToastText(this, msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and the end marker follows it, so the traced span
        // covers the base class's creation work.
        NBSTraceEngine.startTracing(PointsExchangeDetailsActivity::class.java.name);
        super.onCreate(savedInstanceState)
        
            NBSAppInstrumentation.activityCreateEndIns();
        
    }

    @JvmField
    var traceUnit: NBSTraceUnit? = null
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Each lifecycle override brackets its super call with the NBS begin and end markers, or
        // reports start and stop to the state monitor.
        NBSAppInstrumentation.activityRestartBeginIns(PointsExchangeDetailsActivity::class.java.name);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PointsExchangeDetailsActivity::class.java.name);
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PointsExchangeDetailsActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PointsExchangeDetailsActivity::class.java.name)
        super.onStop()
    }

}
