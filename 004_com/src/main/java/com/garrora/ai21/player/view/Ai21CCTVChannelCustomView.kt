/*
 * Player subscription panel that shows two QR code images whose URLs come from the shared
 * PlayerDataViewModel's qrCodeData. While attached, it listens on the RxBus topic
 * "update_cctvspecial". Sync messages reload the current channel's player model with loadMore.
 * Scan messages show a five-second countdown hint and then hide the panel through
 * playerControllerViewModel. mScanToken ties each countdown to the scan that started it, so a
 * later scan or a dismiss cancels the remaining steps.
 */
package com.garrora.ai21.player.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import com.garrora.ai21.R
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.viewmodel.PlayerDataViewModel
import com.garrora.ai21.sensor.SensorTracker
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.RxBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.coroutines.launch

/**
 * 订阅视图
 */

class Ai21CCTVChannelCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePlayerChildView(context, attrs, defStyleAttr) {

    private val mPlayerDataViewModel: PlayerDataViewModel

    var wxUrl: String

    var appUrl: String

    companion object {
        const val TAG = "Ai21CCTVChannelCustomView"
    }

    init {
        // Construction throws an IllegalStateException unless the view sits in a FragmentActivity,
        // because the ViewModel is scoped to that activity.
        val activity = this.context as? FragmentActivity ?: error("context must is FragmentActivity")
        val fullKey = "com.garrora.ai21.ktx.ViewModelEXT:" + PlayerDataViewModel::class.qualifiedName
        // Any code that requests the ViewModel with this same key string from this activity gets
        // this same activity-scoped PlayerDataViewModel instance.
        mPlayerDataViewModel = ViewModelProviders.of(activity).get(fullKey, PlayerDataViewModel::class.java)

        // Starting empty means a missing URL, which is mapped to empty below, triggers no load,
        // while any other URL loads on its first delivery.
        wxUrl = ""
        appUrl = ""

        LayoutInflater.from(context).inflate(R.layout.ai21_cctv_channel_subscribe_view, this, true)

        needAutoDismiss = false

        // The view itself is passed as the LifecycleOwner, so updates follow this view's
        // lifecycle.
        mPlayerDataViewModel.qrCodeData.observe(this, Observer { it ->

            val text = findViewById<TextView>(R.id.subscribe_recommend_text)
            // This work is posted so the gradient is built after layout, when measuredWidth is
            // known. The shader spans from the left edge to the full text width, and it is rebuilt
            // on every qrCodeData update.
            text.post {
                val gradient = LinearGradient(
                    0F, 0F, text.measuredWidth.toFloat(), 0F,
                    Color.parseColor("#F9D497"), Color.parseColor("#D7A660"), Shader.TileMode.CLAMP
                )
                text.paint.shader = gradient
                text.invalidate()
            }

            // Null data or a missing field becomes an empty string, so the comparisons below
            // always work on non-null values.
            val wxQrCodeUrl = it?.data?.wxa_qrcode_url ?: ""
            val appQrCodeUrl = it?.data?.app_qrcode_url ?: ""
            // An image is cleared and reloaded only when its URL changes, so repeated deliveries
            // of the same data don't restart loading. Both images use the same placeholder and
            // error drawable.
            if (wxUrl != wxQrCodeUrl) {
                wxUrl = wxQrCodeUrl
                ImageLoader.clear(context, findViewById<AppCompatImageView>(R.id.ai21_cctv_channel_subscribe_wechat_image))
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(findViewById<AppCompatImageView>(R.id.ai21_cctv_channel_subscribe_wechat_image), context, wxQrCodeUrl)
                        .setPlaceHolder(R.drawable.ai21_block_poster_folder_unfocus)//占位图
                        .setErrorHolder(R.drawable.ai21_block_poster_folder_unfocus))
            }
            if (appUrl != appQrCodeUrl) {
                appUrl = appQrCodeUrl
                ImageLoader.clear(context, findViewById<AppCompatImageView>(R.id.ai21_cctv_channel_subscribe_cboxtv_image))
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(findViewById<AppCompatImageView>(R.id.ai21_cctv_channel_subscribe_cboxtv_image), context, appQrCodeUrl)
                    .setPlaceHolder(R.drawable.ai21_block_poster_folder_unfocus)//占位图
                    .setErrorHolder(R.drawable.ai21_block_poster_folder_unfocus))
            }
        })
    }

    override fun dismiss() {
        super.dismiss()
        // Bumping the token makes every pending countdown callback stale, so a dismissed panel
        // stops updating the hint and never hides itself later.
        mScanToken++
        findViewById<TextView>(R.id.scan_success_hint).visibility = View.GONE
    }

    override fun getChildViewType(): ChildViewType {
        return ChildViewType.CCTV_CHANNEL_QRCODE
    }

    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Generation counter for the scan countdown. For example, a scan takes token 3, and a second
     * scan takes token 4. From then on, every delayed step from the first scan fails its token
     * check and does nothing.
     */
    private var mScanToken = 0

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The subscription is made on attach and unregistered on detach, so only an attached panel
        // reacts. Messages are observed on the main thread because the handler touches views.
        versionUpFaildObservable = RxBus.getInstance().observe("update_cctvspecial")
        versionUpFaildObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Consumer<String> {
            override fun accept(t: String?) {
                Logger2.debug(TAG,"accept: "+t)
                // The two SCAN cases leave the when and run the countdown below. The SYNC cases
                // and any other message return early.
                when (t) {
                    "YSZONE_WXA_SCAN" -> {
                    }
                    "YSZONE_APP_SCAN" -> {
                    }
                    "YSZONE_WXA_SYNC" -> {
                        // The coroutine is launched in the ViewModel's scope, so it is not tied to
                        // this view's attachment. Nothing happens when there is no current channel
                        // or the channel has no channelId.
                        mPlayerDataViewModel.findCurrentChannel()?.let { channelData ->
                            channelData.channelId?.let {
                                mPlayerDataViewModel.viewModelScope.launch {
                                    mPlayerDataViewModel.getPlayerModel(it).loadMore()
                                }
                            }
                        }
                        return
                    }
                    "YSZONE_APP_SYNC" -> {
                        // Same reload as the YSZONE_WXA_SYNC case.
                        mPlayerDataViewModel.findCurrentChannel()?.let { channelData ->
                            channelData.channelId?.let {
                                mPlayerDataViewModel.viewModelScope.launch {
                                    mPlayerDataViewModel.getPlayerModel(it).loadMore()
                                }
                            }
                        }
                        return
                    }
                    else -> {
                        return
                    }
                }
                // Taking a new token here makes any earlier countdown stale before this one
                // starts.
                val token = ++mScanToken
                findViewById<TextView>(R.id.scan_success_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.scan_success_hint).text = "扫码成功（5s）"

                findViewById<TextView>(R.id.scan_success_hint).apply {
                    // One-second steps rewrite the label from 4s down to 0s. Each step compares
                    // the captured token, so only the latest scan's countdown can change the text.
                    postDelayed({
                        if (token == mScanToken) findViewById<TextView>(R.id.scan_success_hint).text = "扫码成功（4s）"
                    }, 1000)
                    postDelayed({
                        if (token == mScanToken) findViewById<TextView>(R.id.scan_success_hint).text = "扫码成功（3s）"
                    }, 2000)
                    postDelayed({
                        if (token == mScanToken) findViewById<TextView>(R.id.scan_success_hint).text = "扫码成功（2s）"
                    }, 3000)
                    postDelayed({
                        if (token == mScanToken) findViewById<TextView>(R.id.scan_success_hint).text = "扫码成功（1s）"
                    }, 4000)

                    postDelayed({
                        if (token == mScanToken) findViewById<TextView>(R.id.scan_success_hint).text = "扫码成功（0s）"
                    }, 5000)

                    // The panel is hidden at 5400 ms, 400 ms after the 0s label, and only if no
                    // newer scan or dismiss has changed the token.
                    postDelayed({
                        if (token == mScanToken) playerControllerViewModel.hideViews(ChildViewType.CCTV_CHANNEL_QRCODE)
                    }, 5000+400)
                }
            }
        }, object : Consumer<Throwable?> {
            // Bus errors are swallowed. Supplying this handler keeps RxJava from reporting them as
            // unhandled errors.
            override fun accept(throwable: Throwable?) {
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // The Observable obtained on attach is handed back so RxBus can drop it. Nulling the field
        // makes a repeated detach do nothing.
        versionUpFaildObservable?.let {
            RxBus.getInstance().unregister("update_cctvspecial", it)
        }
        versionUpFaildObservable = null
    }

    /**
     * Holds the bus observable from attach to detach; it is null while the view is detached.
     */
    var versionUpFaildObservable: Observable<String>? = null


    override fun show() {
        super.show()
        // Each call to show records an event through SensorTracker with this view's context.
        SensorTracker.record(context)
    }
}
