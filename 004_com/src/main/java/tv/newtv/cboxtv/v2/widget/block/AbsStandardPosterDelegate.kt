/*
 * Gives poster blocks no-op defaults for updates, focus, alternate-image flipping and key
 * handling, plus helpers that build focus-dependent colors and backgrounds. It registers as an
 * observer of a BlockObservable in the same way as the player delegate, so payloads reach
 * onReceiveNotify and dispatchNotify sends data back out. initialize stores the context for
 * subclasses, the drawable helpers take a context argument, and destroy runs subclass cleanup,
 * clears the flipper listener, unregisters and drops the references in that order.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.renrofen.cms.bean.Page

import java.util.Observable
import java.util.Observer

import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.alternateimage.IOnAlternateImageFlipperListener
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.IPosterTransferDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

abstract class AbsStandardPosterDelegate<T : PosterClass> : IStandardPosterDelegate<T>, Observer {
    /**
     * Exposed as a plain field so that Java subclasses can read it directly; set by initialize and
     * nulled by destroy.
     */
    @JvmField protected var context: Context? = null
    private var mObservable: BlockObservable? = null
    /**
     * Index 0 is returned because this base never flips images; supportAlternateImageFlipper also
     * says false.
     */
    override fun getCurrentAlternateImageFlipperIndex(): Int = 0

    override fun supportAlternateImageFlipper(
        programContent: Page?,
        videoPlayerComponent: Any?
    ): Boolean = false

    override fun isOverrideBlockClick(
        itc: ITransferClass?,
        pc: T?,
        target: IDataTransferTarget?
    ): Boolean = super.isOverrideBlockClick(itc, pc, target)

    override fun onUpdate(
        cxt: Context?,
        target: IDataTransferTarget?, //提供 data
        programContent: Any?,
        type: Page?,
        pc: T?,                      //PosterClass
        delegate: PageConfig?,
        paddingBlocks: IPosterTransferDelegate?
    ) {
    }

    override fun onWindowFocusChange(
        hasFocus: Boolean,
        view: View,
        pc: T?,
        target: IDataTransferTarget?,
        itc: ITransferClass?
    ) {
    }

    override fun setOnAlternateImageFlipperListener(listener: IOnAlternateImageFlipperListener?) {

    }

    override fun onAttachToWindow(
        parentHasFocus: Boolean,
        pc: T?,
        transferTarget: IDataTransferTarget?
    ) {
        super.onAttachToWindow(parentHasFocus, pc, transferTarget)
    }

    override fun onDetachFromWindow(
        parentHasFocus: Boolean,
        pc: T?,
        transferTarget: IDataTransferTarget?
    ) {
        super.onDetachFromWindow(parentHasFocus, pc, transferTarget)
    }

    /**
     * ColorStateList takes the first entry whose state set matches, so the focused entry must come
     * before the catch-all one. For example, normal white and focus yellow give yellow while
     * focused and white otherwise.
     */
    fun createColorStateList(normal: Int, focus: Int): ColorStateList {
        val colors = intArrayOf(focus, normal)
        val states = arrayOfNulls<IntArray>(2)
        states[0] = intArrayOf(android.R.attr.state_focused)
        // An empty state set matches every state, so it acts as the fallback.
        states[1] = IntArray(0)
        return ColorStateList(states, colors)
    }

    /**
     * Returns null when context is null or the resource cannot be loaded, and returns the drawable
     * unchanged when color is null or does not start with "#".
     */
    fun createShapeDrawable(context: Context?, res: Int, color: String?): Drawable? {
        var bg: Drawable? = null
        if (context != null) {
            // mutate gives this drawable its own state, so recoloring it does not change other
            // drawables loaded from the same resource.
            bg = ContextCompat.getDrawable(context, res)?.mutate()

            if (color != null) {
                // For a layer list only layer 0 is recolored, and only if it is a
                // GradientDrawable; the other layers keep their colors.
                if (bg is LayerDrawable) {
                    val drawable =
                        bg.getDrawable(0)
                    if (drawable is GradientDrawable) {
                        if (color.startsWith("#")) {
                            // Color.parseColor throws IllegalArgumentException for a "#" string it
                            // cannot parse, and nothing here catches it.
                            drawable.setColor(Color.parseColor(color))
                        }
                    }
                } else if (bg is GradientDrawable) {
                    if (color.startsWith("#")) {
                        bg.setColor(Color.parseColor(color))
                    }
                }
            }
        }
        return bg
    }

    /**
     * Either drawable may be null; a null context returns null even when both drawables are given.
     */
    fun createDrawableStateList(
        context: Context?,
        normalDrawable: Drawable?,
        focusDrawable: Drawable?
    ): StateListDrawable? {
        var drawable: StateListDrawable? = null
        if (context != null) {
            drawable = StateListDrawable()
            drawable.addState(intArrayOf(android.R.attr.state_focused), focusDrawable)
            // Added after the focused entry because StateListDrawable uses the first match, and
            // the empty set matches every state.
            drawable.addState(intArrayOf(), normalDrawable)
        }
        return drawable
    }

    /**
     * 屏蔽部分 KeyEvent
     */
    override fun setAllowInnerHandleKeyEvent(event: KeyEvent?, isAllow: Boolean) {

    }

    override fun attachObservable(observable: BlockObservable) {
        mObservable = observable
        mObservable?.addObserver(this)
    }

    override fun update(o: Observable?, arg: Any?) {
        this.onReceiveNotify(arg)
    }

    abstract fun onReceiveNotify(data: Any?)

    fun dispatchNotify(data: Any?) {
        mObservable?.notify(data)
    }

    override fun initialize(context: Context?, attrs: AttributeSet?) {
        this.context = context
    }

    /**
     * These three key hooks return false by default, so this base never claims a key event.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean = false

    override fun interruptOuterKeyEvent(event: KeyEvent?): Boolean = false

    override fun interruptCheckNeedShake(event: KeyEvent?): Boolean = false

    abstract fun onDestroy()

    override fun destroy() {
        onDestroy()
        // Calls the overridable setter with null; in this base the setter does nothing, so a
        // subclass that stores a listener releases it here.
        setOnAlternateImageFlipperListener(null)
        mObservable?.deleteObserver(this)
        mObservable = null
        context = null
    }

    fun getContext() = context
}
