/*
 * Shows a console popup at the bottom centre of the race-alternate player, binds its buttons, and
 * reports exposure, focus and click events to the sensor SDK. showPopupWindow stores pageId and
 * pageName, binds the buttons, shows the window, restarts the auto-dismiss timer and sends one
 * exposure event. Every later focus or click upload reads those stored fields. A click dismisses
 * the window first, then acts on the button's consoleButtonOrder.button value through
 * ConsoleActionListener or the details route, then logs the click. Keys from the button layout
 * arrive in interruptDispatchKeyEvent, which swallows up/down and edge left/right presses.
 */
package com.renrofen.plugin.player.player.racealternate.window

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.pop.AutoDismissPopupWindow
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.player.player.racealternate.data.RaceAlternateConsoleBtnItemBean
import com.renrofen.plugin.player.player.racealternate.view.RaceAlternateConsoleBtnLayout
import com.renrofen.plugin.player.player.racealternate.view.RaceAlternateConsoleItemBtnView
import com.renrofen.plugin.player.player.racealternate.view.RaceAlternateConsoleLayout
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.playback.ActionRouter
import org.json.JSONObject

class RaceAlternateConsolePopupWindow(val parentView: NewTVLauncherPlayerView?) : AutoDismissPopupWindow(), RaceAlternateConsoleBtnLayout.DispatchKeyListener {

    private var consoleLayout: RaceAlternateConsoleLayout? = null
    private var defaultFocus: DefaultFocus? = null
    /**
     * Set by showPopupWindow before the buttons are bound; uploads fall back to an empty string,
     * so events sent before the first show carry empty page fields.
     */
    private var pageId: String? = null
    private var pageName: String? = null

