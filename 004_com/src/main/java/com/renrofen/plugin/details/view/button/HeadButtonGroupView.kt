/*
 * A horizontally scrolling row of button groups. A full-screen/play set is always added first.
 * layoutButtonSets then appends sets in a configured or default order: each becomes a
 * ButtonSetView, except AD, which becomes an inflated ad view, all inside one horizontal
 * linearLayout. Callers address single ButtonType values, which are mapped to the set that hosts
 * them; listeners given before that set exists are parked and attached when it is built.
 * onViewReset rebuilds only the full-screen set, so layoutButtonSets must be called again
 * afterwards.
 */
package com.renrofen.plugin.details.view.button

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.renrofen.cms.BootGuide
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.ViewResetListener
import com.renrofen.plugin.details.views.PosRightWindowView
import com.renrofen.utils.SystemUtils
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R
import kotlin.jvm.JvmOverloads

class HeadButtonGroupView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ButtonScrollView(context, attrs), ViewResetListener {
    /**
     * Keyed by set type; AD never gets an entry because it is built as an ad view, so any lookup
     * that resolves to AD finds nothing.
     */
    private val buttonSetViews = mutableMapOf<ButtonSetType, ButtonSetView>()
    // Listeners registered before their button set exists; handed over in layoutButtonSets
    private val clickListeners = mutableMapOf<ButtonType, OnClickListener>()
    /**
     * Same parking scheme as clickListeners, for focus callbacks.
     */
    private val focusListeners = mutableMapOf<ButtonType, Runnable>()
    /**
     * Starts with FULL_SCREEN from addFullScreenSet; layoutButtonSets appends the whole resolved
     * order, including types it then skips as disabled.
     */
    val buttonOrder = mutableListOf<ButtonSetType>()
    var adView: PosRightWindowView? = null
    /**
     * Receives the shown button and the 1-based position of its set, each time updateButtonState
     * makes a button visible.
     */
    var sensorButtonShow: (ButtonType, Int) -> Unit = { _, _ -> }

    init {
        // Right padding leaves space after the last set, and clipping is off so children may draw
        // outside their bounds.
        setPadding(0, 0, context.resources.getDimensionPixelOffset(R.dimen.width_24px), 0)
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Declared after the first init block; initializers run in textual order, so this exists
     * before the second init adds it.
     */
    val linearLayout: LinearLayout =
            WatchLinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                clipChildren = false
                clipToPadding = false
                onSizeChange = { w, h, oldw, oldh ->
                    TvLogHelper.info(TAG,"onSizeChanged w: $w, h: $h, oldw: $oldw, oldh: $oldh")
                    if (w != oldw && w != 0) {
                        scrollToFocusedChild()
                    }
                }
            }

