/*
 * Hosts a row of focus-toggle buttons keyed by ButtonType and adds special text and bubble
 * handling for the VIP button. addButtons must run first: it creates every view hidden and records
 * it in buttonViews, and every other method looks buttons up there. showButton shows one button
 * and hides the rest. For VIP it stores the product id in the view tag and picks the button text
 * from Constant or from the BootGuide JSON config. A local broadcast received while attached calls
 * refreshVipButton, which sets vipUpdatePending; that flag, the tag and the vipProductIds filter
 * read at init together decide whether the bubble appears when the VIP button gains focus.
 */
package com.renrofen.plugin.details.view.button

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renrofen.cms.BootGuide
import com.renrofen.libs.Constant
import com.renrofen.log.Logger2
import org.json.JSONArray
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

class ButtonSetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    companion object {
        const val TAG = "ButtonSetView"

        /**
         * Copies every resource id, text and color from the ButtonType onto a new view, then calls
         * refresh so the view applies them. Only the VIP type also gets the bubble-aware focus
         * listener.
         */
        fun createButton(context: Context, buttonType: ButtonType): FocusToggleViewV7{
            val v = FocusToggleViewV7(context)
            v.buttonType = buttonType
            v.noFocusNormalId = buttonType.noFocusNormalId
            v.noFocusSelectId = buttonType.noFocusSelectId
            v.hasFocusNormalId = buttonType.hasFocusNormalId
            v.hasFocusSelectId = buttonType.hasFocusSelectId
            v.noFocusText = buttonType.noFocusText
            v.noFocusSelectText = buttonType.noFocusSelectText
            v.hasFocusText = buttonType.hasFocusText
            v.hasFocusSelectText = buttonType.hasFocusSelectText
            v.noFocusTextColor = buttonType.noFocusTextColor
            v.noFocusTextSelectColor = buttonType.noFocusTextSelectColor
            v.hasFocusTextColor = buttonType.hasFocusTextColor
            v.hasFocusTextSelectColor = buttonType.hasFocusTextSelectColor
            v.remoteUrlKey = buttonType.remoteUrlKey
            v.setCornerVisible(buttonType.showCorner)
            v.remoteSelectUrlKey = buttonType.remoteSelectUrlKey
            // 如果是 VIP 按钮，添加焦点变化监听用于显示气泡
            if (buttonType == ButtonType.VIP) {
                // Keeps any listener the view already set, so the wrapper runs it first and then
                // does the bubble work.
                val originalListener = v.onFocusChangeListener
                v.setOnFocusChangeListener { view, hasFocus ->
                    originalListener?.onFocusChange(view, hasFocus)
                    
                    // The tag is written by showButton. Before the VIP button is first shown it is
                    // empty, so matchesProductId returns false.
                    val productId = (view.tag as? String) ?: ""
                    // The parent is a ButtonSetView only when the button was added through
                    // addButtons. Otherwise it is null, the pending check below fails and no
                    // bubble logic runs.
                    val parentButtonSet = view.parent as? ButtonSetView
                    val shouldHideBubble = matchesProductId(productId, parentButtonSet?.vipProductIds)
                    // Four things must hold to show the bubble or swap text: an update broadcast
                    // has arrived, all three Constant texts are non-empty and the product id is
                    // not filtered. If any fails, the bubble is hidden.
                    if (parentButtonSet?.vipUpdatePending == true &&
                        !TextUtils.isEmpty(Constant.VIP_BUBBLE_TXT) &&
                        !TextUtils.isEmpty(Constant.VIP_BUTTON_FOCUS_TXT) &&
                        !TextUtils.isEmpty(Constant.VIP_BUTTON_TXT) &&
                        !shouldHideBubble) {
                        if (hasFocus) {
                            (view.parent as? ButtonSetView)?.showBubble(view, Constant.VIP_BUBBLE_TXT)
                            // Only the text for the state being entered is replaced: the focused
                            // text on gain, the unfocused text on loss.
                            v.hasFocusText = Constant.VIP_BUTTON_FOCUS_TXT
                        } else {
                            (view.parent as? ButtonSetView)?.hideBubble()
                            v.noFocusText = Constant.VIP_BUTTON_TXT
                        }
                    } else {
                        (view.parent as? ButtonSetView)?.hideBubble()
                    }
                }
            }
            v.refresh()
            return v
        }
        /**
         * Returns true when any comma-separated entry of productId, trimmed with blanks dropped,
         * equals a string in vipProductIds. For example, " A, ,B" gives [A, B] and matches the
         * list ["B"]. An empty id, a null or empty list, or any parse error gives false.
         */
        private fun matchesProductId(productId: String?, vipProductIds: JSONArray?): Boolean {
            try {
                if (TextUtils.isEmpty(productId) ||
                    vipProductIds == null ||
                    vipProductIds.length() == 0) {
                    return false
                }
                val products = productId?.split(",")?.map { it.trim() }
                    ?.filter { it.isNotEmpty() }
                if (products != null) {
                    for (product in products) {
                        for (j in 0 until vipProductIds.length()) {
                            try {
                                if (TextUtils.equals(vipProductIds.getString(j), product)) {
                                    return true
                                }
                            } catch (e: Exception) {
                                // 忽略单个解析错误
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // 忽略异常
            }
            return false
        }
    }

    /**
     * Maps each added type to its view. mutableMapOf keeps insertion order, so loops visit buttons
     * in addButtons order, and types never added give null, which makes lookups no-ops or false.
     */
    private val buttonViews: MutableMap<ButtonType, FocusToggleViewV7> = mutableMapOf()
    /**
     * Filled lazily by findCachedView and emptied only by clearViewCache.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so refreshes
     * arrive only while the view is attached.
     */
    private val vipBubbleReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // 收到广播后刷新 VIP 按钮
            refreshVipButton()
        }
    }
    /**
     * Set to true by refreshVipButton and reset to false on every attach. While it is false,
     * showButton and the focus listener ignore the Constant VIP texts.
     */
    private var vipUpdatePending: Boolean = false
    private var bubbleView: View? = null
    /**
     * Set by showBubble and cleared by hideBubble.
     */
    private var bubbleAnchor: FocusToggleViewV7? = null
    /**
     * Product ids for which the VIP bubble is suppressed. It is loaded once in init.
     */
    private var vipProductIds: JSONArray? = null

    /**
     * The bubble is inflated with this as parent but not attached, so it gets FrameLayout params.
     * It is then added as the first child, so the buttons added later draw over it until
     * showBubble brings it to the front.
     */
    init {
        clipChildren = false  // 允许子View绘制到ViewGroup边界外
        
        // 创建气泡 View,稍后添加到视图树
        val bubble = LayoutInflater.from(context).inflate(R.layout.bubble_view_text, this, false)
        bubble.visibility = View.GONE
        bubbleView = bubble
        
        // 从 BootGuide 获取 vipProductId 配置
        try {
            // Expects a JSON object holding a "productId" array. Any failure, such as a missing
            // key or text that isn't JSON, leaves an empty list, so no product ever matches.
            val baseUrl = BootGuide.getBaseUrl("DETAIL_VIPPAY_FILTER")
            val jsonObject = JSONObject(baseUrl)
            vipProductIds = jsonObject.getJSONArray("productId")
        } catch (e: Exception) {
            vipProductIds = JSONArray() // 初始化为空数组，表示总是显示气泡
        }
        
        addView(bubble)
    }
    
    /**
     * 更新 ButtonSetView 的可见性
     * 如果任何子按钮可见，则 ButtonSetView 可见；否则隐藏
     */
    private fun updateVisibility() {
        // Called at the end of showButton. When no button is visible the whole set becomes GONE,
        // so it takes no layout space.
        var hasVisibleButton = false
        for (button in buttonViews.values) {
            if (button.visibility == View.VISIBLE) {
                hasVisibleButton = true
                break
            }
        }
        this.visibility = if (hasVisibleButton) View.VISIBLE else View.GONE
    }
    
    /**
     * If the anchor is not a FocusToggleViewV7, the cast throws and the catch leaves the bubble
     * unchanged. The bubble keeps its own layout position, and the anchor is only recorded.
     */
    private fun showBubble(anchor: View, text: String) {
        try {
            bubbleAnchor = anchor as FocusToggleViewV7
            val bubble = bubbleView ?: return
            val bubbleText = bubble.findViewById<TextView?>(R.id.bubble_text)
            if (bubbleText != null) {
                bubbleText.text = text
                // 限制文本显示，超过宽度用省略号隐藏
                bubbleText.setSingleLine(true)
                bubbleText.maxLines = 1
                // 设置最大宽度，避免文本过长占满屏幕
                val maxWidth = bubbleText.context.resources.getDimensionPixelSize(R.dimen.width_198px)
                bubbleText.maxWidth = maxWidth
                bubbleText.ellipsize = android.text.TextUtils.TruncateAt.END
            }
            bubble.visibility = View.VISIBLE
            // 确保气泡在最上层显示
            bubble.bringToFront()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Also drops the recorded anchor.
     */
    private fun hideBubble() {
        try {
            bubbleView?.visibility = View.GONE
            bubbleAnchor = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * All buttons start GONE at the width_140px by height_140px size. Their FrameLayout params
     * carry no gravity, so every button occupies the same corner, and showButton keeps only one
     * visible.
     */
    fun addButtons(type: ButtonSetType) {
        for (button in type.buttons) {
            val v = createButton(context, button)
            buttonViews[button] = v
            v.visibility = View.GONE
            addView(v,
                    FrameLayout.LayoutParams(
                            context.resources.getDimensionPixelOffset(R.dimen.width_140px),
                            context.resources.getDimensionPixelOffset(R.dimen.height_140px)))
        }
    }

    /**
     * False both for hidden buttons and for types that were never added.
     */
    fun isButtonVisible(buttonType: ButtonType): Boolean {
        val button = buttonViews[buttonType]
        return button != null && button.visibility == View.VISIBLE
    }

    fun getButton(buttonType: ButtonType): FocusToggleViewV7? = buttonViews[buttonType]

    /**
     * hasFocus is also true when a descendant of the button holds focus.
     */
    fun isButtonFocused(buttonType: ButtonType): Boolean {
        val view = buttonViews[buttonType]
        if (view != null) {
            return view.hasFocus()
        }
        return false
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Looks in the cache first, then searches this subtree and caches any non-null result. Ids
     * that are not found are not cached, so they are searched again on each call.
     */
    fun findCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: this.findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }
    }

    /**
     * Marks an update as pending. Unless the VIP product id is filtered, it then sets the button
     * text and shows the bubble only if the button has focus right now; later focus changes are
     * handled by the listener from createButton.
     */
    fun refreshVipButton() {
        vipUpdatePending = true
        val vipToggleView = buttonViews.get(ButtonType.VIP)
        if (vipToggleView != null) {
            // This is null until showButton has shown VIP, and in that case matchesProductId
            // returns false.
            val productId = vipToggleView.tag as? String
            val shouldHideBubble = matchesProductId(productId, vipProductIds)
            
            // 更新按钮文案
            if (shouldHideBubble) {
                // 如果在 vipProductIds 中，隐藏气泡且不更新文本
                hideBubble()
            } else {
                // 如果不在 vipProductIds 中，根据情况更新文本和显示气泡
                if (TextUtils.isEmpty(Constant.VIP_BUTTON_FOCUS_TXT) ||
                    TextUtils.isEmpty(Constant.VIP_BUTTON_TXT)) {
                    // 如果 Constant 中的值为空，使用远程配置
                    val baseUrlString = BootGuide.getBaseUrl(vipToggleView.remoteUrlKey)
                    try {
                    // The config is expected to be JSON with "focusTxt" and "defTxt". optString
                    // yields an empty string for a missing key, so a missing key blanks that text.
                    if (baseUrlString.isNotEmpty()) {
                        val jsonObject = JSONObject(baseUrlString)
                        val hasFocusText = jsonObject.optString("focusTxt") ?: ""
                        val noFocusText = jsonObject.optString("defTxt") ?: ""
                        vipToggleView.hasFocusText = hasFocusText
                        vipToggleView.noFocusText = noFocusText
                        // 重新赋值 countString 以触发 setTitleText() 调用
                        vipToggleView.countString = vipToggleView.countString
                    }
                    } catch (e: Exception) {
                        // 文案解析失败时保持原有文案
                    }
                } else {
                    // 如果 Constant 中的值不为空，直接使用
                    vipToggleView.hasFocusText = Constant.VIP_BUTTON_FOCUS_TXT
                    vipToggleView.noFocusText = Constant.VIP_BUTTON_TXT
                    // 重新赋值 countString 以触发 setTitleText() 调用
                    vipToggleView.countString = vipToggleView.countString
                }
                
                // 在达到focus的位置显示气泡
                if (!TextUtils.isEmpty(Constant.VIP_BUBBLE_TXT)) {
                    // The bubble appears now only if the VIP button already has focus.
                    if (vipToggleView.hasFocus()) {
                        showBubble(vipToggleView, Constant.VIP_BUBBLE_TXT)
                    } else {
                        hideBubble()
                    }
                } else {
                    hideBubble()
                }
            }
        }
    }

    /**
     * Focuses the first visible button in insertion order and returns the result of requestFocus.
     * It returns false when no button is visible.
     */
    fun requestFocusOnVisible(): Boolean {
        for (entry in buttonViews) {
            if (entry.value.visibility == View.VISIBLE) {
                return entry.value.requestFocus()
            }
        }
        return false
    }

    fun setButtonOnClickListener(type: ButtonType, clickListener: OnClickListener) {
        buttonViews[type]?.setOnClickListener(clickListener)
    }

    /**
     * 在 View 被添加到窗口时执行，注册广播接收器
     */
    override fun onAttachedToWindow() {
        // Turns off clipping on every ancestor ViewGroup so the bubble can draw outside this view.
        // The loop stops at the first parent that is not a ViewGroup.
        super.onAttachedToWindow()
        // 关闭所有祖先 ViewGroup 的 clipChildren 和 clipToPadding
        var parent = this.parent
        while (parent is ViewGroup) {
            val parentGroup = parent
            parentGroup.clipChildren = false
            parentGroup.clipToPadding = false
            parent = parentGroup.parent
        }
        vipUpdatePending = false
        hideBubble()
        // Also clears any earlier pending state and bubble, so each attach starts with the config
        // texts until a new broadcast arrives.
        LocalBroadcastManager.getInstance(context.applicationContext)
            .registerReceiver(vipBubbleReceiver, IntentFilter("com.renrofen.vip.bubble.update"))
    }

    /**
     * 在 View 被移除前执行，注销广播接收器
     */
    override fun onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow.
        super.onDetachedFromWindow()
        LocalBroadcastManager.getInstance(context.applicationContext)
            .unregisterReceiver(vipBubbleReceiver)
    }

    /**
     * Forwards to the button; nothing happens for a type that was never added.
     */
    fun setButtonOnFocus(type: ButtonType, r: Runnable) {
        buttonViews[type]?.setOnFocus(r)
    }

    fun setButtonSelected(type: ButtonType, selected: Boolean) {
        buttonViews[type]?.setSelect(selected)
    }

    /**
     * Returns true only when the button's visibility actually flips. Showing a GONE button or
     * hiding a VISIBLE one gives true; an INVISIBLE button gives false either way.
     */
    fun showButton(
        type: ButtonType,
        show: Boolean,
        requestFocusOnShow: Boolean = false,
        productId: String? =""
    ): Boolean {
        // Focus is read before any visibility changes, so if the set held focus on a button about
        // to be hidden, the newly shown button takes it over.
        val hasFocus = hasFocus()
        Logger2.TvLogHelper.debug("ButtonSetView", "showButton ${type} $show $requestFocusOnShow")
        var change = false
        val view = buttonViews[type]
        if (view != null) {
            // lastShow is true when the current state is the opposite of the requested one. With
            // show=true it checks for GONE, and with show=false it checks for VISIBLE.
            val lastShow = view.visibility == if (show) {View.GONE} else {View.VISIBLE}
            change = lastShow
            view.visibility = if (show) View.VISIBLE else View.GONE
            if (show && (requestFocusOnShow || hasFocus)) {
                view.requestFocus()
            }
            // Showing one button hides every other one. clearAnimation stops any animation still
            // running on those buttons.
            if (show) {
                for (entry in buttonViews) {
                    Logger2.TvLogHelper.debug("ButtonSetView", "gone other ${type} ${entry.key}")
                    if (entry.key != type) {
                        entry.value.clearAnimation()
                        entry.value.visibility = View.GONE
                    }
                }
            }
            if (view is FocusToggleViewV7) {
                try {
                    // Picks the VIP text from three cases. A filtered product gets the config
                    // texts and no bubble. A pending update with non-empty Constant texts uses
                    // those. Any other case uses the config texts when the config is non-empty.
                    if (view.buttonType == ButtonType.VIP) {
                        // 存储 productId 到 View 的 tag 中
                        view.tag = productId
                        
                        // 检查 productId 是否在 vipProductIds 中
                        val shouldHideBubble = matchesProductId(productId, vipProductIds)
                        
                        if (shouldHideBubble) {
                            // 如果在 vipProductIds 中，隐藏气泡并使用远程配置的文案
                            hideBubble()
                            // A parse failure here is caught below, and the texts set earlier stay
                            // in place.
                            val baseUrlString = BootGuide.getBaseUrl(view.remoteUrlKey)
                            if (baseUrlString.isNotEmpty()) {
                                val jsonObject = JSONObject(baseUrlString)
                                val hasFocusText = jsonObject.optString("focusTxt") ?: ""
                                val noFocusText = jsonObject.optString("defTxt") ?: ""
                                view.hasFocusText = hasFocusText
                                view.noFocusText = noFocusText
                            }
                        } else if (vipUpdatePending &&
                            !TextUtils.isEmpty(Constant.VIP_BUTTON_FOCUS_TXT) &&
                            !TextUtils.isEmpty(Constant.VIP_BUTTON_TXT) &&
                            !shouldHideBubble) {
                            // Reassigning countString to itself makes the view redraw its title
                            // with the new texts.
                            view.hasFocusText = Constant.VIP_BUTTON_FOCUS_TXT
                            view.noFocusText = Constant.VIP_BUTTON_TXT
                            // 重新赋值 countString 以触发 setTitleText() 调用
                            view.countString = view.countString
                        } else {
                            val baseUrlString = BootGuide.getBaseUrl(view.remoteUrlKey)
                            if (baseUrlString.isNotEmpty()) {
                                val jsonObject = JSONObject(baseUrlString)
                                val hasFocusText = jsonObject.optString("focusTxt") ?: ""
                                val noFocusText = jsonObject.optString("defTxt") ?: ""
                                view.hasFocusText = hasFocusText
                                view.noFocusText = noFocusText
                                // 重新赋值 countString 以触发 setTitleText() 调用
                                view.countString = view.countString
                            }
                        }
                    }
                } catch (e: Exception) {
                    // 文案解析失败时保持原有文案
                }
            }
        }
        // This runs even when the type was never added, so the set's visibility always follows its
        // buttons.
        updateVisibility()
        return change
    }
}
