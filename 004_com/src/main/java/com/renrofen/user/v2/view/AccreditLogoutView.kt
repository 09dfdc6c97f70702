/*
 * Shows a full-window overlay that lets the user withdraw authorizations or go back. The overlay
 * is inflated once and added to the activity's content view. showAccreditView must be called
 * first: it stores the network helper and the button that opened the overlay, fills a
 * customer-service line from config, wires both buttons and focuses the back button. The host
 * forwards keys to dispatchKeyEvent, which keeps D-pad movement on the two buttons while the
 * overlay has focus and closes it on Back. Cancelling uploads four authorization entries; both
 * paths end in dismissView, which returns focus to the opening button.
 */
package com.renrofen.user.v2.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Authorization
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.plugin.details.views.AboutUsConfig
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.utils.JsonUtil
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class AccreditLogoutView(val context: Activity) : View.OnFocusChangeListener, View.OnClickListener {
    private var contentGroup: ViewGroup? = null
    private var accreditView: FrameLayout? = null
    private var mAccreditButton: RelativeLayout? = null
    private var mNetClass: PlaySettingNetAndLog? = null
    private var mCancelBtn: TextView? = null
    private var mBackBtn: TextView? = null
    private var kefu: TextView? = null
    /**
     * A reused buffer that is rebuilt on each cancel.
     */
    private val authTypeList: MutableList<Authorization.Authorize> = ArrayList()


    private fun cancelAuth() {
        // Clearing first stops repeated cancels from piling up duplicate entries.
        authTypeList.clear()
        authTypeList.add(Authorization.Authorize("B_ADVERTISE", "1"))
        authTypeList.add(Authorization.Authorize("B_MESSAGE", "1"))
        authTypeList.add(Authorization.Authorize("B_MEMBER_ACTIVITIES", "1"))
        authTypeList.add(Authorization.Authorize("B_PROJECTION", "1"))

        // The overlay closes right after this call without checking any result; with no helper
        // supplied, nothing is uploaded but the overlay still closes.
        mNetClass?.uploadAuthorize(authTypeList, true)
        dismissView()
    }

    /**
     * Detaches the overlay but keeps the inflated view for the next showAccreditView to reuse.
     */
    private fun dismissView() {
        contentGroup?.removeView(accreditView)
        mAccreditButton?.requestFocus()
    }

    /**
     * The default target class is resolved by name at call time, and the new-task flag is added to
     * whatever intent is passed.
     */
    fun openActivity(intent: Intent = Intent(), clazz: Class<*> = Class.forName("com.renrofen.user.v2.LoginActivity")) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setClass(context, clazz)
        context.startActivity(intent)
    }

    fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The key code comes from SystemConfig rather than directly from the event, so matching
        // follows its mapping.
        val keyCode = SystemConfig.getInstance().getKeyCode(event)
        if (event != null) {
            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            // Back is consumed only while focus is inside the overlay; otherwise
                            // false lets the host handle it.
                            if (accreditView?.hasFocus() == true) {
                                dismissView()
                                return true
                            }
                        }

                        // Left moves from back to cancel and right does the reverse. Both keys are
                        // consumed even when nothing moves, so focus cannot leave the overlay
                        // sideways.
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            if (accreditView?.hasFocus() == true) {
                                if (mBackBtn?.hasFocus() == true) {
                                    mCancelBtn?.requestFocus()
                                }
                                return true
                            }
                        }

                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            if (accreditView?.hasFocus() == true) {
                                if (mCancelBtn?.hasFocus() == true) {
                                    mBackBtn?.requestFocus()
                                }
                                return true
                            }
                        }


                        // Up and down are swallowed so that focus stays inside the overlay.
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            if (accreditView?.hasFocus() == true) {
                                return true
                            }
                        }

                        KeyEvent.KEYCODE_DPAD_UP -> {
                            if (accreditView?.hasFocus() == true) {
                                return true
                            }
                        }
                    }
                }
            }
        }
        // Key-up events, and any key while the overlay lacks focus, fall through to the host.
        return false
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // Cancel withdraws the authorizations and then closes; back only closes.
        when (v?.id) {
            R.id.tv_cancel_btn -> {
                cancelAuth()
            }
            R.id.tv_back_btn -> {
                dismissView()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // Both buttons share this listener for the focus scale effect.
            FocusScaleAnimator.getInstance().enlargeView(v, false)
        } else {
            FocusScaleAnimator.getInstance().resetView(v, false)
        }
    }

    @SuppressLint("CutPasteId")
    fun showAccreditView(netClass: PlaySettingNetAndLog?, accreditButton: RelativeLayout?) {
        mAccreditButton = accreditButton
        mNetClass = netClass
        // Inflated once and reused. Any previous parent is detached first, because addView throws
        // for a child that already has a parent.
        if (accreditView == null) {
            accreditView = LayoutInflater.from(context).inflate(R.layout.account_cancel_accredit, null, false) as FrameLayout
        }
        if (accreditView?.parent != null) {
            (accreditView?.parent as ViewGroup).removeView(accreditView)
        }
        accreditView?.isFocusable = true
        // Added to the activity's content frame, so the overlay sits above the existing content.
        contentGroup = context.window.decorView.findViewById(android.R.id.content)

        // Optional JSON config; when it is empty or lacks a field, the matching default phone or
        // QQ value is kept.
        val config = BootGuide.getBaseUrl("ABOUT_US_CONFIG")

        var phone = "4000000000"
        var qq = "100000000"

        if (!TextUtils.isEmpty(config)) {
            JsonUtil.fromJson(config, AboutUsConfig::class.java)?.apply {
                phone = this.phone ?: phone
                qq = this.qq ?: qq
            }
        }

        // Views are looked up after attaching, and the listeners are set again on every show.
        contentGroup?.addView(accreditView)
        mCancelBtn = accreditView?.findViewById(R.id.tv_cancel_btn)
        kefu = accreditView?.findViewById(R.id.kefu)
        kefu?.text = "有问题请联系客服：电话 $phone， QQ $qq"
        mCancelBtn?.onFocusChangeListener = this
        mCancelBtn?.setOnClickListener(this)

        mBackBtn = accreditView?.findViewById(R.id.tv_back_btn)
        mBackBtn?.onFocusChangeListener = this
        mBackBtn?.setOnClickListener(this)
        // Back gets the initial focus, so pressing OK at once only closes the overlay.
        mBackBtn?.requestFocus()
    }
}