    init {
        addView(linearLayout, ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ))
        // Runs after addView so the full-screen set lands in the already attached row.
        addFullScreenSet()
    }

    /**
     * CT takes priority over canBook when choosing the config key. The value is JSON with a
     * "buttons" array of objects named by "button". Unknown names are dropped and duplicates
     * removed: pay, rez, pay gives [PAY, COLLECT]. An empty result, or one with no known names,
     * falls back to a default.
     */
    private fun resolveButtonOrder(canBook: Boolean, isCt: Boolean): List<ButtonSetType> {
        val ctOrder = listOf(
                ButtonSetType.PAY,
                ButtonSetType.SITUATION,
                ButtonSetType.AD,
                ButtonSetType.SCHEDULE
        )
        val noBookNoCt = listOf(
                ButtonSetType.PAY,
                ButtonSetType.AD,
                ButtonSetType.COLLECT
        )

        val key = when {
            isCt -> {
                "DETAIL_BUTTONORDER_CT"
            }
            canBook -> {
                "DETAIL_BUTTONORDER_HAVEREZ"
            }
            else -> {
                "DETAIL_BUTTONORDER_NOHAVEREZ"
            }
        }

        val result = BootGuide.getBaseUrl(key)
        TvLogHelper.debug(TAG, "canBook = $canBook , isCT = $isCt , key : $key ,getButtonOrder result = $result")
        // With canBook true but not CT, an empty config still falls back to noBookNoCt.
        if (result.isEmpty()) {
            return if (isCt) {
                ctOrder
            } else {
                noBookNoCt
            }
        }
        val flexable = mutableListOf<ButtonSetType>()
        try {
            val buttonList = JSONObject(result).getJSONArray("buttons")

            for (index in 0 until buttonList.length()) {
                when (buttonList.getJSONObject(index).optString("button")) {
                    "schedule" -> ButtonSetType.SCHEDULE
                    "situation" -> ButtonSetType.SITUATION
                    "ad" -> ButtonSetType.AD
                    "pay" -> ButtonSetType.PAY
                    "rez" -> ButtonSetType.COLLECT
                    else -> null
                }?.let {
                    flexable.add(it)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

        // Fall back to the default order when the configured one yields nothing
        return flexable.distinct().takeUnless { it.isEmpty() } ?: if (isCt) ctOrder else noBookNoCt
    }

    @Suppress("KotlinConstantConditions")
    private fun ButtonType.toButtonSetType() = when (this) {
        ButtonType.FULL_SCREEN, ButtonType.PLAY -> ButtonSetType.FULL_SCREEN
        ButtonType.PAY, ButtonType.VIP, ButtonType.TICKET, ButtonType.CHECK, ButtonType.DYL -> ButtonSetType.PAY
        ButtonType.COLLECT, ButtonType.BOOK, ButtonType.FOLLOW -> ButtonSetType.COLLECT
        ButtonType.AD -> ButtonSetType.AD
        ButtonType.SCHEDULE -> ButtonSetType.SCHEDULE
        ButtonType.SITUATION -> ButtonSetType.SITUATION
    }

    private fun addFullScreenSet() {
        buttonSetViews[ButtonSetType.FULL_SCREEN] = ButtonSetView(context).apply {
            addButtons(ButtonSetType.FULL_SCREEN)
        }.also {
            linearLayout.addView(it, LinearLayout.LayoutParams(
                    context.resources.getDimensionPixelOffset(R.dimen.width_140px),
                    context.resources.getDimensionPixelOffset(R.dimen.height_140px)
            ))
        }
        buttonOrder.add(ButtonSetType.FULL_SCREEN)
    }

    /**
     * Resolved types that appear in disableSetTypes are recorded in buttonOrder but get no view.
     * Each created set starts GONE until updateButton shows one of its buttons.
     */
    fun layoutButtonSets(
            canBook: Boolean, isCt: Boolean, vararg disableSetTypes: ButtonSetType) {
        // This local shadows the property; this.buttonOrder below is the field.
        val buttonOrder = resolveButtonOrder(canBook, isCt)

        this.buttonOrder.addAll(buttonOrder)
        TvLogHelper.debug(TAG,"buttonOrder = $buttonOrder disableSetTypes = ${disableSetTypes.fold("") { str, item -> "$str $item" }})}")
        val availableOrder = buttonOrder.filter {
            it !in disableSetTypes
        }

        availableOrder.forEachIndexed { index, buttonSetType ->
            if (buttonSetType == ButtonSetType.AD) {
                adView = (LayoutInflater.from(context)
                        .inflate(
                                R.layout.layout_ad_view,
                                this,
                                false
                        ) as PosRightWindowView)
                        .apply {
                            // The full-screen set counts as position 1, so an AD at available
                            // index 0 gets "2".
                            this.index = (index + 2).toString()
                            this.scene = "detail_buttonArea_rightContent"
                            bringToFront = false
                        }.also {
                            linearLayout.addView(it, LinearLayout.LayoutParams(
                                    context.resources.getDimensionPixelOffset(R.dimen.width_288px),
                                    context.resources.getDimensionPixelOffset(R.dimen.height_140px)
                            ).apply {
                                // marginStart and leftMargin get the same 16px gap between sets.
                                marginStart = context.resources.getDimensionPixelOffset(R.dimen.width_16px)
                                leftMargin = context.resources.getDimensionPixelOffset(R.dimen.width_16px)
                            })
                        }
            } else {
                buttonSetViews[buttonSetType] = ButtonSetView(context).apply {
                    addButtons(buttonSetType)
                    // Pending listeners for this set's buttons are applied and removed, so the
                    // maps keep only those whose set is still unbuilt.
                    buttonSetType.buttons.forEach { buttonType ->
                        clickListeners[buttonType]?.let {
                            setButtonOnClickListener(buttonType, it)
                            clickListeners.remove(buttonType)
                        }
                        focusListeners[buttonType]?.let {
                            setButtonOnFocus(buttonType, it)
                            focusListeners.remove(buttonType)
                        }
                    }
                    visibility = View.GONE
                }.also {
                    linearLayout.addView(it, LinearLayout.LayoutParams(
                            context.resources.getDimensionPixelOffset(R.dimen.width_140px),
                            context.resources.getDimensionPixelOffset(R.dimen.height_140px)
                    ).apply {
                        marginStart = context.resources.getDimensionPixelOffset(R.dimen.width_16px)
                        leftMargin = context.resources.getDimensionPixelOffset(R.dimen.width_16px)
                    })
                }
            }
        }
    }

    fun containsButton(type: ButtonType): Boolean {
        // False when the set has no view, for example AD, disabled, or not yet laid out.
        return buttonSetViews[type.toButtonSetType()]?.isButtonVisible(type) ?: false
    }

    fun getButtonView(buttonType: ButtonType): FocusToggleViewV7? {
        return buttonSetViews[buttonType.toButtonSetType()]?.getButton(buttonType)
    }

    fun getButtonSetIndex(buttonSetType: ButtonSetType): Int {
        // 1-based, so FULL_SCREEN gives 1; a type absent from buttonOrder gives 0 (indexOf returns
        // -1).
        return buttonOrder.indexOf(buttonSetType) + 1
    }

    fun isButtonFocused(type: ButtonType): Boolean {
        return buttonSetViews[type.toButtonSetType()]?.isButtonFocused(type) ?: false
    }

    fun isButtonSetFocused(type: ButtonSetType): Boolean {
        return buttonSetViews.any { it.key == type && it.value.hasFocus() }
    }

    /**
     * Wraps focus from the end back to the start. On DPAD_RIGHT down, if the row is scrolled and
     * the last set in buttonOrder holds focus, focus moves to the first set and the result tells
     * whether the key was consumed. If the last entry has no ButtonSetView (AD or disabled), the
     * key passes through.
     */
    fun interceptKeyEvent(event: KeyEvent): Boolean {
        return try {
            TvLogHelper.info(TAG,"interruptKeyEvent event: $event")
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    && event.action == KeyEvent.ACTION_DOWN
            ) {
                val last = buttonOrder.lastOrNull()
                val first = buttonOrder.firstOrNull()
                if (scrollX > 0 && last != null && first != null && isButtonSetFocused(last)) {
                    TvLogHelper.info(TAG,"interruptKeyEvent scrollX: $scrollX, last: $last, first: $first")
                    return requestButtonSetFocus(first)
                }
            }
            TvLogHelper.info(TAG,"interruptKeyEvent return false")
            false
        } catch (e: Exception) {
            TvLogHelper.error(TAG,"interruptKeyEvent error: $e")
            false
        }
    }

    fun requestButtonSetFocus(type: ButtonSetType): Boolean {
        return buttonSetViews[type]?.requestFocusOnVisible() ?: false
    }

    fun setButtonClickListener(type: ButtonType, listener: OnClickListener) {
        // When the owning set is not built yet, the listener is stored and applied later in
        // layoutButtonSets.
        buttonSetViews[type.toButtonSetType()]?.setButtonOnClickListener(type, listener)
                ?: clickListeners.put(type, listener)
    }

    /**
     * Returns to the constructed state with only the full-screen set. It shows and focuses
     * FULL_SCREEN when it is enabled and the device is not limited; otherwise it shows PLAY, which
     * lives in the same set.
     */
    override fun onViewReset() {
        linearLayout.removeAllViews()
        buttonOrder.clear()
        adView=null
        buttonSetViews.clear()
        clickListeners.clear()
        focusListeners.clear()
        addFullScreenSet()
        if (SystemConfig.getLazyInstance().isFullScreenEnabled() && !SystemUtils.isMemoryLimitedMode() && !SystemUtils.isNotSupported()) {
            updateButton(ButtonType.FULL_SCREEN, visible = true, focus = true)
        } else {
            updateButton(ButtonType.PLAY, visible = true, focus = true)
        }
    }

    fun setButtonFocusListener(type: ButtonType, onFocus: Runnable) {
        buttonSetViews[type.toButtonSetType()]?.setButtonOnFocus(type, onFocus)
                ?: focusListeners.put(type, onFocus)
    }

    fun setButtonState(type: ButtonType, selected: Boolean) {
        buttonSetViews[type.toButtonSetType()]?.setButtonSelected(type, selected)
    }

    fun updateButton(type: ButtonType, visible: Boolean, focus: Boolean = false)
            = updateButtonState(type, visible, focus, "")

    /**
     * Every focus request on the group, whatever its direction, goes to the full-screen set.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return buttonSetViews[ButtonSetType.FULL_SCREEN]?.requestFocusOnVisible() ?: false
    }

    fun updateButtonState(
            type: ButtonType, visible: Boolean, focus: Boolean = false, bubble: String?=""): Boolean {
        // False when the set has no view. The sensor callback fires only when the button was shown
        // as visible.
        val show = buttonSetViews[type.toButtonSetType()]?.showButton(type, visible, focus,bubble) ?: false
        if (show && visible) {
            sensorButtonShow(type, getButtonSetIndex(type.toButtonSetType()))
        }
        return show
    }

    /**
     * No listener is set on the group itself; it is spread to every button of each non-AD set,
     * either directly or parked. A null listener is ignored, so this cannot clear listeners.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        listener?.run {
            ButtonSetType.values().forEach {
                if (it != ButtonSetType.AD) it.buttons.forEach {
                    setButtonClickListener(it, this)
                }
            }
        }
    }

    companion object {
        const val TAG = "HeadButtonGroupView"
    }
}
