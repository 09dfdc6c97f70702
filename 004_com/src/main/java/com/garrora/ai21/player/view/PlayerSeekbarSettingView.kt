/*
 * Shows the player's bottom settings strip, with tabs for definition, playback speed and a "more"
 * panel for picture proportion and opening/ending skip, and sends the user's choices to shared
 * view models. Setup runs in a fixed order: the layout is inflated, the saved "proportion" and
 * "skip" prefs preselect the toggles, listeners are attached, and then the definition grid is
 * bound and the speed grid is built. Moving focus onto a tab shows its panel and sets that tab's
 * select flag. dispatchKeyEvent and getFocusFromSubDown later read that flag to move D-pad focus
 * between the tabs and the panels. The host picks which tabs are visible, and which one starts
 * focused, through showPlayerSeekBarSettingType.
 */
package com.garrora.ai21.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.garrora.ai21.Ai21Config
import com.garrora.ai21.R
import com.garrora.ai21.bean.SpeedRatio
import com.garrora.ai21.ktx.SupportFrameLayout
import com.garrora.ai21.ktx.inflate
import com.garrora.ai21.ktx.showToast
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.PlayerSeekBarSettingType
import com.garrora.ai21.player.ProgrammeType
import com.garrora.ai21.player.adapter.DefinitionClickListener
import com.garrora.ai21.player.adapter.PlayerSettingDefinitionAdapter
import com.garrora.ai21.player.adapter.PlayerSettingSpeedAdapter
import com.garrora.ai21.player.adapter.SpeedRatioClickListener
import com.garrora.ai21.player.viewmodel.PlayerControllerViewModel
import com.garrora.ai21.player.viewmodel.PlayerDataViewModel
import com.garrora.ai21.sensor.AI21PlayerClickType
import com.garrora.ai21.sensor.SensorTracker
import com.renrofen.aitv2.globel.Logger2
import com.garrora.ai21.utils.getPref
import com.garrora.ai21.utils.setPref
import com.renrofen.extend.dml.SystemConfig
import kotlinx.android.synthetic.main.ai21_layout_player_seekbar_setting.view.*

/**
 * 清晰度/倍速/画面比例/跳过
 */
class PlayerSeekbarSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SupportFrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "PlayerSeekbarSettingView"
    }

    // Optional host callback, null until set. It is told about every speed click and every
    // definition click, including a definition that sends the user to the member center instead of
    // being applied.
    var IPlayerSeekBarSettingLinstener: PlayerSeekBarSettingListener? = null


    // Lazily fetched from the activity's ViewModelProviders under an explicit key, so code that
    // asks with the same key gets the same instance. It throws if the view's context is not a
    // FragmentActivity.
    private val playerDataViewModel: PlayerDataViewModel by lazy {
        val activity = context as? FragmentActivity
            ?: throw IllegalStateException("context must is FragmentActivity")
        ViewModelProviders.of(activity).get(
            "com.garrora.ai21.ktx.ViewModelEXT:" + PlayerDataViewModel::class.qualifiedName,
            PlayerDataViewModel::class.java
        )
    }

    // Fetched the same way as playerDataViewModel and used here only to hide the seek bar view
    // after a choice is made.
    private val playerControllerViewModel: PlayerControllerViewModel by lazy {
        val activity = context as? FragmentActivity
            ?: throw IllegalStateException("context must is FragmentActivity")
        ViewModelProviders.of(activity).get(
            "com.garrora.ai21.ktx.ViewModelEXT:" + PlayerControllerViewModel::class.qualifiedName,
            PlayerControllerViewModel::class.java
        )
    }

    // Created on first use. Its click listener is attached in initListener, but it is only placed
    // on the grid once definition data arrives in initData.
    val definitionAdapter: PlayerSettingDefinitionAdapter by lazy {
        PlayerSettingDefinitionAdapter()
    }

    // Stays null when speed is disabled system-wide, so every use goes through a safe call and the
    // focus code falls back to position 0.
    var speedAdapter: PlayerSettingSpeedAdapter? = null

    init {
        // Must run before any synthetic view reference below, because those lookups resolve
        // against the inflated children of this view.
        inflate(context, R.layout.ai21_layout_player_seekbar_setting, this, true)
        // 获取当前的数据 默认当前画面比例 为全屏 不跳过
        Logger2.log(
            TAG,
            "====画面比例${getPref("proportion", 1)}"
        )
        Logger2.log(TAG, "====跳过${getPref("skip", 0)}")
        // A missing "proportion" pref defaults to 1, which selects full screen. Any other value,
        // for example 0, selects original ratio instead.
        if (getPref("proportion", 1) == 1) {
            setview_full_screen.setSelect(true)
            setview_original_ratio.setSelect(false)
        } else {
            setview_full_screen.setSelect(false)
            setview_original_ratio.setSelect(true)
        }
        // A missing "skip" pref defaults to 0, which selects "no skip". Any non-zero value selects
        // "skip".
        if (getPref("skip", 0) == 0) {
            setview_no_skip.setSelect(true)
            setview_skip.setSelect(false)
        } else {
            setview_no_skip.setSelect(false)
            setview_skip.setSelect(true)
        }
        initListener()
        initData()
    }

    private fun initData() {
        // Each emission replaces the adapter's data and sets the adapter on the grid again, so the
        // grid always shows the latest definition list.
        playerDataViewModel.definitionData.observe(this) {
            Logger2.log(TAG, "=====definitionDataChange")
            definitionAdapter.updateData(it)
            lv_seekbar_setting_definition.setGridAdapter(definitionAdapter)
        }

        // 倍速
        val isSupportSpeed: Boolean = !SystemConfig.getCenter().isSpeedDisabled
        val isSupportSpeed3: Boolean = !SystemConfig.getCenter().isSpeed3Disabled
        Logger2.log(
            TAG,
            "isSupportSpeed=====" + isSupportSpeed + "=====isSupportSpeed3====" + isSupportSpeed3
        )
        // Returning here leaves the speed grid without an adapter and speedAdapter null, so the
        // speed tab's panel stays empty.
        if (!isSupportSpeed) return

        //构建倍速数组
        val speedData: MutableList<SpeedRatio> = ArrayList()
        speedData.add(SpeedRatio(0.5f, "0.5X"))
        speedData.add(SpeedRatio(1f, "1.0X"))
        speedData.add(SpeedRatio(1.25f, "1.25X"))
        speedData.add(SpeedRatio(1.5f, "1.5X"))
        speedData.add(SpeedRatio(2f, "2.0X"))
        if (isSupportSpeed3) {
            speedData.add(SpeedRatio(3f, "3.0X"))
        }

        speedAdapter = PlayerSettingSpeedAdapter(speedData)
        lv_seekbar_setting_speed.setGridAdapter(speedAdapter) //设置适配器
        lv_seekbar_setting_speed.setItemAnimator(null)
        lv_seekbar_setting_speed.setHorizontalSpacing(context.resources.getDimensionPixelOffset(R.dimen.width_10px))

        // A speed click hides the seek bar view, passes the ratio value (for example 1.25f) to the
        // data view model, then notifies the host and records a tracking event.
        speedAdapter?.setOnSpeedRatioClickListener(object : SpeedRatioClickListener {
            override fun onSpeedRatioClick(speedRatio: SpeedRatio) {
                Logger2.log(TAG, "倍速item点击了/.....")
                playerControllerViewModel.hideViews(ChildViewType.SEEK_BAR_VIEW)
                playerDataViewModel.setSpeed(speedRatio.speedRatio)
                IPlayerSeekBarSettingLinstener?.onSpeedRatioChanged(speedRatio)
                SensorTracker.trackEvent(
                    context,
                    playerDataViewModel,
                    AI21PlayerClickType.TYPE_SPEED.value,
                    "【倍速播放-${speedRatio.name}】",
                    null
                )
            }
        })
    }

    private fun initListener() {
        // Proportion values 1 (full screen) and 0 (original) match the values that init and the
        // focus code test against the "proportion" pref. The pair of toggles is flipped by hand so
        // exactly one stays selected.
        setview_full_screen.setOnClickListener {
            playerDataViewModel.setProportion(1)
            setview_full_screen.setSelect(true)
            setview_original_ratio.setSelect(false)
            SensorTracker.trackEvent(
                context,
                playerDataViewModel,
                AI21PlayerClickType.TYPE_ORIGINAL_RATIO.value,
                "【画面比例-全屏】",
                null
            )
        }
        setview_original_ratio.setOnClickListener {
            playerDataViewModel.setProportion(0)
            setview_original_ratio.setSelect(true)
            setview_full_screen.setSelect(false)
            SensorTracker.trackEvent(
                context,
                playerDataViewModel,
                AI21PlayerClickType.TYPE_ORIGINAL_RATIO.value,
                "【画面比例-原始比例】",
                null
            )
        }
        // Skip values 0 (no skip) and 1 (skip) match the "skip" pref check in init. Again, the two
        // toggles are set so that only one is selected.
        setview_no_skip.setOnClickListener {
            playerDataViewModel.setSkip(0)
            setview_no_skip.setSelect(true)
            setview_skip.setSelect(false)
            SensorTracker.trackEvent(
                context,
                playerDataViewModel,
                AI21PlayerClickType.TYPE_SKIP.value,
                "【片头片尾-不跳过】",
                null
            )
        }
        setview_skip.setOnClickListener {
            playerDataViewModel.setSkip(1)
            setview_no_skip.setSelect(false)
            setview_skip.setSelect(true)
            SensorTracker.trackEvent(
                context,
                playerDataViewModel,
                AI21PlayerClickType.TYPE_SKIP.value,
                "【片头片尾-跳过】",
                null
            )
        }
        // Only gaining focus acts, and losing it changes nothing. The select flags set here are
        // what getFocusFromSubDown reads, so they must stay in step with which panel is visible.
        set_bottom_view_definition.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                lv_seekbar_setting_definition.visibility = VISIBLE
                lv_seekbar_setting_speed.visibility = GONE
                rl_seekbar_setting_more.visibility = GONE
                set_bottom_view_definition.select = true
                set_bottom_view_speed.select = false
                set_bottom_view_more.select = false
            }
        }
        set_bottom_view_speed.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                lv_seekbar_setting_definition.visibility = GONE
                lv_seekbar_setting_speed.visibility = VISIBLE
                rl_seekbar_setting_more.visibility = GONE

                set_bottom_view_definition.select = false
                set_bottom_view_speed.select = true
                set_bottom_view_more.select = false
            }
        }
        set_bottom_view_more.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                lv_seekbar_setting_definition.visibility = GONE
                lv_seekbar_setting_speed.visibility = GONE
                rl_seekbar_setting_more.visibility = VISIBLE

                set_bottom_view_definition.select = false
                set_bottom_view_speed.select = false
                set_bottom_view_more.select = true
            }
        }
        // 清晰度
        lv_seekbar_setting_definition.setItemAnimator(null)
        lv_seekbar_setting_definition.setHorizontalSpacing(context.resources.getDimensionPixelOffset(R.dimen.width_10px))

        // Clicks with a null item are ignored. Every other click is tracked and hides the seek bar
        // before the VIP check decides what happens.
        definitionAdapter.setDefinitionClickListener(object : DefinitionClickListener {
            override fun onDefinitionClick(item: String?) {
                item?.let {
                    Logger2.log(
                        TAG,
                        "清晰度item点击了/.....${!Ai21Config.instant.isTCVip()}===${
                            playerDataViewModel.definitionData.value?.isVipDefinition(
                                item
                            ) == true
                        }"
                    )
                    SensorTracker.trackEvent(
                        context,
                        playerDataViewModel,
                        AI21PlayerClickType.TYPE_DEFINITION.value,
                        "【清晰度-${definitionAdapter.getDefinitionTitle(it)}】",
                        null
                    )
                    playerControllerViewModel.hideViews(ChildViewType.SEEK_BAR_VIEW)
                    // The member center opens only when the user is not a VIP and the clicked item
                    // is a VIP definition. If the definition data is null, the comparison with
                    // true fails, so the definition is applied directly.
                    if (!Ai21Config.instant.isTCVip() && playerDataViewModel.definitionData.value?.isVipDefinition(
                            item
                        ) == true
                    ) {
                        SensorTracker.trackEvent(
                            context,
                            playerDataViewModel,
                            "付费",
                            "AI2.1播放器-清晰度",
                            "AI2.1播放器"
                        )
                        Ai21Config.instant.goToMemberCenterActivity.invoke(null)
                        // Stores the requested definition under "tempDefinition" instead of
                        // applying it.
                        setPref("tempDefinition", item)
                    } else {
                        playerDataViewModel.setDefinition(item)
                        context.showToast("清晰度切换完成")
                    }
                    // Runs in both branches, so the host is notified even when the definition was
                    // not switched.
                    IPlayerSeekBarSettingLinstener?.onDefinitionChanged(item)
                }

            }
        })
    }

    /**
     * 获取子类控制权
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.run {
            // Only ACTION_DOWN events are intercepted. Returning true consumes the key so default
            // focus search does not also move focus; all other keys fall through to super.
            if (action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    // DOWN from inside a panel jumps focus back to that panel's tab. If no panel
                    // holds focus, the event continues to super.
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        when {
                            lv_seekbar_setting_definition.hasFocus() -> {
                                set_bottom_view_definition.requestFocus()
                                return true
                            }
                            lv_seekbar_setting_speed.hasFocus() -> {
                                set_bottom_view_speed.requestFocus()
                                return true
                            }
                            rl_seekbar_setting_more.hasFocus() -> {
                                set_bottom_view_more.requestFocus()
                                return true
                            }
                        }
                    }

                    // Up键控制
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        when {
                            set_bottom_view_definition.hasFocus() -> {
                                Logger2.log(
                                    TAG,
                                    "===默认选中的item获焦${definitionAdapter.getCurrentIndex()}"
                                )
                                // The selection is set before focus is requested so focus lands on
                                // the current definition instead of the grid's first item.
                                lv_seekbar_setting_definition.setSelectedPosition(
                                    definitionAdapter.getCurrentIndex()
                                )
                                lv_seekbar_setting_definition.requestFocus()
                                return true
                            }
                            set_bottom_view_speed.hasFocus() -> {
                                val index: Int =
                                    speedAdapter?.findCurrentPosition() ?: 0
                                lv_seekbar_setting_speed.setSelectedPosition(index)
                                lv_seekbar_setting_speed.requestFocus()
                                return true
                            }
                            set_bottom_view_more.hasFocus() -> {
                                Logger2.log(TAG, "=====更多往上的焦点===${getPref("proportion", 1)}")
                                // Focus enters the "more" panel on whichever proportion toggle
                                // matches the saved pref, with 1 (the default) meaning full
                                // screen.
                                if (getPref("proportion", 1) == 1) {
                                    setview_full_screen.requestFocus()
                                } else {
                                    setview_original_ratio.requestFocus()
                                }
                                return true
                            }
                        }
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * 获取子view的控制权
     */
    fun getFocusFromSubDown() {
        // Chooses a panel from the tab select flags. The else branch covers the "more" tab and
        // also the case where no tab is selected yet.
        when {
            set_bottom_view_definition.select -> {
                lv_seekbar_setting_definition.requestFocus()
            }
            set_bottom_view_speed.select -> {
                lv_seekbar_setting_speed.requestFocus()
            }
            else -> {
                if (getPref("proportion", 1) == 1) {
                    setview_full_screen.requestFocus()
                } else {
                    setview_original_ratio.requestFocus()
                }
            }
        }
    }

    /**
     * 设置监听器
     */
    fun setPlayerSeekBarSettingLinstener(linstener: PlayerSeekBarSettingListener) {
        IPlayerSeekBarSettingLinstener = linstener
    }

    /**
     * 展示type
     */
    fun showPlayerSeekBarSettingType(
        type: PlayerSeekBarSettingType,
        mContentType: String,
        mOpenChannelModel: Int,
        hasSpeedRatio: Boolean
    ) {
        // Only the matched content type changes tab visibility. Any other type leaves the tabs as
        // they were from the previous call.
        when {
            // 直播 点播   隐藏全部
            mContentType == ProgrammeType.NEWTV_VOD.value || mContentType == ProgrammeType.NEWTV_LIVE.value -> {
                set_bottom_view_definition.isVisible = false
                set_bottom_view_speed.isVisible = false
                set_bottom_view_more.isVisible = false
            }
            //腾讯点播
            mContentType == ProgrammeType.TENCENT_VOD.value -> {
                set_bottom_view_definition.isVisible = true
                set_bottom_view_speed.isVisible = hasSpeedRatio
                // When the speed tab is hidden, moving right from definition skips straight to
                // "more".
                set_bottom_view_definition.nextFocusRightId = if(hasSpeedRatio) R.id.set_bottom_view_speed else R.id.set_bottom_view_more
                set_bottom_view_more.isVisible = true
            }
            //腾讯直播
            mContentType == ProgrammeType.TENCENT_LIVE.value -> {
                //腾讯直播 单片 展示清晰度 焦点死循
                if (mOpenChannelModel == 1) {
                    set_bottom_view_definition.isVisible = true
                    set_bottom_view_definition.nextFocusRightId = R.id.set_bottom_view_definition
                } else {
                    set_bottom_view_definition.isVisible = false
                }
                set_bottom_view_speed.isVisible = false
                set_bottom_view_more.isVisible = false
            }

            // 腾讯rp 只显示清晰度
            mContentType == ProgrammeType.TENCENT_RP.value -> {
                set_bottom_view_definition.isVisible = true
                // Definition is the only visible tab, and moving right leads back to itself.
                set_bottom_view_definition.nextFocusRightId = R.id.set_bottom_view_definition
                set_bottom_view_speed.isVisible = false
                set_bottom_view_more.isVisible = false
            }
        }

        // Focusing a tab fires its focus listener from initListener, which shows that tab's panel.
        // Any other type leaves focus untouched.
        when (type) {
            PlayerSeekBarSettingType.SEEKBAR_DEFINITION -> {
                set_bottom_view_definition.requestFocus()
            }
            PlayerSeekBarSettingType.SEEKBAR_DOUBLE_SPEED -> {
                set_bottom_view_speed.requestFocus()
            }
            PlayerSeekBarSettingType.SEEKBAR_MORE -> {
                set_bottom_view_more.requestFocus()
            }
            else -> {
            }
        }
    }

    fun updataSpeedAdapter() {
        // Reselects the current speed position, or 0 without an adapter, and then redraws the
        // items so they reflect the current speed.
        val index: Int = speedAdapter?.findCurrentPosition() ?: 0
        lv_seekbar_setting_speed.setSelectedPosition(index)
        speedAdapter?.notifyDataSetChanged()
    }
}
