/*
 * Extension helpers for views and keys. Two of them start a 300 ms delayed transition on a
 * ViewGroup so that its next layout changes animate, and they return that transition, or null
 * below KitKat. The other two classify key events as D-pad or navigation keys and treat a null
 * event as false.
 */
package com.renrofen.libary.components

import android.os.Build
import android.transition.AutoTransition
import android.transition.ChangeTransform
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.KeyEvent
import android.view.ViewGroup

/**
 * 主要实现了一些动画
 */

/**
 * 动作自动过渡
 *
 * @receiver ViewGroup
 */
@Suppress("DEPRECATION")
fun ViewGroup.beginAutoTransition(): Transition? {
    val sdk = Build.VERSION.SDK_INT
    val auto: Transition? = if (sdk >= Build.VERSION_CODES.KITKAT) {
        AutoTransition()
    } else if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
        ChangeTransform()
    } else null
    // beginDelayedTransition animates the changes made to this group before the next frame, and
    // the same instance is returned.
    return if (sdk >= Build.VERSION_CODES.KITKAT) {
        auto?.setDuration(300)
        TransitionManager.beginDelayedTransition(this, auto)
        auto
    } else null

}

/**
 * 创建渐显渐消的过度
 *
 * @receiver ViewGroup
 */
fun ViewGroup.beginFadeTransition(): Transition? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // A TransitionSet plays its children together by default, so views that appear fade in
        // while views that leave fade out; setDuration on the set gives both children 300 ms.
        val fade = TransitionSet()
                .addTransition(Fade(Fade.IN))
                .addTransition(Fade(Fade.OUT))
                .also { it.setDuration(300) }
        TransitionManager.beginDelayedTransition(this, fade)
        fade
    } else null
}


/**
 * 是否是方向按键
 *
 * @receiver KeyEvent?
 * @return Boolean
 */
fun KeyEvent?.isDirectionalKey(): Boolean {
    // && binds tighter than ||, so each clause is its own null-checked key comparison.
    return this != null && this.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
            || this != null && this.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
            || this != null && this.keyCode == KeyEvent.KEYCODE_DPAD_UP
            || this != null && this.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
}


/**
 * 是否是返回、菜单或方向按键
 */
fun KeyEvent?.isNavigationKey(): Boolean {
    // Matches the four D-pad keys like isDirectionalKey, and also back and menu.
    return this != null && this.keyCode == KeyEvent.KEYCODE_BACK
            || this != null && this.keyCode == KeyEvent.KEYCODE_MENU
            || this != null && this.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
            || this != null && this.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
            || this != null && this.keyCode == KeyEvent.KEYCODE_DPAD_UP
            || this != null && this.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
}
