package tv.newtv.cboxtv.views

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.PopupWindow
import com.renrofen.MainThreadPoster
import com.renrofen.bean.AdBeanV2
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.manager.MyWindowManager
import com.renrofen.plugin.details.AbstractDetailPageActivity
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdResultListener
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.DensityUtils
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.focus.AdClickDispatcher

/**
 * 营销弹窗: the marketing popup of a page. It is requested once, a second after the page has
 * resumed; when the ad answers with an image it is shown in the middle of the page and holds
 * the keys until it is closed with Back, or opened with OK.
 */
class AlertPopupWindow(val context: Context) {
    companion object {
        private const val TAG = "AlertPopupWindow"

        /**
         * Window id under MyWindowManager, above the tips ad (20).
         */
        private const val WINDOW_ID = MyWindowManager.WINDOW_ID_EXTRA
    }

    var adItem: AdBeanV2.AdspacesItem? = null
    var adCallback: AdDispatcher.AdUploadCallback? = null
    var pageType: String? = null
    var channelId: String? = null
    private var popupWindow: PopupWindow? = null
    private var imageView: ImageView? = null

    /**
     * True from the request until its answer has been handled (shown or dropped).
     */
    private var loading = false

    init {
        when (context) {
            is MainActivity -> pageType = "panel"
            is AbstractDetailPageActivity -> {
                pageType = context.cmdInfo
                channelId = context.videoId
            }
            is SpecialActivity -> {
                pageType = "topic"
                channelId = context.pageUuid
            }
            is UserCenterActivity -> pageType = "wode"
        }
        loadAdDelayed()
    }

    private fun loadAdDelayed() {
        loading = true
        MainThreadPoster.getInstance().postDelayed({ loadAd() }, 1000L)
    }

    private fun loadAd() {
        if ((context as? Activity)?.isFinishing == true) {
            loading = false
            return
        }
        val loader = AdDispatcher.createRequest()
            .setAdType("alert")
            .setPageType(pageType)
            .setChannelId(channelId)
            .build()
        loader.load(object : AdResultListener {
            override fun onAdResult(result: String?) {
                adItem = AdDispatcher.getInstance().getValue(result, AdDispatcher.TYPE_18) as AdBeanV2.AdspacesItem?
                adCallback = AdDispatcher.getInstance().createUploader(adItem)
                TvLogHelper.debug(TAG, "adspacesItem:$adItem")
                if (adItem == null || TextUtils.isEmpty(adItem?.filePath)) {
                    loading = false
                    return
                }
                showAdImage()
            }

            override fun onAdError(errCode: String?, errInfo: String?) {
                TvLogHelper.debug(TAG, "onAdError $errCode $errInfo")
                loading = false
            }
        })
    }

    private fun showAdImage() {
        // The first load only measures the image; it is loaded into the view once shown.
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, context, adItem?.filePath)
            .setCallback(object : LoadCallback<Drawable> {
                override fun onSuccess(drawable: Drawable?) {
                    loading = false
                    if ((context as? Activity)?.isFinishing == true) {
                        return
                    }
                    MyWindowManager.getInstance().registerShow(context, WINDOW_ID, object : MyWindowManager.ShowCallback {
                        override fun onShow() {
                            val w = DensityUtils.scaleSize(drawable?.intrinsicWidth ?: 960, 0)
                            val h = DensityUtils.scaleSize(drawable?.intrinsicHeight ?: 540, 1)
                            showPopup(w, h)
                            adCallback?.onExposure()
                            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(imageView, context, adItem?.filePath))
                        }
                    })
                }

                override fun onFailed(drawable: Drawable?) {
                    loading = false
                    TvLogHelper.debug(TAG, "image failed")
                }
            }))
    }

    private fun showPopup(width: Int, height: Int) {
        if (popupWindow == null) {
            imageView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_XY
                isFocusable = true
            }
            popupWindow = PopupWindow(imageView, width, height, true).apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setOnDismissListener {
                    MyWindowManager.getInstance().dismissWindow(context, WINDOW_ID)
                }
            }
            imageView?.setOnKeyListener { _, _, event -> onKeyEvent(event) }
        }
        popupWindow?.width = width
        popupWindow?.height = height
        val decorView = (context as? Activity)?.window?.decorView ?: return
        popupWindow?.showAtLocation(decorView, Gravity.CENTER, 0, 0)
        imageView?.requestFocus()
    }

    private fun openAdEvent() {
        if (TextUtils.isEmpty(adItem?.eventContent)) {
            return
        }
        AdClickDispatcher.dispatchClick(adItem?.eventContent, adItem?.click)
        dismiss()
    }

    fun dismiss() {
        try {
            popupWindow?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * While the popup shows it takes every key: Back closes it, OK opens its event. Keys act on
     * ACTION_UP. Returns false when the popup is not showing.
     */
    fun onKeyEvent(event: KeyEvent?): Boolean {
        if (!isPopupShowing() || event == null) {
            return false
        }
        if (event.action == KeyEvent.ACTION_UP) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> dismiss()
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> openAdEvent()
            }
        }
        return true
    }

    fun interceptKeyEvent(event: KeyEvent?): Boolean = onKeyEvent(event)

    fun handleKeyEvent(event: KeyEvent?): Boolean = onKeyEvent(event)

    fun isPopupShowing(): Boolean = popupWindow?.isShowing ?: false

    fun isShowingOrLoading(): Boolean = loading || isPopupShowing()
}