    init {
        consoleLayout = LayoutInflater.from(parentView?.context).inflate(R.layout.popup_window_race_alternate_channel_console, null) as RaceAlternateConsoleLayout
        consoleLayout?.setOnDispatchKeyListener(this)
        contentView = consoleLayout
        // Width is a fixed dimension taken from the parent's resources; with no parent context it
        // falls back to WRAP_CONTENT.
        width = parentView?.context?.resources?.getDimensionPixelOffset(com.renrofen.user.R.dimen.width_928px)
                ?: ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(BitmapDrawable())
        isFocusable = true
        isOutsideTouchable = true
        // Each key that reaches the content view restarts the auto-dismiss timer. BACK is handled
        // only on ACTION_DOWN, so the matching ACTION_UP falls through unconsumed; all other keys
        // return false.
        contentView.setOnKeyListener { _, keyCode, event ->
            TvLogHelper.error(TAG, "onKeyListener")
            checkKeyEvent()

            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                gone()
                return@setOnKeyListener true
            }
            false
        }
    }


    /**
     * Receives the definition-list and program-list selections; while null, those buttons only
     * dismiss the window and log the click.
     */
    var listener: ConsoleActionListener? = null


    /**
     * Maps the button id to a tracking scene and an action, e.g. "programList" gives scene
     * "player_console_ep" and calls onProgramListSelected. A null or unmatched id leaves the scene
     * empty and runs no action, but the click is still uploaded.
     */
    private fun handleButtonClick(itemBean: RaceAlternateConsoleBtnItemBean?) {
        val name = itemBean?.buttonName ?: ""
        val button = itemBean?.consoleButtonOrder?.button
        var scene = ""
        when (button) {
            "definitionList" -> {
                scene = "player_console_definition"
                listener?.onDefinitionSelected()
            }
            "watchFullSeries" -> {
                scene = "player_console_watch"
                // Only when the host context is NewTvPlayerV2Activity is a playSource parameter
                // queued on the sensor target; this happens before openDetails, so it is already
                // set when the details action is dispatched.
                if (parentView != null && parentView.context != null && parentView.context is NewTvPlayerV2Activity) {
                    val sensorTarget = SensorDataSdk.getSensorTarget(parentView.context)
                    if (sensorTarget != null) {
                        val jsonObject = JSONObject()
                        jsonObject.put("playSource", "轮播")

                        sensorTarget.setNextSensorParam(jsonObject)
                    }
                }
                openDetails(itemBean?.seriesId)
            }
            "programList" -> {
                scene = "player_console_ep"
                listener?.onProgramListSelected()
            }
        }
        uploadPlayerClick(scene,name)
    }


    /**
     * Uses the same id-to-scene mapping as handleButtonClick but triggers no action; it is called
     * only when a button gains focus.
     */
    private fun handleButtonFocus(itemBean: RaceAlternateConsoleBtnItemBean?) {
        val name = itemBean?.buttonName ?: ""
        val button = itemBean?.consoleButtonOrder?.button
        var scene = ""
        when (button) {
            "definitionList" -> {
                scene = "player_console_definition"
            }
            "watchFullSeries" -> {
                scene = "player_console_watch"
            }
            "programList" -> {
                scene = "player_console_ep"
            }
        }
        uploadPlayerFocus(scene,name)
    }

    /**
     * Does nothing when there is no parent or the series id is null or empty.
     */
    private fun openDetails(collectionId: String?) {
        if (parentView != null && !collectionId.isNullOrEmpty()) {
            ActionRouter.dispatchAction(parentView.context, "TX-PS", collectionId, "OPEN_DETAILS")
        }
    }

    /**
     * The item listener handed to the layout is the only path from button views back into this
     * window; defaultFocus is passed through to choose the first or last button as the initial
     * focus.
     */
    private fun setupButtons(pageId: String?, pageName: String?, color: RaceSubContent?, defaultFocus: DefaultFocus? = DefaultFocus.FIRST_BTN_FOCUS) {
        consoleLayout?.bindContent(pageId, pageName, color, object : RaceAlternateConsoleItemBtnView.ItemListener {
            override fun onFocusChange(view: View?, itemBean: RaceAlternateConsoleBtnItemBean?, hasFocus: Boolean) {
                if (hasFocus) {
                    handleButtonFocus(itemBean)
                }
            }

            override fun onClick(view: View?, itemBean: RaceAlternateConsoleBtnItemBean?) {
                // The window is dismissed before the action runs, so the buttons are already
                // cleared and the parent's shown-view is 0 when the listener or details route
                // runs.
                gone()
                handleButtonClick(itemBean)
            }
        }, defaultFocus)
    }


    /**
     * Sent once per successful show; if there is no parent or the SDK returns no sensor target,
     * nothing is reported.
     */
    private fun uploadPageExposure() {
        TvLogHelper.info(TAG, "uploadPageExposure")

        if (parentView == null) {
            TvLogHelper.error(TAG, "uploadPageExposure  parent == null  return ")
            return
        }
        val sensorTarget = SensorDataSdk.getSensorTarget(parentView.context) ?: return
        val jsonObject = JSONObject()
        jsonObject.put("scene", "player_console")
        jsonObject.put("pagename", pageName ?: "")
        jsonObject.put("page_id", pageId ?: "")
        jsonObject.put("msg", "lbConsole|2")
        jsonObject.put("currentPageType", "播放器")
        jsonObject.put("loginMsg", "")
        jsonObject.put("tacticMsg", "")
        jsonObject.put("dataMsg", "")
        sensorTarget.trackEvent("pageExposure", jsonObject)
    }


    //点击
    private fun uploadPlayerClick(scene: String, substanceName: String) {
        // original_* fields describe the page stored by showPopupWindow, while substancename is
        // the pressed button's name; most other fields are sent as empty strings.
        TvLogHelper.info(TAG, "uploadPlayerClick")

        if (parentView == null) {
            TvLogHelper.error(TAG, "uploadPlayerClick  parent == null  return ")
            return
        }
        val sensorTarget = SensorDataSdk.getSensorTarget(parentView.context) ?: return
        val jsonObject = JSONObject()

        jsonObject.put("scene", scene)
        jsonObject.put("original_substanceid", pageId ?: "")
        jsonObject.put("original_substancename", pageName ?: "")
        jsonObject.put("original_substanceType", "TX-LB")
        jsonObject.put("original_firstLevelProgramType", "")
        jsonObject.put("original_secondLevelProgramType", "")
        jsonObject.put("ClickType", "按钮")
        jsonObject.put("actiontype", "")
        jsonObject.put("substanceid", "")
        jsonObject.put("substancename", substanceName)
        jsonObject.put("contentType", "")
        jsonObject.put("payState", "")
        jsonObject.put("cpPayState", "")
        jsonObject.put("dylplayable", "")

        sensorTarget.trackEvent("playerClick", jsonObject)
    }

    /**
     * Builds exactly the same payload as uploadPlayerClick; only the event name "playerFocus"
     * differs.
     */
    private fun uploadPlayerFocus(scene: String, substanceName: String) {
        TvLogHelper.info(TAG, "uploadPlayerFocus")

        if (parentView == null) {
            TvLogHelper.error(TAG, "uploadPlayerFocus  parent == null  return ")
            return
        }
        val sensorTarget = SensorDataSdk.getSensorTarget(parentView.context) ?: return
        val jsonObject = JSONObject()

        jsonObject.put("scene", scene)
        jsonObject.put("original_substanceid", pageId ?: "")
        jsonObject.put("original_substancename", pageName ?: "")
        jsonObject.put("original_substanceType", "TX-LB")
        jsonObject.put("original_firstLevelProgramType", "")
        jsonObject.put("original_secondLevelProgramType", "")
        jsonObject.put("ClickType", "按钮")
        jsonObject.put("actiontype", "")
        jsonObject.put("substanceid", "")
        jsonObject.put("substancename", substanceName)
        jsonObject.put("contentType", "")
        jsonObject.put("payState", "")
        jsonObject.put("cpPayState", "")
        jsonObject.put("dylplayable", "")

        sensorTarget.trackEvent("playerFocus", jsonObject)
    }


    /**
     * Calls super.gone() rather than gone(), because this class's gone() calls dismiss() and would
     * recurse.
     */
    override fun dismiss() {
        consoleLayout?.clearButtons()
        super.gone()
        super.dismiss()
        // 0: no popup is shown over the player any more
        parentView?.setShowView(0)
    }

    override fun gone() {
        dismiss()
    }

    override fun goneTime(): Long {
        return 5000
    }

    /**
     * Returning true consumes the key. Left and right are consumed only when focus sits on the
     * matching edge button, so focus cannot move past either end of the row. Up and down are
     * always consumed, and other keys return false. The timer is restarted for every key, even a
     * null event.
     */
    override fun interruptDispatchKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.error(TAG, "interruptDispatchKeyEvent event=$event")
        checkKeyEvent()

        when (event?.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (consoleLayout?.isLeftEdgeFocused() == true) {
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (consoleLayout?.isRightEdgeFocused() == true) {
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                TvLogHelper.error(TAG, "keyEvent up")
                return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                TvLogHelper.error(TAG, "keyEvent down")
                return true
            }

            else -> {
            }
        }
        return false
    }


    /**
     * Does nothing if the window is already showing or the half-screen cashier is up. Otherwise
     * the page fields are stored before the buttons are bound and the exposure event sent, so both
     * use the new page.
     */
    fun showPopupWindow(pageId: String?, pageName: String?, content: RaceSubContent?, defaultFocus: DefaultFocus? = DefaultFocus.FIRST_BTN_FOCUS) {
        TvLogHelper.error(TAG, "showPopupWindow")
        if (isShowing) return

        if (LoginUtil.isHalfScreenCashierShowing()) {
            TvLogHelper.info(TAG, "HalfScreenCashierShow return")
            return
        }

        this.defaultFocus = defaultFocus
        this.pageId = pageId
        this.pageName = pageName
        setupButtons(pageId, pageName, content, defaultFocus)
        // Lifts the window above the bottom edge by the height_92px dimension, or 0 without a
        // parent context.
        val bottomOffset = parentView?.context?.resources?.getDimensionPixelOffset(com.renrofen.user.R.dimen.height_92px) ?: 0
        showAtLocation(parentView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, bottomOffset)
        // dismiss sets this shown-view value back to 0.
        parentView?.setShowView(26)

        //按键后自动消失计时处理
        checkKeyEvent()
        //数据上报
        uploadPageExposure()

    }

    /**
     * Both callbacks fire after the popup has already been dismissed.
     */
    interface ConsoleActionListener {
        fun onDefinitionSelected()
        fun onProgramListSelected()
    }

    /**
     * Passed to bindContent to pick the button that takes focus first; FIRST_BTN_FOCUS is the
     * default in both entry points.
     */
    enum class DefaultFocus {
        FIRST_BTN_FOCUS,
        LAST_BTN_FOCUS
    }

    companion object {
        const val TAG = "RaceAlternateConsolePopupWindow"
    }
}
