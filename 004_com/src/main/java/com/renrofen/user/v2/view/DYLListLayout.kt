/*
 * Shows a list of membership packages with the selected price and a QR code, and drives the QR
 * login and payment flow through DYLViewModel. setDYL fills the VerticalGridView with gift bags,
 * and focus on an item reaches onFocusChange, which asks the view model to pre-scan that package.
 * Collectors started in initialized() react to the pre-scan, login and token flows: they show QR
 * URLs, report errors to the PriceSelectListener and store tokens. splash polls the login status
 * on a Timer until the user is logged in. destroy() stops the polling.
 */
package com.renrofen.user.v2.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView
import com.renrofen.details.DetailSuggest
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.v2.Pay.DYLConfigResponse
import com.renrofen.plugin.usercenter.v2.Pay.GiftBagsEntity
import com.renrofen.plugin.usercenter.v2.Pay.GiftBagsResponse
import com.renrofen.plugin.usercenter.v2.view.DYLListItem
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.user.loginpay.R
import com.renrofen.user.v2.DYLPresenter
import com.renrofen.user.v2.DYLViewModel
import com.renrofen.user.v2.FocusChangeListener
import com.renrofen.user.v2.PriceSelectListener
import com.renrofen.user.view.DYLHeadLayout
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.ToastUtil
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.dyl_list_layout.view.*
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * 会员套餐列表，含价格与二维码
 */
class DYLListLayout : FrameLayout, FocusChangeListener {

    companion object {
        private const val TAG = "DYLListLayout"
    }

    /**
     * Intent given by the host through init(). It is passed along with every preScan and tracking
     * call, so init() should run before the list gets focus.
     */
    private var intent: Intent? = null

    private val viewModel: DYLViewModel by lazy {
        viewModel(this, DYLViewModel::class.java)
    }

    internal var listener: PriceSelectListener? = null

    /**
     * Holds each rows adapter made by initPresenter. setDYL clears every adapter in it and then
     * fills every one of them.
     */
    private var mAdapterList = ArrayList<ArrayObjectAdapter>()

