package com.renrofen.plugin.usercenter.v2.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import tv.newtv.plugin.mainpage.R

/**
 * The user centre's message dialog: a title, a content text and one (singleOption) or two
 * buttons. Empty button texts fall back to 确定 / 取消. In single-option mode
 * showSingleOptionAndCountDown() counts down 3 s on the button and then confirms by itself.
 */
class CommonDialog @JvmOverloads constructor(
    private val mContext: Context,
    private val mLeftText: String? = "",
    private val mRightText: String? = "",
    private val mTitle: String? = "",
    private val mContent: String? = "",
    private val singleOption: Boolean = false,
    private val defaultLeftFocus: Boolean = true
) : Dialog(mContext, R.style.login_out_dialog) {

    interface TwoOptionListener {
        fun onLeftClick()
        fun onRightClick()
    }

    interface BackPressedListener {
        fun onBackPressedClick()
    }

    private val mView: View = LayoutInflater.from(mContext).inflate(R.layout.common_dialog, null)
    private val mTitleView: TextView = mView.findViewById(R.id.common_dialog_title)
    private val mContentView: TextView = mView.findViewById(R.id.common_dialog_content)
    private val mLeftBtn: Button = mView.findViewById(R.id.dialog_btn_left)
    private val mRightBtn: Button = mView.findViewById(R.id.dialog_btn_right)

    private var singleOptionListener: View.OnClickListener? = null
    private var twoOptionListener: TwoOptionListener? = null
    private var backPressedListener: BackPressedListener? = null

    private var mHandler: Handler? = null
    private var countDown = COUNT_DOWN_SECONDS
    private val countDownRunnable: Runnable = object : Runnable {
        override fun run() {
            countDown--
            if (!isShowing) return
            if (countDown <= 0) {
                mHandler?.removeCallbacks(this)
                singleOptionListener?.onClick(null)
            } else {
                mLeftBtn.text = "${leftText()}(${countDown}s)"
                mHandler?.postDelayed(this, 1000)
            }
        }
    }

    init {
        mTitleView.text = mTitle
        mContentView.text = mContent
        mContentView.visibility = if (mContent.isNullOrEmpty()) View.GONE else View.VISIBLE
        mLeftBtn.text = leftText()
        if (singleOption) {
            mRightBtn.visibility = View.GONE
            mLeftBtn.setOnClickListener { singleOptionListener?.onClick(it) }
        } else {
            mRightBtn.text = if (mRightText.isNullOrEmpty()) "取消" else mRightText
            mLeftBtn.setOnClickListener { twoOptionListener?.onLeftClick() }
            mRightBtn.setOnClickListener { twoOptionListener?.onRightClick() }
        }
    }

    private fun leftText(): String = if (mLeftText.isNullOrEmpty()) "确定" else mLeftText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mView)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (singleOption || defaultLeftFocus) mLeftBtn.requestFocus() else mRightBtn.requestFocus()
    }

    /** The content text view, for callers that style or replace the content. */
    fun getContextTextView(): TextView = mContentView

    fun setSingleOptionListener(listener: View.OnClickListener?) {
        singleOptionListener = listener
    }

    fun setTwoOptionListener(listener: TwoOptionListener?) {
        twoOptionListener = listener
    }

    fun setBackPressedListener(listener: BackPressedListener?) {
        backPressedListener = listener
    }

    /** Shows the dialog and starts the countdown (once) after which the single option confirms. */
    fun showSingleOptionAndCountDown() {
        if (mHandler == null) {
            countDown = COUNT_DOWN_SECONDS
            mLeftBtn.text = "${leftText()}(${countDown}s)"
            mHandler = Handler()
            mHandler?.postDelayed(countDownRunnable, 1000)
        }
        show()
    }

    override fun onBackPressed() {
        val listener = backPressedListener
        if (listener != null) {
            listener.onBackPressedClick()
        } else {
            dismiss()
        }
    }

    override fun dismiss() {
        mHandler?.removeCallbacks(countDownRunnable)
        mHandler = null
        super.dismiss()
    }

    companion object {
        private const val COUNT_DOWN_SECONDS = 3
    }
}
