/*
 * Gives a scaling constraint layout a background that follows focus. Normal and focus drawables
 * can come from XML resource ids, from resource ids set in code, or from URLs loaded through
 * ImageLoader. They are combined into a StateListDrawable, with the focused entry first and the
 * normal entry as the catch-all. Each time a drawable is stored or the state changes,
 * updateBackground rebuilds the background. While neither drawable exists, the integer state picks
 * one of three fallback resource ids or clears the background. A failed or null URL load stores a
 * transparent drawable, which ends the state fallback from then on.
 */
package com.renrofen.components.container

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.renrofen.R
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.pub.imageloader.ImageLoader

open class DrawableSelectorConstrainLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ScaleConstrainLayout(context, attrs, defStyleAttr) {
    /**
     * Both stay null until a setter stores one, and while both are null the state fallback in
     * updateBackground decides the background.
     */
    private var normalDrawable: Drawable? = null
    private var focusDrawable: Drawable? = null

    /**
     * Resource ids for the state fallback; 0 when the attribute is absent, and
     * setBackgroundResource(0) then removes the background.
     */
    private var stateABackground: Int = 0

    private var stateBBackground: Int = 0

    private var stateCBackground: Int = 0

    /**
     * Expected to be one of the companion constants; any other value reaches the else branch and
     * clears the background.
     */
    private var state: Int = 0

    /**
     * The state fields are read before setNormalRes and setFocusRes run, because those setters
     * call updateBackground and must see the final fallback values.
     */
    private fun loadAttributes(context: Context?, attrs: AttributeSet?) {
        var typeArray = context?.obtainStyledAttributes(attrs,R.styleable.DrawableSelectorConstrainLayout)
        typeArray?.let {
            val normal = it.getResourceId(R.styleable.DrawableSelectorConstrainLayout_constraint_drawable_normal,0)
            val focus = it.getResourceId(R.styleable.DrawableSelectorConstrainLayout_constraint_drawable_focus,0)
            stateABackground = it.getResourceId(R.styleable.DrawableSelectorConstrainLayout_constraint_state_a_background,0)
            stateBBackground = it.getResourceId(R.styleable.DrawableSelectorConstrainLayout_constraint_state_b_background,0)
            stateCBackground = it.getResourceId(R.styleable.DrawableSelectorConstrainLayout_constraint_state_c_background,0)
            state = it.getInteger(R.styleable.DrawableSelectorConstrainLayout_constraint_state,STATE_NONE)
            setNormalRes(normal)
            setFocusRes(focus)
            // Needed because setNormalRes and setFocusRes ignore id 0, so with no drawables in XML
            // nothing else would apply the state fallback.
            updateBackground()
        }
        typeArray?.recycle()

    }

    constructor(context: Context):this(context,null)

    constructor(context: Context,attrs: AttributeSet?):this(context,attrs,0)

    /**
     * Runs after the ScaleConstrainLayout constructor, so scaling attributes and focusability are
     * already set.
     */
    init {
        loadAttributes(context, attrs)
    }

    /**
     * [setFocusRes]与[setFocusUrl]只需调用其中一个即可
     */
    fun setFocusRes(@DrawableRes res: Int) {
        // An id of 0 (no attribute, or no resource) is skipped and leaves the current focus
        // drawable unchanged.
        if (res > 0) {
            setFocusDrawable(ContextCompat.getDrawable(context, res), false)
        }
    }

    /**
     * The drawable arrives later through the callback; failure and a null success both end in the
     * transparent drawable.
     */
    fun setFocusUrl(url: String?) {
        ImageLoader.loadImage {
            context = this@DrawableSelectorConstrainLayout.context
            source = url
            callback = object : LoadCallback<Drawable?>{
                override fun onFailed(errorHolder: Drawable?) {
                    setFocusDrawable(null, false)
                }

                override fun onSuccess(result: Drawable?) {
                    setFocusDrawable(result, false)
                }

            }
        }
    }

    /**
     * A null drawable retries once with the transparent resource and useTransparent set to true;
     * if that is null too, the recursion stops with nothing changed.
     */
    private fun setFocusDrawable(drawable: Drawable?, useTransparent: Boolean = false) {
        if (drawable != null) {
            this.focusDrawable = drawable
            updateBackground()
        } else if (!useTransparent) {
            this.setFocusDrawable(ContextCompat.getDrawable(context, R.drawable.transparent_drawable), true)
        }
    }

    /**
     * [setNormalRes]与[setNormalUrl]只需调用其中一个即可
     */
    fun setNormalRes(@DrawableRes res: Int) {
        if (res > 0) {
            setNormalDrawable(ContextCompat.getDrawable(context, res), false)
        }
    }

    fun setNormalUrl(url: String?) {
        ImageLoader.loadImage {
            context = this@DrawableSelectorConstrainLayout.context
            source = url
            callback = object : LoadCallback<Drawable?>{
                override fun onFailed(errorHolder: Drawable?) {
                    setNormalDrawable(null, false)
                }

                override fun onSuccess(result: Drawable?) {
                    setNormalDrawable(result, false)
                }

            }
        }
    }

    private fun setNormalDrawable(drawable: Drawable?, useTransparent: Boolean = false) {
        if (drawable != null) {
            this.normalDrawable = drawable
            updateBackground()
        } else if (!useTransparent) {
            this.setNormalDrawable(ContextCompat.getDrawable(context, R.drawable.transparent_drawable), true)
        }
    }

    /**
     * Returns null only when both drawables are null. The focused entry is added before the empty
     * state set because StateListDrawable uses the first matching entry, and an empty set matches
     * every state. With only a focus drawable, unfocused states match no entry.
     */
    private fun createStateDrawable():StateListDrawable?{
        // Local copy so the null check smart-casts a mutable property.
        val focusDrawable = focusDrawable
        var stateListDrawable :StateListDrawable? = null
        if(focusDrawable != null){
            stateListDrawable = StateListDrawable()
            stateListDrawable.addState(intArrayOf(android.R.attr.state_focused),focusDrawable)
        }
        if(normalDrawable != null) {

            if (stateListDrawable == null) {
                stateListDrawable = StateListDrawable()
            }

            stateListDrawable?.addState(intArrayOf(),normalDrawable)

        }
        return stateListDrawable

    }

    /**
     * 设置当前背景状态
     */
    private fun updateBackground() {
        val stateDrawable = createStateDrawable()
        // Any stored drawable, even the transparent one, takes priority over the state
        // backgrounds.
        if(stateDrawable != null) {
            background = stateDrawable
        }else{
            when(state){
                STATE_A-> {
                    setBackgroundResource(stateABackground)
                }
                STATE_B->{
                    setBackgroundResource(stateBBackground)
                }
                STATE_C->{
                    setBackgroundResource(stateCBackground)
                }
                else ->{
                    background = null
                }
            }
        }
    }

    /**
     * An unchanged value returns early and skips rebuilding the background.
     */
    fun setState(state:Int){
        if(state == this.state)
            return
        this.state = state
        updateBackground()
    }

    /**
     * 没有状态图时，按当前状态选择对应的背景资源
     */
    companion object{
        /**
         * Each non-zero value selects the matching state background, but only while no normal or
         * focus drawable is stored.
         */
        const val STATE_NONE = 0

        const val STATE_A = 1

        const val STATE_B = 2

        const val STATE_C = 3

    }
}
