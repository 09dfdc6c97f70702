/*
 * Shows a full-screen popup over the player that offers login to unlock an exclusive definition,
 * and reports its exposure and clicks to analytics. attachToPlayer must run before showWindow: it
 * inflates the layout, wires both login controls to handleLogin and sizes the window. showWindow
 * displays the window and focuses whichever login control is visible. It also sets the player's
 * show-view state and schedules the auto-dismiss. handleLogin stores the exclusive definition and
 * opens the login dialog through DefinitionLoginGate. dismiss undoes the show-view state and
 * cancels any pending auto-dismiss, and dispatchKeyEvent keeps remote keys inside the window while
 * it shows.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cms.bean.DefinitionConfig
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.player.player.KeyListener
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.plugin.player.player.util.PlayerSettingUtil
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.events.PageExposureEvent
import com.renrofen.utils.ScreenUtils2
import com.renrofen.utils.VideoDefinitionUtils

class DefinitionLoginWindow : PopupWindow(), KeyListener {

    companion object {
        private const val TAG = "DefinitionLoginWindow"
    }

    private var playerView: NewTVLauncherPlayerView? = null
    private var context: Context? = null
    private var rootLayout: RelativeLayout? = null
    /**
     * Supplied by the caller; when it is null, handleLogin opens no dialog but still reports the
     * click.
     */
    var promptConfig: DefinitionConfig.PlayLoginPromptConfig? = null

    private var loginView: View? = null
    private var tipText: TextView? = null
    private var loginIcon: ImageView? = null
    /**
     * Its definition feeds both the tip label in showWindow and the value stored under
     * "loginTempDefinition" on click.
     */
    var exclusiveConfig: DefinitionConfig.LoginExclusiveDefinitionConfig? = null
    /**
     * Created on the first click and reused for later clicks.
     */
    private var loginReporter: DefinitionLoginGate? = null

    /**
     * Lazy so that showWindow's postDelayed and dismiss's removeCallbacks use the same Runnable
     * instance, which removal matches by identity.
     */
    private val dismissRunnable by lazy {
        Runnable {
            TvLogHelper.info(TAG, "dismiss")
            this@DefinitionLoginWindow.dismiss()
        }
    }

    private fun handleLogin() {
        val config = promptConfig
        if (config != null) {
            // Written before the dialog opens; if exclusiveConfig is null, null is stored.
            StorageManager.getConfig().put("loginTempDefinition", exclusiveConfig?.definition)

            if (loginReporter == null) {
                loginReporter = DefinitionLoginGate(playerView, "from_definition_login_window")
            }
            loginReporter?.showLoginDialog(config.loginMethod)

            // Only the "halfscreen" method closes this window; other methods leave it showing
            // behind the dialog.
            if (config.loginMethod == "halfscreen") {
                dismiss()
            }
        }

        // 上报点击
        val currentContext = context
        val player = playerView
        if (currentContext != null) {
            // Live playback is reported with a fixed label; otherwise the first non-null of the
            // three content objects is reported, and nothing is reported without a current video.
            if (player != null && player.isLiving()) {
                SensorIntelligentItemLog.reportPlayerClick(currentContext, "直播", "立即登录", "按钮")
            } else {
                player?.mCurrentVideoDataStruct?.let {
                    val content = it.tencentContent ?: it.txProgramCollectionContent ?: it.raceContent
                    SensorIntelligentItemLog.reportPlayerClick(currentContext, content, "立即登录", "按钮")
                }
            }
        }
    }

    /**
     * The text login view wins over the icon; showWindow normally leaves only one of them visible.
     */
    private fun findFocusableView(): View? {
        return when {
            loginView?.visibility == View.VISIBLE -> loginView
            loginIcon?.visibility == View.VISIBLE -> loginIcon
            else -> null
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Resets the show-view value that showWindow set to 15.
        playerView?.setShowView(0)
        playerView?.removeCallbacks(dismissRunnable)
    }

    /**
     * Keys pass through the DML key mapper first, so remapped remote keys are matched. Back is
     * consumed on both down and up but dismisses only on up. Enter and centre go to the root
     * layout, and codes 19 to 22 (D-pad up, down, left, right) are swallowed so focus cannot
     * leave. When the window is not showing, or for any other key, false lets the player handle
     * it.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.let { key ->
            when (SystemConfig.getDmlCenter().getKeyMapper(key)) {
                KeyEvent.KEYCODE_BACK -> {
                    if (isShowing) {
                        if (event.action == KeyEvent.ACTION_UP) dismiss()
                        return true
                    }
                }
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    if (isShowing) {
                        // The root layout routes the key to its focused child, which fires that
                        // control's click listener.
                        rootLayout?.dispatchKeyEvent(key)
                        return true
                    }
                }
                19, 20, 21, 22 -> {
                    if (isShowing) return true
                }
            }
        }
        return false
    }

    fun attachToPlayer(playerView: NewTVLauncherPlayerView) {
        this.playerView = playerView
        val ctx = playerView.context
        this.context = ctx

        // Inflated with no parent, so the window size is set explicitly below to the full screen.
        rootLayout = LayoutInflater.from(ctx).inflate(com.renrofen.cboxtv.R.layout.layout_definition_login, null) as RelativeLayout
        loginView = rootLayout?.findViewById(tv.newtv.sport.R.id.login)
        tipText = rootLayout?.findViewById(com.renrofen.user.R.id.tv)
        loginIcon = rootLayout?.findViewById(com.renrofen.cboxtv.R.id.iv_login)

        loginView?.setOnClickListener { handleLogin() }
        loginIcon?.setOnClickListener { handleLogin() }

        contentView = rootLayout
        width = ScreenUtils2.getScreenWidth()
        height = ScreenUtils2.getScreenHeight()
        setBackgroundDrawable(BitmapDrawable())
    }

    /**
     * shortTip "1" or "3" shows the text button; any other value, including null, hides it.
     * showWindow overrides this whenever a player login config exists.
     */
    fun updateLoginViewVisibility(shortTip: String?) {
        when (shortTip) {
            "1", "3" -> loginView?.visibility = View.VISIBLE
            else -> loginView?.visibility = View.GONE
        }
    }

    fun showWindow() {
        showAtLocation(playerView, 0, 0, 0)
        // Focus is requested again after the config branch below, because it may swap which
        // control is visible.
        findFocusableView()?.requestFocus()
        playerView?.setShowView(15)

        val config = PlayerSettingUtil.getPlayerLoginConfig()
        if (config != null) {
            // A tipTime of 0 falls back to 10 seconds; e.g. tipTime 5 posts the dismiss after 5000
            // ms. Without a config there is no auto-dismiss.
            val dismissTime = if (config.tipTime == 0) 10 else config.tipTime
            TvLogHelper.info(TAG, "show time:$dismissTime")
            playerView?.postDelayed(dismissRunnable, dismissTime * 1000L)
        }

        exclusiveConfig?.let {
            val label = VideoDefinitionUtils.getDefinitionLabel(it.definition)
            tipText?.text = "登录后免费观看${label}清晰度"
        }

        PlayerSettingUtil.getPlayerLoginConfig()?.let { cfg ->
            if (!TextUtils.isEmpty(cfg.buttonImg)) {
                val imageUrl = cfg.buttonImg
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(loginIcon, context, imageUrl).setHasCorner(true))
                loginIcon?.visibility = View.VISIBLE
                loginView?.visibility = View.GONE
            } else {
                loginIcon?.visibility = View.GONE
                loginView?.visibility = View.VISIBLE
            }
            findFocusableView()?.requestFocus()
        }

        // 上报弹窗曝光
        val currentContext = context
        if (currentContext != null) {
            val sensor = SensorDataSdk.getSensorTarget(currentContext)
            val isLiving = playerView?.isLiving() == true
            // Remain empty strings when no content object is found.
            var pageId = ""
            var pageName = ""

            if (isLiving) {
                // toString on a null value yields "null", so a missing liveInfo reports that text
                // rather than an empty string.
                pageId = playerView?.liveInfo?.contentId.toString()
                pageName = playerView?.liveInfo?.title.toString()
            } else {
                playerView?.mCurrentVideoDataStruct?.let {
                    val tencentContent = it.tencentContent
                    val programContent = it.txProgramCollectionContent
                    val raceContent = it.raceContent
                    when {
                        tencentContent != null -> {
                            pageId = tencentContent.seriessubId
                            pageName = tencentContent.title
                        }
                        programContent != null -> {
                            pageId = programContent.contentId ?: ""
                            pageName = programContent.title ?: ""
                        }
                        raceContent != null -> {
                            pageId = raceContent.contentId
                            pageName = raceContent.title
                        }
                    }
                }
            }

            // The exposure event is sent only when a sensor target exists for this context.
            if (sensor != null) {
                PageExposureEvent(sensor).apply {
                    scene = "definitionPopup"
                    this.pageName = pageName
                    this.pageId = pageId
                    track(currentContext)
                }
            }
        }
    }
}
