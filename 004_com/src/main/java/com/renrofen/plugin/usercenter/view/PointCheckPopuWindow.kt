/*
 * A full-screen popup for checking a ticket before playback. After initView inflates the layout,
 * bindTicketWait shows the server's ticket state and wires the main button. The button either
 * starts playback through LoginUtil or calls requestTicketCheck, which updates the same views on
 * the main thread. ticketChecked decides what the button does, and the shared Handler drives a
 * countdown that ends with playback and dismissal. Button taps send click tracking, and onDestroy
 * clears LoginUtil's reference to this window.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renrofen.AppContext
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.uc.TicketWaitHttpResponse
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.provider.TicketManager
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.ScreenUtils2 as ScreenUtils
import com.renrofen.utils.RxBus
import com.renrofen.utils.ToastUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.cboxtv.AppContext as CboxAppContext
import tv.newtv.plugin.mainpage.R

class PointCheckPopuWindow : PopupWindow(), DefaultLifecycleObserver {

    /**
     * Each view field stays null until initView runs, which is why every access uses ?.
     */
    var checkStateView: TextView? = null
    var imageView: InnerRadioImageView? = null
    var titleView: TextView? = null
    var successView: View? = null
    var timeView: TextView? = null
    var tipView: TextView? = null
    var goCheckView: TextView? = null
    var laterView: TextView? = null
    var countDownView: TextView? = null
    /**
     * Set by the caller and read for the keys contentId, title, contentType, contentUUID and
     * verticalImage.
     */
    var arguments: Bundle? = null
    /**
     * True once the ticket state is TICKETED. It makes the main button start playback instead of
     * sending a new check request.
     */
    var ticketChecked = false
    var context: Context? = null

    /**
     * Starts at 4 and is never reset. Each run lowers it first, so the label shows 3, then 2, then
     * 1, and at 1 the popup closes.
     */
    var countdown = 5 - 1
    var logTag = "PointCheckPopuWindow"

    var handler = Handler()

    /**
     * The countdown step. It re-posts itself each second and then, at 1, removes that pending post
     * before starting playback, so the chain ends exactly once. Without the removal it would keep
     * firing after dismiss.
     */
    var countDownRunnable: Runnable = object : Runnable {
        override fun run() {
            countdown--
            val msg = "$countdown" + "秒后自动进入播放"
            countDownView?.text = msg
            handler.postDelayed(this, 1000L)
            if (countdown == 1) {
                handler.removeCallbacks(this)
                LoginUtil.loginObservable.checkTicket()
                dismiss()
            }
        }
    }

    /**
     * Cancels any pending countdown before closing, so playback does not start after the user
     * chose to wait.
     */
    private fun onLaterClicked(v: View) {
        handler.removeCallbacks(countDownRunnable)
        val text = laterView?.text?.toString()
        trackButtonClick(text)
        dismiss()
    }

    /**
     * Sends a content-click event for a button. An empty label sends nothing. Fields about the
     * clicked target are sent empty, and the original content comes from arguments.
     */
    private fun trackButtonClick(text: String?) {
        if (text.isNullOrEmpty()) {
            return
        }
        try {
            val content = JSONObject()
            content.put("substancename", text)
            content.put("currentPageType", "单片检票详情页")
            content.put("original_substanceid", arguments?.getString("contentId"))
            content.put("original_substancename", arguments?.getString("title"))
            content.put("original_contentType", arguments?.getString("contentType"))
            content.put("substanceid", "")
            content.put("contentType", "")
            content.put("substanceSource", "")
            content.put("recommendTitle", "")
            content.put("firstLevelProgramType", "")
            content.put("secondLevelProgramType", "")
            content.put("ClickType", "按钮")
            //buttonName 传点击的按钮的名字
            content.put("buttonName", text)
            val ctx = context
            if (ctx != null) {
                try {
                    // The tracker is built by reflection and cast to EventTracker. A failure there
                    // is only logged, so tracking can never block the button action.
                    val target = ContentClickTracker::class.java.newInstance() as EventTracker
                    TvLogHelper.i(ContentClickTracker::class.java.simpleName, "track: $target")
                    target.trackEvent(ctx, content)
                } catch (e: Exception) {
                    TvLogHelper.w("TClass.java", "track: ", e)
                }
            } else {
                TvLogHelper.e(ContentClickTracker::class.java.simpleName, "track: context is null...")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Any uncaught exception other than JSONException in requestTicketCheck ends here as a log
     * entry plus a retry toast.
     */
    val exceptionHandler: CoroutineExceptionHandler = PointCheckExceptionHandler(CoroutineExceptionHandler)
    var progId: String? = ""
    /**
     * The label is read before any branch changes it, so tracking records the text the user
     * actually saw.
     */
    private fun onGoCheckClicked(v: View) {
        val text = goCheckView?.text?.toString()
        trackButtonClick(text)
        if (ticketChecked) {
            dismiss()
            LoginUtil.loginObservable.checkTicket()
            handler.removeCallbacks(countDownRunnable)
        } else {
            requestTicketCheck()
        }
    }

    /**
     * Tilts the image by 5 degrees counterclockwise around its bottom-right corner (pivot 1f on
     * both axes) over 30 ms. fillAfter keeps the tilt after the animation ends.
     */
    private fun rotateImage() {
        val rotateImage = RotateAnimation(
            0f,
            -5f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            1f
        )
        rotateImage.duration = 30
        rotateImage.interpolator = LinearInterpolator()
        rotateImage.fillAfter = true
        imageView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        imageView?.startAnimation(rotateImage)
    }

    /**
     * Stops the countdown as well, so a dismissed popup cannot later start playback on its own.
     */
    private fun toastAndDismiss(msg: String) {
        ToastUtil.showToastText(AppContext.getContext(), msg)
        handler.removeCallbacks(countDownRunnable)
        dismiss()
    }

    /**
     * MainScope runs the block on the main thread, so the view updates inside it are allowed. A
     * missing contentUUID ends it silently with no toast.
     */
    private fun requestTicketCheck() {
            MainScope().launch(exceptionHandler) {
                try {
                    val contentId = arguments?.getString("contentUUID")
                    if (contentId.isNullOrEmpty()) return@launch

                    val ticket = UserCenterRequest.getTicketWait(contentId)
                    // errorCode "0" means a usable response. Any other code shows the server's
                    // errorMessage, or a default retry text when it is empty.
                    if (ticket.errorCode == "0") {
                        val response = ticket.response
                        // tktTip looks like "[A|B]": both brackets are removed and the text is
                        // split on "|" into ["A","B"], with A going to the time line and B to the
                        // tip line.
                        val split = response?.tktTip?.replace("[", "")?.replace("]", "")?.split("|")
                        val stateKey = response?.stateKey
                        when(stateKey){
                            "TICKETED" -> {
                                checkStateView?.text = "检票成功"
                                goCheckView?.text = "去观看"
                                laterView?.visibility = View.INVISIBLE
                                successView?.visibility = View.VISIBLE
                                countDownView?.visibility = View.VISIBLE

                                ticketChecked = true
                                rotateImage()
                                // 检票成功
                                TicketManager.getInstance().markTicketed(response.progId)
                                RxBus.getInstance().dispatch("add_order", true)
                                handler.postDelayed(countDownRunnable, 1000L)
                            }
                            "CX_TICKET" -> {
                                ticketChecked = false
                                toastAndDismiss("当前已超出检票有效期，请重新购买")
                            }

                            else ->{
                                ticketChecked = false
                                ToastUtil.showToastText(AppContext.getContext(), "检票失败，请重试")
                            }
                        }
                        // This runs for every state, even after CX_TICKET dismissed the popup. A
                        // missing part gives an empty string, so "[A]" leaves the tip blank.
                        timeView?.text = split?.getOrElse(0) { "" } ?: ""
                        tipView?.text = split?.getOrElse(1) { "" } ?: ""
                    } else {
                        toastAndDismiss(ticket.errorMessage.let {
                            if (it.isNullOrEmpty()) {
                                "检票失败，请重试"
                            } else {
                                it
                            }
                        })
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    TvLogHelper.d(logTag, "JSONException", e)
                }
            }
    }

    /**
     * Must be called before bindTicketWait, because that method writes to the views found here.
     */
    fun initView(context: Context) {
        this.context = context
       val view = LayoutInflater.from(context).inflate(R.layout.popu_point_check_view, null)
        // The popup covers the whole screen.
        width = ScreenUtils.getScreenWidth()
        height = ScreenUtils.getScreenHeight()
        contentView = view
        animationStyle = R.style.anim_x_side_right
        isFocusable = true
        // A non-null background lets a focusable PopupWindow react to the back key and outside
        // touches.
        setBackgroundDrawable(BitmapDrawable())
        checkStateView = view.findViewById(R.id.check_state)
        imageView = view.findViewById(R.id.vimage)
        titleView = view.findViewById(R.id.title)
        // Selecting the title lets a marquee-style TextView scroll long text.
        titleView?.isSelected = true
        successView = view.findViewById(R.id.check_success)
        timeView = view.findViewById(R.id.check_time)
        tipView = view.findViewById(R.id.check_tip)
        goCheckView = view.findViewById(R.id.go_check_look)
        laterView = view.findViewById(R.id.activate_later)
        countDownView = view.findViewById(R.id.count_down)

        // Only the secondary button is wired here. The main button gets its listener in
        // bindTicketWait, so it does nothing until data is bound.
        laterView?.setOnClickListener(this::onLaterClicked)
        SensorDataSdk.getSensorTarget(context)?.apply {
            // 单片检票弹窗页
            putValue("pagename", "单片检票弹窗页")
            trackEvent("pageExposure")
        }
    }

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onStop(owner: LifecycleOwner) {

    }

    /**
     * Clears the shared reference only if it still points to this window, so a newer popup
     * registered later is left in place.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (LoginUtil.pointCheckWindow == this) {
            LoginUtil.pointCheckWindow = null
        }
    }

    /**
     * Sets the views from a ticket response without sending a request. A TICKETED state here does
     * not start the countdown, so playback waits for the main button. Unknown states leave
     * ticketChecked unchanged.
     */
    fun bindTicketWait(ticketWait: TicketWaitHttpResponse) {
        val response = ticketWait.response
        progId = ticketWait.response?.progId
        val split = response?.tktTip?.replace("[", "")?.replace("]", "")?.split("|")
        val stateKey = response?.stateKey
        when (stateKey) {
            "UN_TICKET" -> {
                checkStateView?.text = "请检票后观看"
                goCheckView?.text = "去检票"

                laterView?.text = "稍后激活"
                laterView?.visibility = View.VISIBLE
                successView?.visibility = View.INVISIBLE
                countDownView?.visibility = View.INVISIBLE

                goCheckView?.requestFocus()
                ticketChecked = false
            }
            "CX_TICKET" -> {
                checkStateView?.text = "请重新购买"
                successView?.visibility = View.INVISIBLE
                laterView?.visibility = View.INVISIBLE

                goCheckView?.requestFocus()
                ticketChecked = false
            }
            "TICKETED" -> {
                checkStateView?.text = "检票成功"
                goCheckView?.text = "去观看"

                laterView?.visibility = View.INVISIBLE
                successView?.visibility = View.VISIBLE

                goCheckView?.requestFocus()
                ticketChecked = true
            }
            else -> {
                successView?.visibility = View.INVISIBLE
                laterView?.visibility = View.INVISIBLE

                goCheckView?.requestFocus()
            }
        }

        // Loads the vertical poster from arguments. On failure the image view keeps whatever it
        // showed before.
        ImageLoader.loadBitmap(
            IImageLoader.Builder<Bitmap>(
                null,
                CboxAppContext.getContext(),
                arguments?.getString("verticalImage")
            )
                .setCallback(object : LoadCallback<Bitmap> {
                    override fun onSuccess(res: Bitmap) {
                        imageView?.setBitmap(res)
                    }

                    override fun onFailed(throwable: Bitmap?) {
                    }
                })
        )
        titleView?.text = arguments?.getString("title")
        timeView?.text = split?.getOrElse(0) { "" } ?: ""
        tipView?.text = split?.getOrElse(1) { "" } ?: ""

        goCheckView?.setOnClickListener(this::onGoCheckClicked)
    }
}
