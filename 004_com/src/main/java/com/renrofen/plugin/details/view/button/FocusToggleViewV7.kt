/*
 * Shows a focusable button whose label, label color and background image follow four states built
 * from focus and a selected flag. Each change of focus, selection or countString posts
 * changeResource, which picks one of four sets of text, color and image id. Images can instead
 * come from stateDrawable, a RemoteDrawable drawing into the same background view; adding state
 * URLs or a resource state switches the per-state image ids off. refresh re-applies the current
 * state and then reads JSON through BootGuide for remoteUrlKey and remoteSelectUrlKey, overwriting
 * texts and colors and registering image URLs per state.
 */
package com.renrofen.plugin.details.view.button

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.renrofen.MainThreadPoster
import com.renrofen.cms.BootGuide
import com.renrofen.components.widget.RemoteDrawable
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.FocusScaleAnimator

import org.json.JSONException
import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

class FocusToggleViewV7 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    View.OnFocusChangeListener, Selectable {

    companion object {
        const val TAG = "FocusToggleViewV7"
    }

    /**
     * Read through the getter, the unfocused label gets countString in front; the two selected
     * labels get no such prefix.
     */
    var noFocusText: String = ""
        get() {
            return countString + field
        }

    var noFocusSelectText: String = ""

    /**
     * Same countString prefix as noFocusText, used in the focused, unselected state.
     */
    var hasFocusText: String = ""
        get() {
            return countString + field
        }

    var hasFocusSelectText: String = ""

    /**
     * Image ids per state; 0 means no image, and changeResource then leaves whatever image is
     * showing in place.
     */
    var noFocusNormalId: Int = 0
    var noFocusSelectId: Int = 0

    var hasFocusNormalId: Int = 0
    var hasFocusSelectId: Int = 0

    var noFocusTextColor: Int = Color.WHITE
    var noFocusTextSelectColor: Int = Color.WHITE

    var hasFocusTextColor: Int = Color.WHITE
    var hasFocusTextSelectColor: Int = Color.WHITE


    /**
     * Run only when focus is gained, right after the grow animation starts.
     */
    private var onFocus: Runnable? = null

    /*远程配置针对每个FocusToggleView特有的键值*/
    var remoteUrlKey: String = ""
    /*选中状态下是 远程配置下针对每个FocusToggleView特有的键值*/
    var remoteSelectUrlKey: String = ""
    /**
     * Its canSelect decides whether loadRemoteConfig reads the selected-state key at all.
     */
    var buttonType: ButtonType = ButtonType.PLAY

    /**
     * Once true, setImageResource returns early, so the per-state image ids stop applying and
     * stateDrawable alone drives the background.
     */
    private var disableSetImageResource = false

    private val stateDrawable = RemoteDrawable()

    /**
     * changeResource reads this flag through isSelect; setSelect keeps it in step with
     * View.isSelected.
     */
    private var select = false