    /**
     * The layout is inflated and the flow collectors start at construction, before init() supplies
     * the intent and listener.
     */
    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet) {
        initialized()
    }

    fun init(intent: Intent?, listener: PriceSelectListener) {
        this.listener = listener
        this.intent = intent
    }

    /**
     * Applies the item spacing and wraps the presenter in an ArrayObjectAdapter bridged to the
     * grid. The adapter is recorded in mAdapterList so setDYL can clear and refill it.
     */
    private fun initPresenter(view: VerticalGridView?, presenter: Presenter) {
        val itemSpace = context.resources.getDimensionPixelSize(R.dimen.height_20px)
        view?.setItemSpacing(itemSpace)
        val rowsAdapter = ArrayObjectAdapter(presenter)
        val adapter = ItemBridgeAdapter(rowsAdapter)
        view?.adapter = adapter
        mAdapterList.add(rowsAdapter)
    }

    fun initialized() {
        LayoutInflater.from(context)
            .inflate(R.layout.dyl_list_layout, this, true)
        lifecycleScope(this).launch {
            viewModel.preScanResult.collect {
                // A null value is skipped. Error code 0 with a URL shows the payment QR. Any other
                // code hides the QR, shows the message and passes the code to the listener. Code 0
                // without a URL leaves the view unchanged.
                if (it != null) {
                    if (it.errorCode == 0) {
                        val url = it.response?.qrCodeUrl
                        if (url != null) {
                            qrCodeLayout.visibility = View.VISIBLE
                            qrCodeLayout.setQRUrl(url)
                            upLoadQrCodeView()
                        }
                    } else {
                        qrCodeLayout.visibility = View.INVISIBLE
                        ToastUtil.showToastText(context, it.errorMessage)
                        listener?.onPriceSelected(it.errorCode)
                    }
                }
            }
        }
        lifecycleScope(this).launch {
            // A login result that carries a verification URI shows it as a QR code and starts
            // polling at the interval the result gives.
            viewModel.loginResult.collect {
                if (it != null) {
                    val url = it.verification_uri
                    if (url != null) {
                        qrCodeLayout.setQRUrl(url)
                        upLoadQrCodeView()
                        qrCodeLayout.visibility = View.VISIBLE
                        splash(it)
                    }
                }
            }
        }
        lifecycleScope(this).launch {
            viewModel.tencentAccess.collect {
                // Once an access token arrives, it is saved and the login state is refreshed. The
                // polling timer is then cancelled so the device code is no longer requested.
                if (it != null) {
                    LoginUtil.saveOwnerToken(it)
                    LoginUtil.setTencentAccountInfo(it)
                    UserCenterUtils.loginEveryDay()
                    UserCenterUtils.getRecordList("2")
                    UserCenterManager.getInstance().updateLoginState()
                    timerLoginResult?.cancel()
                    timerLoginResult = null
                }
            }
        }
    }

    /**
     * Converts fen to yuan by exact BigDecimal division. For example, 1999 becomes "19.99", 150
     * becomes "1.5" and 100 becomes "1".
     */
    private fun tranPrices(price: Int): String {
        return BigDecimal.valueOf(price.toLong()).divide(BigDecimal(100)).toString()
    }


    override fun onFocusChange(hasFocus: Boolean, data: Any?, view: DYLListItem?) {
        // Every focused item triggers a pre-scan. Only a GiftBagsEntity also updates the price
        // text and the cashier tracking.
        if (hasFocus) {
            viewModel.preScan(data, intent)
            if (data is GiftBagsEntity) {
                price_text.text = tranPrices(data.price?.toInt() ?: 0)  //分转元
                MemberCenterSensorUtils.trackCashierClick(context,data,intent)
            }
        }
    }

    internal fun upLoadQrCodeView() {
        // Tracks a code view, tagged by whether the user is already logged in (payment code) or
        // not (login code).
        SensorDataSdk.getSensorTarget(context)?.let { sensorData ->
            sensorData.putValue(
                "codeategory",
                if (UCUtils.isLogined())
                    "付费"
                else
                    "登录"
            )
            sensorData.trackEvent("codeView")
        }
    }

    fun setDYL(giftBagsResponse: GiftBagsResponse?, config: DYLConfigResponse?,memberHeadLayout: DYLHeadLayout?,detailSuggest: DetailSuggest?) {

        // Keeps the activity focus while the list is cleared and rebuilt, so focus does not leave
        // the screen.
        if (hasFocus()){
            KeepFocusUtil.keepActivityFocus(context)
        }

        // Reads the selection before the adapters are cleared, so it can be restored after the
        // refill.
        val index = price_list.selectedPosition

        mAdapterList.forEach {
            it.clear()
        }
        if (giftBagsResponse?.response != null) {
            val gifts = giftBagsResponse.response?.giftBags
            if (!gifts.isNullOrEmpty()) {
                MemberCenterSensorUtils.trackGiftBagsView(context, giftBagsResponse, intent)
                account.text = giftBagsResponse.response?.account
                // The presenter gets 2 when there is more than one gift bag and 1 otherwise.
                if ((giftBagsResponse.response?.giftBags?.size ?: 0) > 1) {
                    initPresenter(price_list, DYLPresenter(this, 2, config))
                } else {
                    initPresenter(price_list, DYLPresenter(this, 1, config))
                }


                mAdapterList.forEach {
                    it.addAll(0, giftBagsResponse.response?.giftBags)
                }

                // Runs after 200 ms so the refilled grid can lay out first. If the header or the
                // suggestion view holds focus, the previous selection is restored without moving
                // focus. Otherwise the list takes focus.
                postDelayed({
                    if (memberHeadLayout?.hasFocus() == true
                        || detailSuggest?.hasFocus() == true) {
                        // A previous index is kept only if it is still in range. For example, with
                        // 3 bags, index 2 is restored, while -1 or 3 falls back to the first bag.
                        // The first bag always exists here because the list was checked to be
                        // non-empty.
                        if (index >= 0 && index < (giftBagsResponse.response?.giftBags?.size
                                ?: 0)
                        ) {
                            price_list.post {
                                price_list.selectedPosition = index
                                val item = giftBagsResponse.response?.giftBags?.get(index)
                                viewModel.preScan(item, intent)
                                if (item != null) {
                                    price_text.text =
                                        tranPrices(item.price?.toInt() ?: 0) //分转元
                                }
                            }
                        } else {
                            val item = giftBagsResponse.response?.giftBags?.get(0)
                            viewModel.preScan(item, intent)
                            if (item != null) {
                                price_text.text =
                                    tranPrices(item.price?.toInt() ?: 0) //分转元
                            }
                        }
                    } else {
                        price_list.post {
                            price_list.requestFocus()
                        }
                    }
                }, 200)
            }
        }
    }

    /**
     * Polling timer shared by the UI thread, the timer thread and the token collector. It is null
     * whenever no polling is active.
     */
    internal var timerLoginResult: Timer? = null

    internal fun splash(data: LoginEntity) {
        // The interval is in seconds. For example, 5 runs the first check after 5000 ms and then
        // every 5000 ms. A null or non-positive interval means no polling.
        val interval = data.interval ?: 0
        if (interval <= 0) return
        // The Timer thread may cancel and clear the timer at any moment, so both sides hold the
        // same lock; otherwise this could schedule on a cancelled Timer.
        synchronized(this) {
            if (timerLoginResult == null) {
                timerLoginResult = Timer()
            }
            timerLoginResult?.schedule(object : TimerTask() {
                override fun run() {
                    // When the user becomes logged in, the timer task cancels itself. Until then
                    // it asks the view model to exchange the device code for a token on each run.
                    if (UCUtils.isLogined()) {
                        synchronized(this@DYLListLayout) {
                            timerLoginResult?.cancel()
                            timerLoginResult = null
                        }
                    } else {
                        val statCode = data.device_code
                        if (statCode != null) {
                            viewModel.requestTencentLogin(statCode)
                        }
                    }
                }
            }, interval * 1000L, interval * 1000L)
        }
    }

    /**
     * Stops any pending login polling. The owner calls this when the view is discarded, so the
     * timer thread does not keep running.
     */
    fun destroy() {
        timerLoginResult?.cancel()
        timerLoginResult = null
    }
}
