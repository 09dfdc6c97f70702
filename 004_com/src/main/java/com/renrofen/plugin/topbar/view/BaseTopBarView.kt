/*
 * Abstract RelativeLayout base for the top bar's buttons: subclasses supply binding, refresh,
 * focus handling and the left button, while this class owns the shared width and animation logic.
 * Two string modes ("0" or "1") and a private flag for whether the parent bar is visible drive
 * everything. updateModes, changeTopBarViewVisible and setViewFocus each update that state and
 * then call changeTopBarBtnMode, which switches the first tagged button and the root between a
 * 136px and a 72px width. playAnimation separately expands the view to 391x244 or collapses it,
 * fading a companion view in step.
 */
package com.renrofen.plugin.topbar.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.renrofen.log.TvLogHelper
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.details.view.SelectorView
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.utils.SystemUtils
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

/**
 * 描述: TopBar组件基类
 */
abstract class BaseTopBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Starts false and is set true by changeTopBarViewVisible(true) or setViewFocus(true); only
     * changeTopBarViewVisible(false) sets it back. changeTopBarBtnMode and the collapse width in
     * playAnimation both read it.
     */
    private var topBarParentVisible: Boolean = false

    abstract fun bind(listener: ItemFocusListener, target: ISensorTarget?, sort: Int)

    open fun onUnbind() {}

    /**
     * Called once when the bar that holds this view goes away.
     */
    open fun onDestroy() {}

    open fun clearViewCache() {}

    /**
     * The default looks the view up again with findViewById on every call, so nothing is cached
     * unless a subclass overrides this.
     */
    open fun getCachedView(id: Int): View? = findViewById(id)

    open fun onBind() {}

    abstract fun refresh()

    open fun onShown() {}

    open fun onHidden() {}

    abstract fun getDownFocusStatus(): Boolean

    /**
     * 获取左侧按钮【按钮和多个子按钮布局时】
     */
    abstract fun getLeftBtnView(): View?

    /**
     * 模式[0则表示无样式显示][1表示常态选中未获焦焦点图标显示]
     */
    var focusMode: String = FOCUS_MODE_ENABLED

    /**
     * Any value other than "0" counts as enabled, including unexpected strings.
     */
    val isFocusEnabled: Boolean
        get() = focusMode != FOCUS_MODE_DISABLED

    /**
     * 模式[1：常态正常展示未获焦点图标][0：失去焦点前隐藏焦点]
     */
    var defMode: String = MODE_ENABLED

    /**
     * 调整左侧按钮的左边距
     */
    fun changeBtnLayoutParams(leftStatus: Boolean) {
        // The left button's layout params are cast to RelativeLayout.LayoutParams, so that button
        // must sit directly in a RelativeLayout or the cast throws; getLeftBtnView is called up to
        // three times and must return the same view each time.
        TvLogHelper.debug(TAG, "changeBtnLayoutParams: visible=$leftStatus")
        if (focusMode == FOCUS_MODE_DISABLED) return
        if (getLeftBtnView() == null) return
        val leftBtnParent = getLeftBtnView()!!

        val leftBtnLayoutParams = leftBtnParent.layoutParams as LayoutParams

        if (leftStatus) {
            leftBtnLayoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_12px)
            // Reassigning layoutParams makes the view request a new layout, so the margin change
            // takes effect.
            getLeftBtnView()!!.layoutParams = leftBtnLayoutParams

        } else {
            leftBtnLayoutParams.leftMargin = 0
            getLeftBtnView()!!.layoutParams = leftBtnLayoutParams
        }
    }

    /**
     * 同步TopBar显隐状态，隐藏时取消聚焦效果
     */
    fun changeTopBarViewVisible(visible: Boolean) {
        TvLogHelper.debug(TAG, "changeTopBarViewVisible: visible=$visible")

        // changeTopBarBtnMode runs only on a real change, so repeated calls with the same value do
        // not restart the width animation; hiding still clears the focus effect every time.
        if (topBarParentVisible != visible) {
            topBarParentVisible = visible
            changeTopBarBtnMode()
        }
        if (!visible) {
            onFocusChanged(false)
        }

    }

    private fun changeTopBarBtnMode() {
        TvLogHelper.debug(TAG, "changeTopBarBtnMode: topBarParentVisible=$topBarParentVisible  hasFocus()=${hasFocus()}")
        // The recommend and right views keep their widths, so they skip the switching below
        // entirely.
        if ((this is TopBarRecommendView) || this is TopBarRightView) return
        //将所有TopBar子View（按钮）添加TAG, 便于视情况查找使用
        val btn_tag = "tag_top_bar_btn"

        // findViewWithTag returns only the first match; if none is found, every button step below
        // is skipped, but the root width still changes.
        val firstBtnView = this.findViewWithTag<SelectorView>(btn_tag)

        val typeParams = firstBtnView?.layoutParams

        val root = this

        val displayWidth = resources.getDimensionPixelOffset(R.dimen.width_136px)

        if (topBarParentVisible) {
            firstBtnView?.text?.visibility = View.VISIBLE
            typeParams?.width = resources.getDimensionPixelOffset(R.dimen.width_136px)

            //从隐藏模式-->常态显示期间，只展示宽度扩充的动画
            if (root.layoutParams.width < displayWidth) {
                // With one target value, ObjectAnimator reads the start from getWidth() and drives
                // "width" through setWidth below. Because layoutParams.width is -1 or -2 for
                // MATCH_PARENT or WRAP_CONTENT, those roots also animate; a root already at 136px
                // or wider is left unchanged.
                val rootSearchAnim =
                    ObjectAnimator.ofPropertyValuesHolder(
                        root, PropertyValuesHolder.ofInt("width", displayWidth)
                    ).setDuration(300)

                rootSearchAnim.start()
            }

        } else {
            //如果TopBar处于隐藏模式
            if (defMode == MODE_DISABLED) {
                // Hidden bar with defMode "0": the label goes away and both button and root shrink
                // to 72px with an animation.
                firstBtnView?.text?.visibility = View.GONE
                typeParams?.width = resources.getDimensionPixelOffset(R.dimen.width_72px)
                val rootSearchAnim =
                    ObjectAnimator.ofPropertyValuesHolder(
                        root, PropertyValuesHolder.ofInt("width", resources.getDimensionPixelOffset(R.dimen.width_72px))
                    ).setDuration(300)

                rootSearchAnim.start()

            } else {
                // Hidden bar with defMode "1": the full 136px width is set at once, with no
                // animation.
                firstBtnView?.text?.visibility = View.VISIBLE

                typeParams?.width = resources.getDimensionPixelOffset(R.dimen.width_136px)

                val layoutParams = root.layoutParams

                layoutParams.width = resources.getDimensionPixelOffset(R.dimen.width_136px)

                root.layoutParams = layoutParams
            }
        }

        // Assigning the params back applies the width change made to typeParams above.
        firstBtnView?.layoutParams = typeParams

        if (this is TopBarMyView) {
            this.changeUserInfo(true)
        }

    }


    /**
     * 播放焦点展开/收起动画
     */
    @SuppressLint("ObjectAnimatorBinding", "Recycle")
    fun playAnimation(openView: View, visible: Boolean = true) {
        // Expanding targets 391x244. Collapsing targets a 60px height and a width chosen in order:
        // 360px for the recommend view, 136px while the parent is visible, 72px when defMode is
        // "0", else 136px. For example, a hidden bar with defMode "0" collapses to 72x60. A
        // focusMode of "0" returns before any change.
        TvLogHelper.debug(
            TAG, "playAnimation: visible=$visible "
        )
        if (focusMode == FOCUS_MODE_DISABLED) return

        // On collapse, openView is hidden at once so it never shows during the 300ms shrink.
        if (!visible) openView.visibility = View.INVISIBLE

        val animW: Int
        val animH: Int
        if (visible) {
            animW = resources.getDimensionPixelOffset(R.dimen.width_391px)
            animH = resources.getDimensionPixelOffset(R.dimen.height_244px)

        } else {
            animW = when {
                this is TopBarRecommendView -> {
                    resources.getDimensionPixelOffset(R.dimen.width_360px)
                }
                topBarParentVisible -> {
                    resources.getDimensionPixelOffset(R.dimen.width_136px)
                }
                defMode == MODE_DISABLED -> {
                    resources.getDimensionPixelOffset(R.dimen.width_72px)
                }
                else -> {
                    resources.getDimensionPixelOffset(R.dimen.width_136px)
                }
            }
            animH = resources.getDimensionPixelOffset(R.dimen.height_60px)
        }

        //topBar宽度设置
        val halfLinImg =
            PropertyValuesHolder.ofInt(
                "width",
                animW
            )

        //当前view是否可见[透明度]
        val alphaPV =
            PropertyValuesHolder.ofFloat("alpha", if (visible) 1.0f else 0.0f)
        // openView fades over 100ms while this view resizes over 300ms; both animate through the
        // setWidth and setHeight setters.
        val pvh =
            PropertyValuesHolder.ofInt(
                "height",
                animH
            )

        //底下投影渐变效果
        ObjectAnimator.ofPropertyValuesHolder(openView, alphaPV).setDuration(100).start()

        //topBar背景宽度渐变
        val anim2 = ObjectAnimator.ofPropertyValuesHolder(this, halfLinImg, pvh).setDuration(300)

        anim2.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
                TvLogHelper.debug(TAG, "onAnimationRepeat: ")
            }


            // hasFocus is checked when the animation ends, so if focus comes back during a
            // collapse, openView stays INVISIBLE instead of GONE.
            override fun onAnimationEnd(animation: Animator?) {
                TvLogHelper.debug(
                    TAG, "onAnimationEnd: visible=$visible " + "   " + "hasFocus()=${hasFocus()}"
                )
                //收起且无焦点时隐藏openView
                if (!visible && !hasFocus()) openView.visibility = View.GONE

            }

            override fun onAnimationCancel(animation: Animator?) {
                TvLogHelper.debug(TAG, "onAnimationCancel: ")
            }

            override fun onAnimationStart(animation: Animator?) {
                TvLogHelper.debug(TAG, "onAnimationStart: ")
                if (visible) openView.visibility = View.VISIBLE
            }
        })

        anim2.start()

    }

    /**
     * Collapses the open view: the same animation as playAnimation with visible false.
     */
    fun playHideAnimation(openView: View, visible: Boolean = false) {
        // Passing true here makes this an expand rather than a collapse.
        playAnimation(openView, visible)
    }

    fun updateModes(defMode: String?, focusMode: String?) {
        // Null or empty arguments keep the current modes. Memory-limited mode or a global switch
        // of "0" forces focusMode to "0" whatever was passed; for example, updateModes(null, "1")
        // with the switch at "0" leaves focusMode "0". changeTopBarBtnMode then always runs, even
        // when nothing changed.
        val systemFocusGlobal = SystemConfig.lazyInstance.focusSwitch()
        if (!defMode.isNullOrEmpty()) this.defMode = defMode
        if (!focusMode.isNullOrEmpty()) this.focusMode = focusMode

        if (SystemUtils.isMemoryLimitedMode()){
            this.focusMode = FOCUS_MODE_DISABLED
        }

        //焦点框开关
        if (systemFocusGlobal == FOCUS_MODE_DISABLED) {
            this.focusMode = FOCUS_MODE_DISABLED
        }

        changeTopBarBtnMode()
    }

    /**
     * topBarItem焦点变化时调用
     */
    abstract fun onFocusChanged(isFocus: Boolean)

    /**
     * 修改topbar View聚焦状态
     */
    fun setViewFocus(isFocus: Boolean) {
        // Gaining focus marks the parent visible, but losing it does not clear that flag. With
        // focus disabled, only the width switch runs and onFocusChanged is never called.
        // Otherwise, the width is switched only on gaining focus with defMode "0", and
        // onFocusChanged always runs.
        TvLogHelper.debug(TAG, "setViewFocus: hasFocus=$isFocus")

        if (isFocus) {
            topBarParentVisible = true
        }
        if (focusMode == FOCUS_MODE_DISABLED) {
            changeTopBarBtnMode()
        } else {

            if (isFocus && defMode == MODE_DISABLED) {
                changeTopBarBtnMode()
            }
            onFocusChanged(isFocus)
        }
    }


    /**
     * 修改TopBar Item宽度
     */
    fun setWidth(width: Int) {
        // These setters are the targets of the "width" and "height" animations above; layoutParams
        // must already be set, because it is dereferenced without a null check.
        layoutParams.width = width
        requestLayout()
    }

    /**
     * 修改TopBar Item高度
     */
    fun setHeight(height: Int) {
        layoutParams.height = height
        requestLayout()
    }

    /**
     * Builds a JSON object whose keys are all empty strings except playSource, and passes it to
     * SensorDataSdk.setNextSensorData.
     */
    fun setNextPageJsonObject(playSource: String) {
        val nextPageJsonObject = JSONObject()
        nextPageJsonObject.put("topicID", "")
        nextPageJsonObject.put("topicName", "")
        nextPageJsonObject.put("topicPosition", "")
        nextPageJsonObject.put("thBlockCode", "")
        nextPageJsonObject.put("recommendPosition", "")
        nextPageJsonObject.put("tacticMsg", "")
        nextPageJsonObject.put("dataMsg", "")
        nextPageJsonObject.put("masterplateid", "")
        nextPageJsonObject.put("playSource", playSource)
        nextPageJsonObject.put("firstLevelPanelID", "")
        nextPageJsonObject.put("firstLevelPanelName", "")
        nextPageJsonObject.put("secondLevelPanelID", "")
        nextPageJsonObject.put("secondLevelPanelName", "")
        SensorDataSdk.setNextSensorData(nextPageJsonObject)
    }

    companion object {
        private const val TAG = "BaseTopBarView"

        /**
         * Both constant pairs use the same "0"/"1" strings: defMode is checked against
         * MODE_DISABLED, while focusMode and the global switch are checked against
         * FOCUS_MODE_DISABLED.
         */
        const val MODE_ENABLED = "1"
        const val MODE_DISABLED = "0"
        const val FOCUS_MODE_DISABLED = "0"
        const val FOCUS_MODE_ENABLED = "1"

    }
}
