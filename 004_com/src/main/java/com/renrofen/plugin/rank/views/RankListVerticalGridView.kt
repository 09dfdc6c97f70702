/*
 * Vertical grid for the rank list that takes over D-pad handling. Up and down pass to the normal
 * grid movement. The exceptions are a throttled press, or a down press with nothing focusable
 * below, where the focused view shakes instead. Releasing either key calls onLoadStart. Left and
 * right never move focus: they shake the focused view, show a hint toast once per direction and,
 * on a quick second press of the same key, call onLoadFailed for left or onFocusChanged for right.
 * Listener calls are skipped until setListener is called.
 */
package com.renrofen.plugin.rank.views

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.VerticalGridView
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libs.Libs
import com.renrofen.plugin.rank.RankLoadListener
import com.renrofen.utils.ShakeUtil
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.ToastUtil

class RankListVerticalGridView : VerticalGridView{

    private var listener : RankLoadListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0):super(context,attrs,defStyleAttr){
        setItemSpacing(20)
        setGravity(Gravity.CENTER_VERTICAL)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Keys go through the configured mapper first, so every branch below matches the mapped
        // code rather than the raw one.
        val keyCode = SystemConfig.getKeyMapper().mapKeyCode(event)
        if (event?.action == KeyEvent.ACTION_DOWN){
            when(keyCode){
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (SystemUtils.isThrottled(250)){
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (SystemUtils.isThrottled(250)){
                        return true
                    }
                    // When no focusable view lies below the current one, the down press is
                    // consumed with a vertical shake. Otherwise control falls through to super,
                    // which moves focus.
                    FocusFinder.getInstance().findNextFocus(this, this.findFocus(), View.FOCUS_DOWN)?.apply {

                    }?: let {
                        ShakeUtil.getInstance().startVerticalShake(this.findFocus())
                        return true
                    }

                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (SystemUtils.isThrottled(150)){
                        return true
                    }
                    // Each hint shows once per view instance, because its flag is never reset.
                    if (isLeftHintShown.not()){
                        ToastUtil.showToastText(Libs.get().context, "连按两次左键切换榜单")
                        isLeftHintShown = true
                    }
                    ShakeUtil.getInstance().startHorizontalShake(this.findFocus())
                    lastKeyTime = System.currentTimeMillis()
                    // Two presses of the same key under 1000 ms apart fire the listener. For example, presses at
                    // 5000 and 5600 ms give 600. prevKeyTime starts at 0, so the first press never
                    // fires.
                    if (prevKeyCode == keyCode && lastKeyTime - prevKeyTime < 1000){
                        listener?.onLoadFailed()
                    }
                    prevKeyTime = lastKeyTime
                    prevKeyCode = keyCode
                    // The press is consumed even without a double press, so left never reaches
                    // super and never moves focus.
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (SystemUtils.isThrottled(150)){
                        return true
                    }
                    if (isRightHintShown.not()){
                        ToastUtil.showToastText(Libs.get().context, "连按两次右键切换榜单")
                        isRightHintShown = true
                    }
                    ShakeUtil.getInstance().startHorizontalShake(this.findFocus())
                    lastKeyTime = System.currentTimeMillis()
                    // Uses the same double-press rule as left. prevKeyCode changes only on left or
                    // right, so an up or down press between two rights does not break the pair,
                    // but a left press does.
                    if (prevKeyCode == keyCode && lastKeyTime - prevKeyTime < 1000){
                        listener?.onFocusChanged()
                    }
                    prevKeyTime = lastKeyTime
                    prevKeyCode = keyCode
                    return true
                }
            }
        }

        if (event?.action == KeyEvent.ACTION_UP){
            when(keyCode){
                // Releases of up and down are consumed after onLoadStart. Their presses already
                // went to super unless they were throttled or blocked.
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP -> {
                    listener?.onLoadStart()
                    return true
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    fun setListener(listener: RankLoadListener) {
        this.listener = listener
    }

    /**
     * Timing state for the double-press check, in wall-clock milliseconds from
     * System.currentTimeMillis.
     */
    private var lastKeyTime: Long = 0
    private var prevKeyTime: Long = 0
    private var prevKeyCode: Int = KeyEvent.KEYCODE_UNKNOWN
    private var isLeftHintShown: Boolean = false
    private var isRightHintShown: Boolean = false

}
