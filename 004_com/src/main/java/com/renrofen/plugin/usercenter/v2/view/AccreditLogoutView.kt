/*
 * Lays a full-screen overlay over the activity's content view that offers to withdraw
 * authorizations, and handles its focus, keys and clicks. showAccreditView must run first: it
 * stores the network helper and the button that gets focus back, inflates the overlay once and
 * reuses it, fills in the support contact text from the ABOUT_US_CONFIG boot setting, and focuses
 * the back button. dispatchKeyEvent returns true for the keys it consumes and keeps D-pad focus
 * inside the overlay while it has focus. The cancel button uploads a fixed list of authorizations
 * and closes the overlay, while the back button only closes it.
 */
package com.renrofen.plugin.usercenter.v2.view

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
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.utils.JsonUtil
import com.renrofen.plugin.details.views.AboutUsConfig
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog
import com.renrofen.plugin.usercenter.v2.LoginActivity

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class AccreditLogoutView(val context: Activity) : View.OnFocusChangeListener, View.OnClickListener {
    private var contentGroup: ViewGroup? = null
    private var accreditView: FrameLayout? = null
    private var mAccreditButton: RelativeLayout? = null
    private var mCancelBtn: TextView? = null
    private var mBackBtn: TextView? = null
    private var kefu: TextView? = null
    private var mNetClass: PlaySettingNetAndLog? = null
    /**
     * The list is cleared before each fill, so repeated cancels send four entries rather than a
     * growing list.
     */
    private val authTypeList = mutableListOf<Authorization.Authorize>()

    /**
     * Each of the four types is sent with value "1", and the overlay closes right after the upload
     * call; if mNetClass is null nothing is sent but the overlay still closes.
     */
    private fun cancelAuth() {
        authTypeList.clear()
        authTypeList.add(Authorization.Authorize("B_ADVERTISE", "1"))
        authTypeList.add(Authorization.Authorize("B_MESSAGE", "1"))
        authTypeList.add(Authorization.Authorize("B_MEMBER_ACTIVITIES", "1"))
        authTypeList.add(Authorization.Authorize("B_PROJECTION", "1"))
        mNetClass?.uploadAuthorize(authTypeList, true)
        dismissView()
    }

    /**
     * Focus returns to the button that opened the overlay; before any showAccreditView call both
     * fields are null and this does nothing.
     */
    private fun dismissView() {
        contentGroup?.removeView(accreditView)
        mAccreditButton?.requestFocus()
    }

    /**
     * With the defaults, this opens LoginActivity in a fresh intent, and FLAG_ACTIVITY_NEW_TASK is
     * added to any intent passed in.
     */
    fun openActivity(intent: Intent = Intent(), clazz: Class<*> = LoginActivity::class.java){

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setClass(context,clazz)
        context.startActivity(intent)
    }

    fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The key code comes from SystemConfig rather than from event.keyCode, while the action is
        // read from the event itself; a null event makes the check below false, so false is
        // returned.
        val keyCode = SystemConfig.Companion.getInstance().getKeyCode(event)
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                // Back is consumed only while the overlay has focus; otherwise it falls through to
                // false so the host handles it.
                KeyEvent.KEYCODE_BACK -> {
                    //返回
                    if (accreditView?.hasFocus() == true) {
                        dismissView()
                        return true
                    }
                }
                // Up and down are swallowed so focus cannot leave the overlay vertically.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (accreditView?.hasFocus() == true) return true
                }
                // Cancel sits left of back: right moves cancel to back, and when back already has
                // focus the key is still consumed so focus stays put.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (accreditView?.hasFocus() == true) {
                        if (mCancelBtn?.hasFocus() == true) {
                            mBackBtn?.requestFocus()
                        }
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (accreditView?.hasFocus() == true) return true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (accreditView?.hasFocus() == true) {
                        if (mBackBtn?.hasFocus() == true) {
                            mCancelBtn?.requestFocus()
                        }
                        return true
                    }
                }
            }
        }
        // Key-up events, and any key while the overlay lacks focus, are left unhandled.
        return false
    }

    override fun onClick(v: View?) {
        // The instrumentation enter and exit calls bracket the click handling, so exit has to stay
        // after the when.
        NBSActionInstrumentation.onClickEventEnter(v, this)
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
        if (hasFocus){
            // The focused button is enlarged and the button that loses focus is reset, giving the
            // scale cue between cancel and back.
            FocusScaleAnimator.getInstance().enlargeView(v, false)
        }else{
            FocusScaleAnimator.getInstance().resetView(v, false)
        }
    }

    @SuppressLint("CutPasteId")
    fun showAccreditView(netClass: PlaySettingNetAndLog?, accreditButton: RelativeLayout?) {
        mAccreditButton = accreditButton
        mNetClass = netClass
        // Inflated once with no parent, and the same view is reused on every later call.
        if (accreditView == null) {
            accreditView = LayoutInflater.from(context).inflate(R.layout.account_cancel_accredit, null, false) as FrameLayout
        }
        // addView throws IllegalStateException for a view that still has a parent, so an earlier
        // attachment is removed first.
        if (accreditView?.parent != null) {
            (accreditView?.parent as ViewGroup).removeView(accreditView)
        }
        accreditView?.isFocusable = true
        contentGroup = context.window.decorView.findViewById(android.R.id.content)
        // The default phone and QQ apply when the config is empty or unparsable, and each one
        // applies separately when its own field is null.
        val data = BootGuide.getBaseUrl("ABOUT_US_CONFIG")
        var phone = "4001234567"
        var qq = "123456789"
        if (!TextUtils.isEmpty(data)) {
            val visConfig = JsonUtil.fromJson(data, AboutUsConfig::class.java)
            if (visConfig != null) {
                phone = visConfig.phone ?: "4001234567"
                qq = visConfig.qq ?: "123456789"
            }
        }

        contentGroup?.addView(accreditView)

        mCancelBtn = accreditView?.findViewById(R.id.tv_cancel_btn)
        kefu = accreditView?.findViewById(R.id.kefu)
        val kefuValue = "有问题请联系客服：电话 $phone， QQ $qq"
        kefu?.text = kefuValue
        mCancelBtn?.onFocusChangeListener = this
        mCancelBtn?.setOnClickListener(this)
        mBackBtn = accreditView?.findViewById(R.id.tv_back_btn)
        mBackBtn?.onFocusChangeListener = this
        mBackBtn?.setOnClickListener(this)
        // Focus starts on the back button, so pressing OK at once closes the overlay without
        // withdrawing anything.
        mBackBtn?.requestFocus()

    }
}
