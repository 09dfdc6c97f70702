/*
 * Builds a focusable TV-style button from styled attributes: an optional static icon, an optional
 * Lottie animation in the same slot, an optional label, and a hidden countdown label, all laid out
 * horizontally and vertically centered. A single focus listener swaps the background, text color
 * and icon/animation visibility, and can scale the button; it branches first on loop mode and then
 * on the selected flag. applySelect changes the selected state and refreshes the views at once,
 * while setSelect only stores the flag for the next focus change. startCountdown ticks the
 * countdown label once a second and clicks the button at zero, and detaching cancels it.
 */
package com.renrofen.aitv2.player.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.renrofen.aitv2.R
import com.renrofen.aitv2.extension.AnimHelper
import com.renrofen.aitv2.extension.focusLottie
import com.renrofen.aitv2.extension.playLottie
import com.renrofen.aitv2.extension.r
import com.renrofen.aitv2.extension.setTextColorHex
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 播放器按钮
 */
class PlayerBtnView : LinearLayout {
    /**
     * Cache used by findViewCached, keyed by view id; only non-null lookups are stored, and
     * entries stay until clearViewCache.
     */
    val views: MutableMap<Int, View?> = LinkedHashMap()

    private var iconView: ImageView? = null
    private var lottieView: LottieAnimationView? = null
    /**
     * An empty name means no animation view is created.
     */
    private var lottieFileName: String = ""
    /**
     * Resource id 0 means no icon view is created; iconFocusRes 0 means the icon image is never
     * swapped on focus.
     */
    private var iconRes = 0
    private var iconFocusRes = 0
    private var radius = 0
    private var textView: TextView? = null
    private var textSize = 0
    private var iconWidth = 0 //图标 宽度
    private var iconHeight = 0 //图标 高度
    private var iconLeftMargin = 0 //图标 边距
    private var textLeftMargin = 0 //文字与 图标边距
    private var normalText: String = ""
    private var selectText: String = ""
    //是否需要切换大小
    private var needScale = false
    //需要 背景
    private var needNorBg = true
    //循环模式
    private var isLoop = false
    /**
     * Focus background, a left-to-right light gradient whose corner radius is set in the
     * constructor once radius is known.
     */
    private val focusBg = GradientDrawable(
        GradientDrawable.Orientation.LEFT_RIGHT,
        intArrayOf(
            Color.parseColor("#F3F3F3"),
            Color.parseColor("#ffffff")
        )
    )
    /**
     * Property initializers run before the constructor body reads the attributes, so radius is
     * still 0 here; the constructor sets the corner radius again after reading it.
     */
    private val norBg = GradientDrawable().apply {
        cornerRadius = radius.toFloat()
        setColor(resources.getColor(R.color.color_ffffff_10))
    }
    private var focusTextColor = 0

    private var focusTextColorSelect = 0

    private var norTextColor = 0

    private var norTextColorSelect = 0

    /**
     * Selection flag read by the focus listener; in loop mode applySelect never changes it.
     */
    private var selected = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        isFocusable = true
        isClickable = true
        //这个必须设置为false，放大的时候才能超出边界，不然会遮挡
        clipChildren = false
        // Without an AttributeSet every field keeps its property default: no text, icon or
        // animation is created, the text colors stay 0, and only the countdown label is added.
        attributeSet?.apply {
            val array = context.obtainStyledAttributes(this, R.styleable.PlayerBtnView)
            focusTextColor =
                array.getColor(R.styleable.PlayerBtnView_focusTextColor, Color.parseColor("#313131"))
            norTextColor =
                array.getColor(R.styleable.PlayerBtnView_norTextColor, Color.parseColor("#e5e5e5"))
            focusTextColorSelect = array.getColor(
                R.styleable.PlayerBtnView_focusTextColorSelect,
                Color.parseColor("#FF8D23")
            )
            norTextColorSelect = array.getColor(
                R.styleable.PlayerBtnView_norTextColorSelect,
                Color.parseColor("#FF8D23")
            )
            lottieFileName = array.getString(R.styleable.PlayerBtnView_lottieFileName) ?: ""
            iconRes = array.getResourceId(R.styleable.PlayerBtnView_imageIcon, 0)
            iconFocusRes = array.getResourceId(R.styleable.PlayerBtnView_imageIconFocus, 0)
            radius = array.getDimensionPixelOffset(R.styleable.PlayerBtnView_radius, 0)
            textSize = array.getDimensionPixelOffset(R.styleable.PlayerBtnView_textSize, 0)
            // A default of -2 equals LayoutParams.WRAP_CONTENT, so unset icon sizes wrap the
            // drawable or animation.
            iconWidth = array.getDimensionPixelOffset(R.styleable.PlayerBtnView_iconWidth, -2)
            iconHeight = array.getDimensionPixelOffset(R.styleable.PlayerBtnView_iconHeight, -2)
            iconLeftMargin =
                array.getDimensionPixelOffset(R.styleable.PlayerBtnView_iconLeftMargin, 0)
            textLeftMargin =
                array.getDimensionPixelOffset(R.styleable.PlayerBtnView_textLeftMargin, 0)
            normalText = array.getString(R.styleable.PlayerBtnView_text) ?: ""
            // When textSelect is absent, the selected label falls back to the normal label.
            selectText = array.getString(R.styleable.PlayerBtnView_textSelect) ?: normalText
            needScale = array.getBoolean(
                R.styleable.PlayerBtnView_needScale,
                false
            )
            needNorBg = array.getBoolean(
                R.styleable.PlayerBtnView_needNorBg,
                true
            )
            isLoop =
                array.getBoolean(R.styleable.PlayerBtnView_isLoop, false)
            array.recycle()
        }