    /**
     * Setting it posts a redraw so the new prefix shows, e.g. countString "3 " with noFocusText
     * "Episodes" displays "3 Episodes".
     */
    var countString: String = ""
        set(value) {
            field = value
            refreshState(hasFocus())
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_focus_toggle_view_v7, this, true)
        this.isFocusable = true
        this.isClickable = true
        // Lets child views draw outside this view's bounds.
        this.clipChildren = false
        this.isFocusableInTouchMode = true
        this.onFocusChangeListener = this
        // Points stateDrawable at the same image view that setImageResource changes.
        setDrawableTarget(findViewById(R.id.id_bg_img))
    }


    override fun isSelect(): Boolean {
        return select
    }

    protected fun disableImageResource(disable: Boolean) {
        // Clearing must come before the flag is set: with the flag set first, this call would
        // return early and leave the old resource image showing.
        setImageResource(0)
        disableSetImageResource = disable
    }

    private fun refreshState(hasFocus: Boolean) {
        // The posted task reads the state fields when it runs, not when posted, so several quick
        // changes all end in the latest state.
        MainThreadPoster.getInstance().post {
            changeResource(hasFocus)
        }
    }

    private fun changeResource(hasFocus: Boolean) {
        TvLogHelper.debug(
            TAG,
            "changeResource buttonType = $buttonType hasFocus = $hasFocus, isSelect = ${isSelect()} mDisableSetImageResource = $disableSetImageResource"
        )
        // Picks one of four sets, e.g. focused and selected uses hasFocusSelectText,
        // hasFocusTextSelectColor and hasFocusSelectId; the image step is skipped when the id is 0
        // or images are disabled.
        if (hasFocus) {
            if (isSelect()) {
                findViewById<TextView>(R.id.id_btn_text).text = hasFocusSelectText
                findViewById<TextView>(R.id.id_btn_text).setTextColor(hasFocusTextSelectColor)
                if (hasResource(hasFocusSelectId) && !disableSetImageResource)
                    this.setImageResource(hasFocusSelectId)
            } else {
                findViewById<TextView>(R.id.id_btn_text).text = hasFocusText
                findViewById<TextView>(R.id.id_btn_text).setTextColor(hasFocusTextColor)
                if (hasResource(hasFocusNormalId) && !disableSetImageResource)
                    this.setImageResource(hasFocusNormalId)
            }
        } else {
            if (isSelect()) {
                findViewById<TextView>(R.id.id_btn_text).text = noFocusSelectText
                findViewById<TextView>(R.id.id_btn_text).setTextColor(noFocusTextSelectColor)
                if (hasResource(noFocusSelectId) && !disableSetImageResource)
                    this.setImageResource(noFocusSelectId)
            } else {
                findViewById<TextView>(R.id.id_btn_text).text = noFocusText
                findViewById<TextView>(R.id.id_btn_text).setTextColor(noFocusTextColor)
                if (hasResource(noFocusNormalId) && !disableSetImageResource)
                    this.setImageResource(noFocusNormalId)
            }
        }
    }

    /*从远程配置获取图片地址*/
    private fun loadRemoteConfig() {
        /*加载的时候，只需要添加结果不为空的状态*/
        var state = ArrayList<Int>()
        // Kept parallel to state: each state code is added together with its image URL, in the
        // same order.
        var urls = ArrayList<String>()
        /*这个字符串用来存储请求出来的远程配置（没选中状态下）*/
        var result = ""
        //这个字符串用来存储请求出来的远程配置（选中状态下）
        var resultSelect = ""
        TvLogHelper.debug(TAG, "buttonType = $buttonType ,remoteUrlKey = $remoteUrlKey ,remoteSelectUrlKey = $remoteSelectUrlKey")
        if (remoteUrlKey.isNotEmpty()) {
            //这个是普通状态的远程加载url获取
            result = BootGuide.getBaseUrl(remoteUrlKey)
            TvLogHelper.debug(TAG, "buttonType = $buttonType ,remoteUrlKey = $remoteUrlKey ,parserImageUrl result = $result")
            // If the JSON fails to parse, nothing from this block is applied, since JSONObject
            // throws before any field is set; a missing key comes back from optString as an empty
            // string and still overwrites the text.
            if (result.isNotEmpty()) try {
                val jsonObject = JSONObject(result)
                val focusImg = jsonObject.optString("focusImg") ?: ""
                val defImg = jsonObject.optString("defImg") ?: ""
                val focusTxt = jsonObject.optString("focusTxt") ?: ""
                val defTxt = jsonObject.optString("defTxt") ?: ""
                val focusTxtColor = jsonObject.optString("focusTxtColor") ?: ""
                val defTxtColor = jsonObject.optString("defTxtColor") ?: ""
                hasFocusText = focusTxt
                noFocusText = defTxt
                hasFocusTextColor = parseColorOr(focusTxtColor, hasFocusTextColor)
                noFocusTextColor = parseColorOr(defTxtColor, noFocusTextColor)
                // State codes for stateDrawable: 1 focused, 0 unfocused, 3 selected and focused, 2
                // selected and unfocused.
                state.add(1)//获取焦点
                state.add(0)//未获取焦点
                urls.add(focusImg)
                urls.add(defImg)
            } catch (e: JSONException) {
                TvLogHelper.debug(TAG, "buttonType = $buttonType ,remoteUrlKey = $remoteUrlKey ,invalid config: ${e.message}")
            }
        }
        // Selected-state config is read only for button types that can be selected.
        if (buttonType.canSelect && remoteSelectUrlKey.isNotEmpty()) {
//            这个是选中状态下的远程加载url获取
            resultSelect = BootGuide.getBaseUrl(remoteSelectUrlKey)
            TvLogHelper.debug(TAG, "buttonType = $buttonType ,remoteSelectUrlKey = $remoteSelectUrlKey , resultSelect = $resultSelect")
            if (resultSelect.isNotEmpty()) try {
                val jsonObject = JSONObject(resultSelect)
                val focusImg = jsonObject.optString("focusImg") ?: ""
                val defImg = jsonObject.optString("defImg") ?: ""
                val focusTxt = jsonObject.optString("focusTxt") ?: ""
                val defTxt = jsonObject.optString("defTxt") ?: ""
                val focusTxtColor = jsonObject.optString("focusTxtColor") ?: ""
                val defTxtColor = jsonObject.optString("defTxtColor") ?: ""
                hasFocusSelectText = focusTxt
                noFocusSelectText = defTxt
                hasFocusTextSelectColor = parseColorOr(focusTxtColor, hasFocusTextSelectColor)
                noFocusTextSelectColor = parseColorOr(defTxtColor, noFocusTextSelectColor)
                state.add(3)//选中+获取焦点
                state.add(2)//选中+未获取焦点
                urls.add(focusImg)
                urls.add(defImg)
            } catch (e: JSONException) {
                TvLogHelper.debug(TAG, "buttonType = $buttonType ,remoteSelectUrlKey = $remoteSelectUrlKey ,invalid config: ${e.message}")
            }
        }

        // With neither key set or both blocks failing, stateDrawable and the image-id flag are
        // left untouched.
        if (state.isNotEmpty() && urls.isNotEmpty()) {
            addStateUrls(state.toTypedArray(), urls.toTypedArray())
        }
    }

    /**
     * Unlike the URL and resource adders, this does not disable the per-state image ids.
     */
    fun addStateDrawable(state: Int, drawable: Drawable?) {
        stateDrawable.addStateDrawable(state, drawable)
    }

    fun addStateDrawableRes(context: Context, state: Int, resId: Int) {
        disableImageResource(true)
        stateDrawable.addStateDrawable(context, state, resId)
    }

    /**
     * Also leaves the per-state image ids enabled.
     */
    fun addStateDrawables(context: Context, stateList: Array<Int>,
                          drawable: Array<Int>) {
        stateDrawable.addStateDrawable(context, stateList, drawable)
    }

    fun addStateUrl(state: Int, url: String) {
        addStateUrlWithFlag(state, url, false)
    }

    /**
     * Disables the per-state image ids first, so from now on only stateDrawable sets the
     * background.
     */
    fun addStateUrlWithFlag(state: Int, url: String?, flag: Boolean?) {
        disableImageResource(true)
        stateDrawable.addStateUrl(state, url, flag)
    }

    fun addStateUrls(stateList: Array<Int>, urls: Array<String>) {
        disableImageResource(true)
        stateDrawable.addStateUrl(stateList, urls)
    }

    fun setNormalIds(noFocusId: Int, hasFocusId: Int) {
        this.noFocusNormalId = noFocusId
        this.hasFocusNormalId = hasFocusId
    }

    /**
     * Posts the redraw first, then scales to 1.1 over 400 ms on gain and back to 1 on loss, using
     * the shared FocusScaleAnimator interpolator.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        refreshState(hasFocus)
        if (hasFocus) {
            v?.animate()?.scaleX(1.1f)?.scaleY(1.1f)?.setDuration(400)
                    ?.setInterpolator(FocusScaleAnimator.getInstance().interpolator)
                    ?.start()
            onFocus?.run()
        } else {
            v?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(400)
                    ?.setInterpolator(FocusScaleAnimator.getInstance().interpolator)
                    ?.start()
        }
    }

    /**
     * Honours an exact pixel size from layoutParams while keeping the parent's mode; MATCH_PARENT
     * and WRAP_CONTENT are negative, so they fall back to the parent's size. Example: width 200
     * under a parent spec of AT_MOST 1920 measures against AT_MOST 200.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without layoutParams there is no fixed size to honour, so default measuring applies.
        if (layoutParams == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val width = if (layoutParams.width > 0) layoutParams.width else widthSize
        val height = if (layoutParams.height > 0) layoutParams.height else heightSize

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode),
                MeasureSpec.makeMeasureSpec(height, heightMode))
    }

    public fun setCornerVisible(visible: Boolean) {
        findViewById<UnspecifiedFrameLayout>(R.id.id_corner).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Re-applies the current state, then loads remote config, which can replace texts, colors and
     * image states.
     */
    public fun refresh() {
        refreshState(hasFocus())
        loadRemoteConfig()
    }

    fun setCornerText(text: String) {
        findViewById<TextView>(R.id.id_corner_text).text = text
    }

    fun setDrawableTarget(target: View?) {
        stateDrawable.setDrawableTarget(target)
    }

    fun setOnFocus(onFocus: Runnable?) {
        this.onFocus = onFocus
    }

    /**
     * Once any URL or resource state has been added, this does nothing, so stateDrawable's image
     * is not overwritten.
     */
    fun setImageResource(resId: Int) {
        if (disableSetImageResource) {
            return
        }
        findViewById<AppCompatImageView>(R.id.id_bg_img).setImageResource(resId)
    }

    /**
     * Also sets View.isSelected so the selected drawable state of this view follows, then posts a
     * redraw.
     */
    override fun setSelect(value: Boolean) {
        this.select = value
        this.isSelected = value
        refreshState(hasFocus())
    }

    /**
     * 0 is treated as no resource set.
     */
    private fun hasResource(resId: Int) = resId != 0

    /**
     * Color.parseColor throws IllegalArgumentException on an unknown string; this catches it and
     * keeps the current color, e.g. "#FF0000" gives red while "abc" keeps default.
     */
    private fun parseColorOr(color: String, default: Int): Int =
        try { Color.parseColor(color) } catch (e: RuntimeException) { default }
}
