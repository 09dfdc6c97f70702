/*
 * Shows a message overlay on an Activity's window and removes it after five seconds or when Back
 * is pressed. The constructor does all the work: it inflates the layout, creates the timer,
 * attaches the overlay to the decor view, focuses the text and starts the countdown. close cancels
 * the timer, detaches the overlay, returns focus to the previously focused view and sends the
 * start-pop broadcast.
 */
package com.renrofen.host

import android.app.Activity
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.renrofen.log.TvLogHelper
import com.renrofen.user.R
import com.renrofen.utils.PushManagerUtils
import java.lang.ref.WeakReference

/**
 * 在当前Activity上显示消息提示，5秒后或按返回键关闭
 */
class MessageView(private var activity: Activity, private val msg: String?) :
  FrameLayout(activity) {
  private var view: View? = null
  private var parentView: View? = null
  /**
   * Holds whatever was focused in the decor view just after the overlay was attached. close gives
   * focus back to it.
   */
  private var focusView: View? = null
  companion object {
    const val TAG = "MESSAGE_TIP_VIEW"
  }

  private var mCountDownTimer: CountDownTimer? = null
  private var message: TextView? = null
  /**
   * When this reference has been cleared, nothing is attached and the timer never starts.
   */
  private var mActivity: WeakReference<Activity>? = null

  class Builder {
    private var activity: Activity? = null
    private var msg: String? = null

    fun setActivity(activity: Activity?): Builder {
      this.activity = activity
      return this@Builder
    }

    fun setMsg(msg: String?): Builder {
      this.msg = msg
      return this@Builder
    }

    fun build(): MessageView? {
      return if (activity != null) {
        // With no activity set, build returns null and no overlay appears.
        MessageView(activity!!, msg)
      } else null
    }
  }

  init {
    mActivity = WeakReference(activity)
    tag = TAG
    initView()
    initData()
  }

  private fun addView() {
    if (activity == null) {
      return
    }
    parentView =  mActivity?.get()?.window?.decorView
    if (parentView is ViewGroup) {
      (parentView as ViewGroup).addView(this)
      focusView = parentView?.findFocus()
      message?.setText(msg)
      message?.requestFocus()
      // The listener consumes every key event, so nothing underneath receives keys while the text
      // has focus. Only Back closes the overlay.
      message?.setOnKeyListener { v, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          close()
        }
        return@setOnKeyListener true
      }
      mCountDownTimer?.start()
    }
  }

  private fun initData() {
    mCountDownTimer = object : CountDownTimer(5 * 1000, 1000) {
      override fun onTick(millisUntilFinished: Long) {}
      override fun onFinish() {
        TvLogHelper.info(TAG, "onFinish: ")
        close()
      }
    }
    addView()
  }

  /**
   * 关闭窗口
   */
  private fun close() {
    mCountDownTimer?.cancel()
    mCountDownTimer = null
    if (parentView is ViewGroup) {
      TvLogHelper.info(TAG, "removeView: ")
      (parentView as ViewGroup).removeView(view)
    }
    focusView?.requestFocus()
    PushManagerUtils.sendStartPopBroadcast()
  }

  private fun initView() {
    // Because the overlay is passed as root, inflate attaches the layout to it and returns the
    // overlay itself. close therefore removes the whole overlay.
    view = LayoutInflater.from(context).inflate(R.layout.toast_layout, this)
    message = view?.findViewById<TextView>(com.renrofen.R.id.message)
  }
}