        focusBg.cornerRadius = radius.toFloat()

        norBg.cornerRadius = radius.toFloat()


        //需要默认背景
        if (needNorBg) {
            background = norBg
        }

        // The icon and the animation get the same size and margin, so one can replace the other in
        // place when their visibility is toggled.
        if (iconRes != 0) {
            iconView = ImageView(context)
            iconView?.apply {
                setImageResource(iconRes)
                addView(this, LayoutParams(iconWidth, iconHeight).apply {
                    leftMargin = iconLeftMargin
                    gravity = Gravity.CENTER_VERTICAL
                })
            }
        }

        if (lottieFileName.isNotEmpty()) {
            lottieView = LottieAnimationView(context)
            lottieView?.apply {
                setAnimation(lottieFileName)
                addView(this, LayoutParams(iconWidth, iconHeight).apply {
                    leftMargin = iconLeftMargin
                    gravity = Gravity.CENTER_VERTICAL
                })
                // The animation starts hidden, and the icon is the initial resting image.
                visibility = GONE
            }
        }

        // No text view exists when the label is empty, so a later setText only updates the stored
        // strings.
        if (normalText.isNotEmpty()) {
            textView = TextView(context)
            textView?.apply {
                text = normalText
                setTextColor(norTextColor)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@PlayerBtnView.textSize.toFloat())
                includeFontPadding = false
                addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = textLeftMargin
                    gravity = Gravity.CENTER_VERTICAL
                })
            }
        }

        // The countdown label always exists and is added last, so it sits after the label at three
        // quarters of the text size; for example, a 32px textSize gives 24px.
        countdownView = TextView(context).apply {
            setTextColorHex("#66FFFFFF")
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@PlayerBtnView.textSize * 0.75f)
            includeFontPadding = false
            addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = resources.getDimensionPixelOffset(R.dimen.width_12px)
                gravity = Gravity.CENTER_VERTICAL
            })
            visibility = GONE
        }

        // Loop mode ignores the selected flag: focus only swaps icon for animation and changes the
        // background and text color, with no scaling and no change to the countdown color.
        setOnFocusChangeListener { v, hasFocus ->
            if (isLoop) {
                if (hasFocus) {
                    lottieView?.visibility = View.VISIBLE
                    iconView?.visibility = View.GONE
                    background = focusBg
                    textView?.setTextColor(focusTextColor)
                } else {
                    background = if (needNorBg) {
                        norBg
                    } else {
                        null
                    }
                    textView?.setTextColor(norTextColor)
                    lottieView?.visibility = View.GONE
                    iconView?.visibility = View.VISIBLE
                }
            } else {
                // When a non-loop button gains focus, a selected button gets the selected focus
                // color and playLottie, and an unselected one gets the plain focus color and
                // focusLottie.
                if (hasFocus) {
                    if (selected) {
                        textView?.setTextColor(focusTextColorSelect)
                        lottieView?.apply { playLottie(this) }
                    } else {
                        textView?.setTextColor(focusTextColor)
                        lottieView?.apply { focusLottie(this) }
                    }
                    // With no animation but a focus icon, the image is swapped in place; with an
                    // animation, the animation replaces the icon.
                    if (lottieView == null && iconFocusRes != 0) {
                        iconView?.setImageResource(iconFocusRes)
                    } else if (lottieView != null) {
                        lottieView?.apply { visibility = View.VISIBLE }
                        iconView?.apply { visibility = View.GONE }
                    }
                    background = focusBg
                    if (needScale) {
                        AnimHelper.scaleUp(this)
                    }
                    // Darker countdown text on the light focus background; it goes back to
                    // translucent white when focus is lost.
                    countdownView?.setTextColorHex("#99313131")
                } else {
                    // A selected button keeps its animation visible and playing after losing
                    // focus, so the selection still shows without focus.
                    if (selected) {
                        iconView?.visibility = View.GONE
                        lottieView?.visibility = View.VISIBLE
                        lottieView?.apply { playLottie(this) }
                        textView?.setTextColor(norTextColorSelect)
                    } else {
                        // Mirrors the focus branch: it undoes the image swap when only a focus
                        // icon exists, and otherwise shows the icon again and hides the animation.
                        if (lottieView == null && iconFocusRes != 0) {
                            iconView?.setImageResource(iconRes)
                        } else {
                            iconView?.visibility = View.VISIBLE
                            lottieView?.visibility = View.GONE
                        }
                        textView?.setTextColor(norTextColor)
                    }
                    // Without needNorBg the background is removed entirely on blur, matching the
                    // constructor, which sets none.
                    background = if (needNorBg) {
                        norBg
                    } else {
                        null
                    }
                    if (needScale) {
                        AnimHelper.scaleDown(this)
                    }
                    countdownView?.setTextColorHex("#66FFFFFF")
                }
            }
        }

        // Sets the resting loop state explicitly: icon shown, animation hidden.
        if (isLoop) {
            lottieView?.visibility = View.GONE
            iconView?.visibility = View.VISIBLE
        }
    }

    /**
     * Updates the selection and refreshes text, color and icon/animation at once, choosing the
     * focused or unfocused color from hasFocus so the result matches what the focus listener would
     * produce. In loop mode the flag is left untouched and only r is called on the animation view.
     */
    fun applySelect(select: Boolean) {
        if (isLoop) {
            lottieView?.r()
        } else {
            // Repeated calls with the same value return early, so the views are not touched again.
            if (selected == select) return
            selected = select
            if (select) {
                textView?.text = selectText
                if (hasFocus()) {
                    textView?.setTextColor(focusTextColorSelect)
                } else {
                    textView?.setTextColor(norTextColorSelect)
                }

                //将未选中 状态 替换为选中状态
                iconView?.visibility = View.GONE
                lottieView?.visibility = View.VISIBLE
                lottieView?.r()
            } else {
                textView?.text = normalText
                //将选中 状态 替换为未选中状态
                if (hasFocus()) {
                    textView?.setTextColor(focusTextColor)
                    iconView?.visibility = View.GONE
                    lottieView?.visibility = View.VISIBLE
                    lottieView?.apply { focusLottie(this) }
                } else {
                    textView?.setTextColor(norTextColor)
                    iconView?.visibility = View.VISIBLE
                    lottieView?.visibility = View.GONE
                }

            }
        }
    }


    fun isSelect() = selected

    //倒计时文本视图
    private var countdownView: TextView
    /**
     * Holds the running countdown so that a new start or a cancel can stop it.
     */
    private var countdownJob: Job? = null

    /**
     * Counts down from seconds: for example, 3 shows "3s", "2s" and "1s" one second apart, then
     * hides the label and calls performClick about three seconds after the start. Non-positive
     * input returns without touching a running countdown. Any earlier countdown is cancelled
     * first, so only one ticks at a time.
     */
    fun startCountdown(seconds: Int) {
        if (seconds <= 0) return
        var countdownMis = seconds
        countdownView.visibility = VISIBLE
        countdownJob?.cancel()
        // MainScope runs on the main dispatcher, so the label can be updated directly inside the
        // loop.
        countdownJob = MainScope().launch {
            while (countdownMis > 0) {
                countdownView.text = "${countdownMis}s"
                delay(1000)
                countdownMis--
            }
            // 倒计时结束，自动点击
            countdownView.visibility = GONE
            performClick()
        }
    }

    /**
     * Cancelling stops the loop before it reaches performClick, so no click happens; the label is
     * hidden even if no countdown was running.
     */
    fun cancelCountdown() {
        countdownJob?.cancel()
        countdownView.visibility = GONE
    }

    /**
     * Stops the countdown when the view leaves the window, so a detached button is not clicked by
     * it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelCountdown()
    }

    /**
     * Changes only the flag; text, colors and visibility follow on the next focus change, not now.
     */
    fun setSelect(select: Boolean) {
        selected = select
    }

    /**
     * Sets both labels to the same string, so selection no longer changes the text.
     */
    fun setText(txt: String) {
        this.normalText = txt
        this.selectText = txt
        textView?.text = txt
    }

    fun clearViewCache() {
        views.clear()
    }

    /**
     * Returns the cached view for the id, or falls back to findViewById and caches a non-null
     * result. A missing id is searched again on every call, and a cached view keeps being returned
     * until clearViewCache, even after it is removed.
     */
    fun findViewCached(viewId: Int): View? {
        val find = views[viewId]

        if (find == null) {
            val view = this@PlayerBtnView.findViewById<View?>(viewId)
            if (view != null) {
                views[viewId] = view
            }
            return view
        }
        return find
    }
}
