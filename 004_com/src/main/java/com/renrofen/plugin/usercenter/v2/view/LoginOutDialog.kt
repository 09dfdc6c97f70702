/*
 * Builds a full-screen logout confirmation dialog: a background image from the EXIT_LOGIN_BOX boot
 * config (or a bundled drawable), one or two buttons, and a reserve toggle. The constructor flags
 * choose between two modes. In single-option mode only the left button shows and it reports to the
 * single-option listener. In two-option mode both buttons report to a TwoOptionListener. Listeners
 * are set after construction and read only when an event fires. showSingleOptionAndCountDown
 * starts a Handler-driven countdown that fires the single-option listener by itself, and dismiss
 * cancels it.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.graphics.drawable.Drawable
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.cms.BootGuide
import com.renrofen.libs.Libs
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.plugin.details.view.button.FocusToggleViewV7 as FocusToggleView2
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.FocusScaleAnimator
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

/**
 * In two-option mode a null or empty left or right text falls back to 确定 or 取消. In single-option
 * mode the left text is used as given, and a null defaultLeftFocus counts as false.
 */
class LoginOutDialog(private val mContext: Context,
                     private val mLeftText: String? = "",
                     private val mRightText: String? = "",
                     private val singleOption: Boolean? = false,
                     private val defaultLeftFocus: Boolean? = true) : Dialog(mContext, R.style.login_out_dialog) {
    /**
     * Must stay above the first init block: property initializers and init blocks run top to
     * bottom, and getImageUrl, called from setCustomDialog, logs with TAG.
     */
    private var TAG = "LoginOutDialog"
    //左边按钮
    private var mLeftBtn: Button? = null

    //右边按钮
    private var mRightBtn: Button? = null

    //单个按钮的监听
    private var singleOptionlistener: View.OnClickListener? = null

    // 两个按钮的监听
    private var mTwoOptionListener: CommonDialog.TwoOptionListener? = null

    //返回按钮监听
    private var mBackPressedListener: CommonDialog.BackPressedListener? = null

    //预定按钮监听
    private var reserveClickListener: View.OnClickListener? = null

    //预约
    private var reserve: FocusToggleView2? = null

    private var tv_2: TextView? = null

    //图片
    private var imageView: ImageView? = null

    /**
     * Runs before mHandler, i and mRunnable below are initialized, so setCustomDialog must not
     * touch them.
     */
    init {
        setCustomDialog()
    }

    /**
     * 预约开关是否选中，控件不存在时默认选中
     * @return Boolean
     */
    fun getReserveSelect():Boolean{
        return reserve?.isSelect()?:true
    }

    /**
     * Read only by onBackPressed. While true, back skips the single-option listener and goes to
     * the back listener or dismiss. Nothing in this class changes it.
     */
    var isCountDown: Boolean = false

    @SuppressLint("InflateParams", "MissingInflatedId")
    private fun setCustomDialog() {
        val mView = LayoutInflater.from(mContext).inflate(R.layout.log_out_dialog, null)
        // The two xunma flavors get a different background drawable on the root view.
        if (Libs.get().getFlavor() == "xunma2" || Libs.get().getFlavor() == "xunma") {
            mView.setBackgroundResource(R.drawable.screen_back_bg)
        }
        imageView = mView.findViewById(R.id.image)
        val imageUrl = getImageUrl()

        // getImageUrl returns empty when the config cannot be parsed or lacks a background key,
        // and the bundled image is used then.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView?.setImageResource(R.drawable.logout_dialog_iv)
        } else {
            val builder = IImageLoader.Builder<Drawable>(imageView, mContext, imageUrl).setHasCorner(true)
            ImageLoader.loadImage(builder)
        }

        mRightBtn = mView.findViewById<View>(R.id.dialog_btn_right) as Button
        mLeftBtn = mView.findViewById<View>(R.id.dialog_btn_left) as Button
        reserve = mView.findViewById(R.id.ftv_reserve)
        tv_2 = mView.findViewById(R.id.tv)
        // On huawei the toggle and its label are INVISIBLE, not GONE, so the layout keeps their
        // space, and getReserveSelect still reads the hidden toggle.
        if (Libs.get().getFlavor() == "huawei"){
            reserve?.setVisibility(View.INVISIBLE)
            tv_2?.setVisibility(View.INVISIBLE)
        }
        // Single-option mode hides the right button. The left click goes to whatever
        // singleOptionlistener is set at click time.
        if (singleOption == true) {
            mLeftBtn?.requestFocus()
            mLeftBtn?.text = mLeftText
            mRightBtn?.visibility = View.GONE
            mLeftBtn!!.setOnClickListener {
                singleOptionlistener?.onClick(mLeftBtn)
            }
        } else {
            mLeftBtn?.text =  if (mLeftText.isNullOrEmpty()) "确定" else mLeftText
            mRightBtn?.text = if (mRightText.isNullOrEmpty()) "取消" else mRightText
            if (defaultLeftFocus == true) {
                mLeftBtn?.requestFocus()
            } else {
                mRightBtn?.requestFocus()
            }
            mRightBtn!!.setOnClickListener {
                mTwoOptionListener?.onRightClick()
            }
            mLeftBtn!!.setOnClickListener {
                mTwoOptionListener?.onLeftClick()
            }
        }
        // Scales the dialog's root view up when it gains focus and back when it loses focus.
        mView?.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                FocusScaleAnimator.getInstance().enlargeView(view)
            } else {
                FocusScaleAnimator.getInstance().resetView(view)
            }
        }
        reserve?.setOnClickListener { reserveClickListener?.onClick(it) }
        setContentView(mView)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    var mHandler: Handler? = null
    /**
     * Countdown counter. The runnable decrements it before each check.
     */
    private var i = 0
    var mRunnable:Runnable

    init {
        i = 4
        // Each run decrements i and does nothing more if the dialog is no longer showing, so the
        // loop ends without rescheduling. From i = 4 set by showSingleOptionAndCountDown, the runs
        // at 1, 2 and 3 s show 确定(3s), 确定(2s) and 确定(1s). The run at 4 s reaches 0 and fires
        // singleOptionlistener with a null view.
        mRunnable = object : Runnable {
            @SuppressLint("LongLogTag")
            override fun run() {
                i--
                if (isShowing) {
                    if (i == 0) {
                        mHandler?.removeCallbacks(this)
                        singleOptionlistener?.onClick(null)
                    } else {
                        mLeftBtn?.text = "确定(${i}s)"
                        TvLogHelper.i(TAG, "run: $i")
                        mHandler?.postDelayed(this, 1000)
                    }
                }
            }
        }

    }

    /**
     * Cancels any pending countdown step and drops the Handler, so a later
     * showSingleOptionAndCountDown starts over with i reset.
     */
    override fun dismiss() {
        if (mHandler != null) {
            mHandler?.removeCallbacks(mRunnable)
            mHandler = null
        }
        super.dismiss()
    }

    /**
     * The config string is parsed as a JSON object, and optString gives an empty string when
     * background is absent. Any parse error is logged and also yields an empty string.
     */
    fun getImageUrl(): String {
        val baseUrl = BootGuide.getBaseUrl("EXIT_LOGIN_BOX")
        TvLogHelper.e(TAG, "baseUrl:$baseUrl")
        try {
            val jsonObject = JSONObject(baseUrl)
            return jsonObject.optString("background")
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "解析退登挽留页背景图错误")
            e.printStackTrace()
        }
        return ""
    }

    /**
     * If isCountDown is false and a single-option listener is set, back acts like the left button
     * and stops there. Otherwise the back listener handles it, or the dialog dismisses when none
     * is set.
     */
    override fun onBackPressed() {
        if (!isCountDown) {
            if (singleOptionlistener != null) {
                singleOptionlistener?.onClick(null)
                return
            }
        }
        if (mBackPressedListener != null) {
            mBackPressedListener?.onBackPressedClick()
        } else {
            dismiss()
        }
    }

    /**
     * set
     */
    fun setBackPressedListener(listener: CommonDialog.BackPressedListener) {
        this.mBackPressedListener = listener
    }


    fun setReserveClickListener(listener: View.OnClickListener){
        this.reserveClickListener = listener
    }

    fun setSingleOptionListener(listener: View.OnClickListener) {
        this.singleOptionlistener = listener
    }

    fun setTwoOptionListener(listener: CommonDialog.TwoOptionListener) {
        this.mTwoOptionListener = listener
    }

    /**
     * Does nothing if the layout has no reserve toggle.
     */
    fun setReserveSelect(reserveSelect: Boolean) {
        reserve?.setSelect(reserveSelect)
    }

    /**
     * The null check keeps a second call from posting the runnable twice while a countdown runs.
     * The label shows 确定(3s) at once, before the first tick one second later. Handler() binds to
     * the calling thread's Looper, and the runnable edits button text on it.
     */
    fun showSingleOptionAndCountDown() {
        if (mHandler == null) {
            i = 4
            mLeftBtn?.text = "确定(3s)"
            mHandler = Handler()
            mHandler?.postDelayed(mRunnable, 1000)
        }
        show()
    }
}
