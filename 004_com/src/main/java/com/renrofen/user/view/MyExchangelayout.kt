/*
 * A FrameLayout that shows exchange records in a vertical list and, when an item is clicked, acts
 * on the record's target type: it calls the presenter, shows a full-screen popup with a ticket
 * code or gift details with a QR code, or starts the member center activity. The
 * ExchangeTicketPresenter built in initalized gets this view as its callback target, and its
 * results arrive through the ExchangeTicketView overrides, which fill popup views or launch an
 * activity. The popup is inflated once in initPopu and reused for every click. onItemClick stores
 * the clicked bean so a later send click can read it. Rows reach the list only through setData.
 */
package com.renrofen.user.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libs.widget.AdapterListen
import com.renrofen.plugin.special.player.view.NewTvLinearLayoutManager
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.util.QrCodeUtil
import com.renrofen.plugin.usercenter.v2.data.ticket.MatchPrdsResponse
import com.renrofen.user.R
import com.renrofen.user.v2.PhoneNumberActivity
import com.renrofen.user.v2.data.point.MyExchangeBean
import com.renrofen.user.v2.presenter.ExchangeTicketPresenter
import com.renrofen.user.v2.presenter.ExchangeTicketView
import com.renrofen.user.v2.presenter.ResultCallback
import com.renrofen.utils.ShakeUtil
import com.renrofen.utils.ToastUtil
import kotlinx.android.synthetic.main.points_exchange_layout.view.*
import tv.newtv.cboxtv.AppContext

class MyExchangelayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:
Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), AdapterListen<MyExchangeBean>, ExchangeTicketView, View
.OnClickListener {

    // Built in initalized with the recycler and this as its listener; setData groups rows into it.
    protected var adapter: MyExchangeAdapter? = null// 填充数据

    private var mPopupView: View? = null
    // Last clicked bean, set by onItemClick; onClick reads its record id and phones when send is
    // pressed.
    private var data: MyExchangeBean? = null
    private var mPopupWindow: PopupWindow? = null
    private var name: TextView? = null
    // An ExchangeTicketPresenter holding this view, so its results come back through the overrides
    // below.
    private var exchangeTicketPersenterK: ResultCallback? = null //点击获取兑换券
    private var introduceDetails: TextView? = null
    private var cancel: TextView? = null
    var ffDetails: FrameLayout? = null// 详情
    var ffTicket: FrameLayout? = null //兑换券
    private var code: TextView? = null// 兑换码
    private var send: TextView? = null// 发送
    var giftDetailsMsg2: TextView? = null//礼物名称
    var getStyleDetails: TextView? = null//领取方式
    var qrcodeImge: ImageView? = null//二维码

    // Created only on the first -190 click, so qrcodeSuccess does nothing before that.
    var qrCodeUtil: QrCodeUtil? = null //二维码QrCodeUtil
    // Reused for every send click; onClick clears it first so a field missing on this record
    // cannot carry over from an earlier one.
    private var bundle: Bundle = Bundle()

    init {
        initalized()
    }

    private fun initalized() {
        // attachToRoot is true so the layout becomes this FrameLayout's child, which the synthetic
        // recycleView lookup below depends on.
        LayoutInflater.from(context).inflate(R.layout.points_exchange_layout, this, true)

        recycleView.setLayoutManager(NewTvLinearLayoutManager(context, NewTvLinearLayoutManager.VERTICAL, false))
        adapter = MyExchangeAdapter(recycleView, this, false)
        recycleView.adapter = adapter
        exchangeTicketPersenterK = ExchangeTicketPresenter(this)
        // The popup must exist before any item click, since onItemClick writes straight into its
        // views.
        initPopu()
    }

    // While the list has focus, each D-pad direction asks FocusFinder for the next view inside
    // recycleView and consumes ACTION_DOWN even when none is found, so focus cannot leave the list
    // by arrow keys; ACTION_UP and other keys go to super.
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            // Runs for every non-null key; the edge target is the recycler when it has focus,
            // otherwise the parent, which is cast to ViewGroup.
            ShakeUtil.getInstance().shakeOnFocusEdge(if (recycleView.hasFocus()) {
                recycleView
            } else {
                parent as ViewGroup
            }, recycleView, event)
            // Keys are mapped through SystemConfig before being compared with the standard DPAD
            // codes.
            val keyCode = SystemConfig.getInstance().mapKey(event)
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> if (recycleView.hasFocus()) {
                    val view = FocusFinder.getInstance().findNextFocus(recycleView,
                            recycleView.findFocus(), View.FOCUS_UP)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        view?.requestFocus()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> if (recycleView.hasFocus()) {
                    val view = FocusFinder.getInstance().findNextFocus(recycleView,
                            recycleView.findFocus(), View.FOCUS_DOWN)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        view?.requestFocus()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> if (recycleView.hasFocus()) {
                    val view = FocusFinder.getInstance().findNextFocus(recycleView,
                            recycleView.findFocus(), View.FOCUS_LEFT)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        view?.requestFocus()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> if (recycleView.hasFocus()) {
                    val view = FocusFinder.getInstance().findNextFocus(recycleView,
                            recycleView.findFocus(), View.FOCUS_RIGHT)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        view?.requestFocus()
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }



    // The bean is stored before branching; a null bean or any target type other than the four
    // below does nothing else.
    override fun onItemClick(data: MyExchangeBean?, position: Int) {
        this.data = data
        when (data?.record?.targetType) {
            -101 -> exchangeTicketPersenterK?.onOptionalResult(data?.record?.targetId)
            -102 -> {
                // Shows the popup with the ticket panel; the code text is blanked before
                // requesting it, and only when the record id is non-null, so
                // getExchangeTicketSuccess fills it later.
                mPopupWindow?.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0)
                ffDetails?.visibility = View.INVISIBLE
                ffTicket?.visibility = View.VISIBLE
                name?.text = data?.exchange?.name
                introduceDetails?.text = data?.exchange?.remarks
                data?.record?.id?.let {
                    exchangeTicketPersenterK?.onResult(it)
                    code?.text = ""
                }
            }
            -103 -> {
                val intent = Intent()
                // The activity is resolved by name at runtime, and Class.forName throws if it is
                // absent; NEW_TASK is needed because the launch uses the application context.
                intent.setClass(AppContext.getContext(), Class.forName("com.renrofen.user.v2.MemberCenterActivity"))
                intent.putExtra("productId", this.data?.exchange?.typeConfig?.productId)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                AppContext.getContext().startActivity(intent)
            }
            -190 -> {
                // Shows the details panel with indented text, then requests the QR code for a
                // record id that may be null.
                mPopupWindow?.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0)
                ffTicket?.visibility = View.INVISIBLE
                ffDetails?.visibility = View.VISIBLE
                giftDetailsMsg2?.text = getSpannableString(data?.exchange?.name ?: "")
                getStyleDetails?.text = getSpannableString(data?.exchange?.exchangeRules ?: "")
                if (qrCodeUtil == null) {
                    qrCodeUtil = QrCodeUtil()
                }
                exchangeTicketPersenterK?.onNullableResult(data?.record?.id)
            }
        }
    }

    // Indents only the first line by the width_168px dimension and wrapped lines by 0; for an
    // empty string the span covers 0 to 0.
    fun getSpannableString(description: String): SpannableString {
        var step = SpannableString(description)
        val wd = resources.getDimensionPixelOffset(R.dimen.width_168px)
        val span1 = LeadingMarginSpan.Standard(wd, 0)
        step.setSpan(span1, 0, description.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return step
    }

    override fun onFocusChange(view: View?, position: Int, hasFocus: Boolean, selected: Boolean, data: MyExchangeBean?, list: MutableList<MyExchangeBean>?) {
    }

    override fun userOffline(message: String) {

    }

    override fun qrcodeSuccess(qrUrl: String) {
        // Draws into qrcodeImge as a square whose width and height both come from height_228px.
        qrCodeUtil?.loadQrCodeAsync(qrUrl, resources.getDimension(R.dimen.height_228px).toInt(), resources
                .getDimension(R.dimen.height_228px).toInt(), null, qrcodeImge)
    }

    override fun qrcodeFails(code: String, msg: String) {

    }

    override fun getExchangeTicketFails(code: String, msg: String) {

    }

    override fun getExchangeTicketSuccess(code: String) {
        // The parameter shadows the TextView field, hence this.code.
        this.code?.text = code
    }

    // The whole list is refreshed after regrouping.
    fun setData(list: List<MyExchangeBean>) {
        this.adapter?.groupIntoRows(list)
        this.adapter?.notifyDataSetChanged()
    }

    override fun getMatchPrdsFails(code: String, msg: String) {
        ToastUtil.showToastText(context, msg)
    }

    // Takes the first product id from voPrdRelList, or an empty string when the response, list or
    // first element is missing, and launches the same activity as the -103 case.
    override fun getMatchPrdsSuccess(t: MatchPrdsResponse) {
        val viVoRes = t.response
        var productId = ""
        viVoRes?.voPrdRelList?.let { list ->
            productId = list.getOrNull(0)?.productId ?: ""
        }
        val intent = Intent()
        intent.setClass(AppContext.getContext(), Class.forName("com.renrofen.user.v2.MemberCenterActivity"))
        intent.putExtra("productId", productId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        AppContext.getContext().startActivity(intent)
    }

    fun initPopu() {
        mPopupView = LayoutInflater.from(context).inflate(R.layout.layout_my_exchange_pop, null)//引入弹窗布局
        // Focusable is true so the popup takes remote keys while shown.
        mPopupWindow = PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        ffDetails = mPopupView?.findViewById(R.id.ff_details)
        ffTicket = mPopupView?.findViewById(R.id.ff_ticket)
        name = mPopupView?.findViewById(R.id.name)
        introduceDetails = mPopupView?.findViewById(R.id.introduceDetails)
        code = mPopupView?.findViewById(R.id.code)
        send = mPopupView?.findViewById(R.id.send)
        giftDetailsMsg2 = mPopupView?.findViewById(R.id.gift_name_msg)
        getStyleDetails = mPopupView?.findViewById(R.id.get_style_details)
        cancel = mPopupView?.findViewById(R.id.ll_cancle)
        qrcodeImge = mPopupView?.findViewById(R.id.qrcode_imge)

        // A non-null background lets the PopupWindow dismiss itself on back or outside touch.
        mPopupWindow?.setBackgroundDrawable(BitmapDrawable())
        send?.setOnClickListener(this)
        cancel?.setOnClickListener(this)
    }

    // Send dismisses the popup and opens PhoneNumberActivity through LoginInterceptor with the
    // stored record's id and phones, leaving out any that are null; cancel only dismisses.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.send -> {
                bundle.clear()
                data?.record?.id?.let { bundle.putString("exchangeRecordId", it) }
                data?.record?.userPhone?.let { bundle.putString("userPhone", it) }
                data?.record?.exchangePhone?.let { bundle.putString("exchangePhone", it) }
                mPopupWindow?.dismiss()
                LoginInterceptor.openTarget(PhoneNumberActivity::class.java.name, bundle)
            }
            R.id.ll_cancle -> {
                mPopupWindow?.dismiss()
            }
            else -> {
            }
        }
    }

    fun showHint() {
    }
}
