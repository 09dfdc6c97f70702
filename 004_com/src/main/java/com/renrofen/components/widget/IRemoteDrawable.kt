/*
 * Declares how drawables are attached per state to a target view. Sources can be URLs, Drawable
 * objects or resource ids, given one at a time or as parallel arrays. State values are the
 * companion constants.
 */
package com.renrofen.components.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

interface IRemoteDrawable {
    /**
     * Runtime-retained marker for int parameters that carry a state value; it declares no allowed
     * range, so any int compiles.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class StateDrawable

    fun addStateUrl(@StateDrawable state: Int, url: String?, isCollect: Boolean?)

    fun addStateDrawable(@StateDrawable state: Int, drawable: Drawable?)

    fun addStateUrl(@StateDrawable state: Int, url: String?)

    /**
     * 通过context加载对应drawable资源
     */
    fun addStateDrawable(context: Context, @StateDrawable state: Int, @DrawableRes drawable: Int)

    /**
     * States and URLs are paired by index.
     */
    fun addStateUrl(stateList: Array<Int>, urls: Array<String>)

    fun addStateDrawable(context: Context, stateList: Array<Int>, drawable: Array<Int>)


    fun setDrawableTarget(target: View?)

    /**
     * [StateDrawable] 可用的状态值
     */
    companion object{
        // Same numeric values as the state constants in DrawableSelectorConstrainLayout.
        const val STATE_NONE = 0

        const val STATE_A = 1

        const val STATE_B = 2

        const val STATE_C = 3
    }


}
