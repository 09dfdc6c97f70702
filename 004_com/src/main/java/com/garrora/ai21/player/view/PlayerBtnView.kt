/*
 * A focusable button for the player, built from XML attributes. It can hold an optional static
 * icon, an optional Lottie icon, an optional label and a hidden countdown label, added in that
 * order to this horizontal LinearLayout. The focus listener swaps the background between a
 * gradient and a plain drawable, switches text colours and swaps which icon is visible.
 * changeStatus flips the selected state, which picks the selected label and colours. In loop mode,
 * focus only swaps icons, colours and background, and changeStatus just replays the animation.
 * startCountdown ticks a seconds label and clicks the button at zero; stopCountdown and detaching
 * cancel it.
 */
package com.garrora.ai21.player.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.garrora.ai21.R
import com.garrora.ai21.ktx.hide
import com.garrora.ai21.ktx.scaleDown
import com.garrora.ai21.ktx.scaleUp
import com.garrora.ai21.ktx.setTextColorHex
import com.garrora.ai21.ktx.show
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlayerBtnView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read by the focus listener to choose selected or normal colours and Lottie handling; it is
     * written only through changeStatus, which is the way to change it.
     */
    var isSelect = false
    private var focusTextColor = 0
    private var norTextColor = 0

    private var focusTextColorSelect = 0
    private var norTextColorSelect = 0

    /**
     * An empty name means no Lottie view is created, so every lottieIconView call below becomes a
     * no-op.
     */
    private var lottieFileName = ""

    private var imageIcon = 0
    private var imageIconFocus = 0

    private var radius = 0
    private var textSize = 0

    private var iconWidth = 0
    private var iconHeight = 0
    private var textLeftMargin = 0
    private var text = ""
    private var textSelect = ""
    /**
     * When false, the unfocused state has no background at all instead of norBg.
     */
    private var needNorBg = true

    private var iconLeftMargin = 0

    private var needScale = false

    /**
     * Loop mode bypasses the selection logic in both the focus listener and changeStatus.
     */
    private var isLoop = false

    private val focusBg: GradientDrawable
    private val norBg: GradientDrawable

    private var imageIconView: ImageView? = null
    private var lottieIconView: LottieAnimationView? = null
    private var textView: TextView? = null

    /**
     * Always added to the layout, even with no text, and kept hidden until startCountdown runs.
     */
    internal val countdownTextView = TextView(context)
    private var countDownJob: Job? = null

    init {
        isFocusable = true
        isClickable = true
        clipChildren = false
        // Without attrs all fields keep their initial values: no icon, no Lottie, no label, zero
        // radius and text size, and needNorBg stays true.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.PlayerBtnView)
            focusTextColor = typedArray.getColor(
                R.styleable.PlayerBtnView_focusTextColor,
                Color.parseColor("#362300")
            )
            norTextColor = typedArray.getColor(
                R.styleable.PlayerBtnView_norTextColor,
                Color.parseColor("#99E5E5E5")
            )
            focusTextColorSelect = typedArray.getColor(
                R.styleable.PlayerBtnView_focusTextColorSelect,
                Color.parseColor("#362300")
            )
            norTextColorSelect = typedArray.getColor(
                R.styleable.PlayerBtnView_norTextColorSelect,
                Color.parseColor("#99E5E5E5")
            )
            lottieFileName =
                typedArray.getString(R.styleable.PlayerBtnView_lottieFileName) ?: ""
            imageIcon = typedArray.getResourceId(R.styleable.PlayerBtnView_imageIcon, 0)
            imageIconFocus = typedArray.getResourceId(R.styleable.PlayerBtnView_imageIconFocus, 0)
            radius = typedArray.getDimensionPixelOffset(R.styleable.PlayerBtnView_radius, 0)

            textSize = typedArray.getDimensionPixelOffset(R.styleable.PlayerBtnView_textSize, 0)
            // The default -2 equals LayoutParams.WRAP_CONTENT, so an icon with no size attribute
            // wraps its drawable.
            iconWidth =
                typedArray.getDimensionPixelOffset(R.styleable.PlayerBtnView_iconWidth, -2)
            iconHeight =
                typedArray.getDimensionPixelOffset(R.styleable.PlayerBtnView_iconHeight, -2)
            iconLeftMargin =
                typedArray.getDimensionPixelOffset(R.styleable.PlayerBtnView_iconLeftMargin, 0)
            textLeftMargin =
                typedArray.getDimensionPixelOffset(R.styleable.PlayerBtnView_textLeftMargin, 0)
            text = typedArray.getString(R.styleable.PlayerBtnView_text) ?: ""
            // With no textSelect attribute, selecting the button keeps the normal label.
            textSelect = typedArray.getString(R.styleable.PlayerBtnView_textSelect) ?: text
            needScale = typedArray.getBoolean(R.styleable.PlayerBtnView_needScale, false)
            needNorBg = typedArray.getBoolean(R.styleable.PlayerBtnView_needNorBg, true)
            isLoop = typedArray.getBoolean(R.styleable.PlayerBtnView_isLoop, false)
            typedArray.recycle()
        }

        // Both backgrounds share the same corner radius, so swapping them on focus keeps the
        // shape.
        focusBg = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                Color.parseColor("#F9D497"),
                Color.parseColor("#D7A660")
            )
        )
        focusBg.cornerRadius = radius.toFloat()
        norBg = GradientDrawable()
        norBg.cornerRadius = radius.toFloat()
        norBg.setColor(ContextCompat.getColor(context, R.color.ai_bt_player_normal_bg))
        if (needNorBg) {
            background = norBg
        }

        // A resource id of 0 means no static icon; imageIconView then stays null.
        if (imageIcon != 0) {
            imageIconView = ImageView(context)
            imageIconView!!.setImageResource(imageIcon)
            val layoutParams = LayoutParams(iconWidth, iconHeight)
            layoutParams.leftMargin = iconLeftMargin
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            addView(imageIconView, layoutParams)
        }

        if (lottieFileName.isNotEmpty()) {
            lottieIconView = LottieAnimationView(context)
            lottieIconView!!.setAnimation(lottieFileName)
            val layoutParams = LayoutParams(iconWidth, iconHeight)
            layoutParams.leftMargin = iconLeftMargin
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            addView(lottieIconView, layoutParams)
            // The Lottie icon starts hidden and is shown only on focus or selection.
            lottieIconView?.hide()
        }

        // With an empty label no TextView exists, so a later setText changes only the stored
        // strings.
        if (text.isNotEmpty()) {
            textView = TextView(context)
            textView!!.text = text
            textView!!.setTextColor(norTextColor)
            textView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            textView!!.includeFontPadding = false
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.leftMargin = textLeftMargin
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            addView(textView, layoutParams)
        }

        countdownTextView.setTextColorHex("#66FFFFFF")
        // The countdown text is three quarters of the label size; for example, textSize 32px gives
        // 24px.
        countdownTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.75f)
        countdownTextView.includeFontPadding = false
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_12px)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        addView(countdownTextView, layoutParams)
        countdownTextView.hide()

        // Focus drives all visual state. The isSelect value in effect at the time of the change
        // decides between the selected colours and frame and the normal focused ones.
        onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (isLoop) {
                if (hasFocus) {
                    lottieIconView?.show()
                    imageIconView?.hide()
                    background = focusBg
                    textView?.setTextColor(focusTextColor)
                } else {
                    background = if (needNorBg) norBg else null
                    textView?.setTextColor(norTextColor)
                    lottieIconView?.hide()
                    imageIconView?.show()
                }
            } else if (hasFocus) {
                if (isSelect) {
                    textView?.setTextColor(focusTextColorSelect)
                    lottieIconView?.let { lottieSelected(it) }
                } else {
                    textView?.setTextColor(focusTextColor)
                    lottieIconView?.let { lottieFocused(it) }
                }
                // A Lottie icon takes precedence: the focus image swap happens only when there is
                // no Lottie view and a focus icon was given.
                if (lottieIconView == null && imageIconFocus != 0) {
                    imageIconView?.setImageResource(imageIconFocus)
                } else if (lottieIconView != null) {
                    lottieIconView?.show()
                    imageIconView?.hide()
                }
                background = focusBg
                if (needScale) {
                    this.scaleUp()
                }
                countdownTextView.setTextColorHex("#99313131")
            } else {
                // A selected button keeps its Lottie icon visible, held on the last frame, even
                // after losing focus.
                if (isSelect) {
                    imageIconView?.hide()
                    lottieIconView?.show()
                    lottieIconView?.let { lottieSelected(it) }
                    textView?.setTextColor(norTextColorSelect)
                } else {
                    // This restores the unfocused image that the focused branch swapped in.
                    if (lottieIconView == null && imageIconFocus != 0) {
                        imageIconView?.setImageResource(imageIcon)
                    } else {
                        imageIconView?.show()
                        lottieIconView?.hide()
                    }
                    textView?.setTextColor(norTextColor)
                }
                background = if (needNorBg) norBg else null
                if (needScale) {
                    this.scaleDown()
                }
                countdownTextView.setTextColorHex("#66FFFFFF")
            }
        }

        // Loop mode starts showing the static icon, with the Lottie icon hidden until focus.
        if (isLoop) {
            lottieIconView?.hide()
            imageIconView?.show()
        }
    }

    /**
     * Calling with the current state does nothing, except in loop mode, where every call replays
     * the animation.
     */
    fun changeStatus(isSelect: Boolean) {
        if (isLoop) {
            lottieIconView?.playAnimation()
            return
        }
        if (this.isSelect != isSelect) {
            this.isSelect = isSelect
            if (isSelect) {
                // The label and colours are updated here as well, because the focus listener only
                // runs on a focus change.
                textView?.text = textSelect
                if (hasFocus()) {
                    textView?.setTextColor(focusTextColorSelect)
                } else {
                    textView?.setTextColor(norTextColorSelect)
                }
                imageIconView?.hide()
                lottieIconView?.show()
                // On selection the animation plays from its current state; the focus listener
                // later pins it to the last frame.
                lottieIconView?.playAnimation()
            } else {
                textView?.text = text
                if (hasFocus()) {
                    textView?.setTextColor(focusTextColor)
                    imageIconView?.hide()
                    lottieIconView?.show()
                    // Deselecting while focused replays the focus animation once instead of
                    // leaving the selected last frame.
                    lottieIconView?.let { lottieFocused(it) }
                } else {
                    textView?.setTextColor(norTextColor)
                    imageIconView?.show()
                    lottieIconView?.hide()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The countdown is cancelled here so it cannot keep ticking or call performClick after the
        // view leaves the window.
        stopCountdown()
    }

    fun setText(str: String) {
        text = str
        // Both labels are overwritten, so changeStatus shows the new string whether or not the
        // button is selected.
        textSelect = str
        textView?.text = str
    }

    /**
     * A value of zero or less is ignored. For example, mis = 3 shows "3s", "2s" and "1s" about a
     * second apart, then hides the label and calls performClick.
     */
    fun startCountdown(mis: Int) {
        if (mis > 0) {
            var countdown = mis
            countdownTextView.show()
            // Cancelling any running job first keeps two countdowns from updating the same label.
            countDownJob?.cancel()
            countDownJob = MainScope().launch {
                while (countdown > 0) {
                    countdownTextView.text = "${countdown}s"
                    delay(1000)
                    countdown--
                }
                countdownTextView.hide()
                performClick()
            }
        }
    }

    fun stopCountdown() {
        // The job is cancelled before its loop ends, so performClick is never reached.
        countDownJob?.cancel()
        countdownTextView.hide()
    }

    /** the focused button plays its icon's animation once */
    private fun lottieFocused(view: LottieAnimationView) {
        // A repeat count of 0 plays the animation exactly once.
        view.repeatCount = 0
        view.playAnimation()
    }

    /** the selected button shows its icon's last frame */
    private fun lottieSelected(view: LottieAnimationView) {
        view.cancelAnimation()
        // Cancelling first stops playback from moving the progress away from the final frame.
        view.progress = 1f
    }
}
