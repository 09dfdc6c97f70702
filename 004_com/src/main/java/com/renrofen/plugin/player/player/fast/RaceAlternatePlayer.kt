/*
 * Plays a daily look-back schedule: a String id from the player info is sent to CMS with a
 * "yyyy-MM-dd" date, and the returned content list becomes a RaceContent that the player view
 * plays. On the first load, playback starts at the item CmsUtil picks as current, offset by how
 * long ago that item began. When every item has finished, the next day's schedule is requested and
 * played from the start. If that schedule is empty, the finished one is kept. The fields dateStr,
 * raceContent, playIndex2, playPosition and currentSubContent carry this state between the request
 * callback, the popup callbacks and playCurrentSubProgram. Down and Menu keys open a console
 * popup, which in turn opens the program list or definition window.
 */
package com.renrofen.plugin.player.player.fast

import android.view.KeyEvent
import com.renrofen.ProgramPlayer
import com.renrofen.TimeUtils2
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.LookingBackSpecial
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.cms.util.CmsUtil
import com.renrofen.cms.util.PlayerTimeUtils
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.player.NewTvPlayerInfo
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.player.player.fast.window.FastItemListener
import com.renrofen.plugin.player.player.playmode.PlayModeManager
import com.renrofen.plugin.player.player.racealternate.window.AlternateProgramListPopupWindow
import com.renrofen.plugin.player.player.racealternate.window.RaceAlternateConsolePopupWindow
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.ToastUtil
import tv.newtv.cboxtv.AppContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.max

/**
 * One instance serves as the console listener, the player callback and the list item listener, so
 * every popup reports back into the same state.
 */
class RaceAlternatePlayer(newtvInfo: NewTvPlayerInfo, playerView: NewTVLauncherPlayerView) :
    BaseRequest(newtvInfo, playerView), RaceAlternateConsolePopupWindow.ConsoleActionListener,
    PlayerCallback, FastItemListener {
    /**
     * Set to the request id only after a response with data arrives; it is used for the console
     * popup and for tracking.
     */
    private var contentId: String? = null
    private var contentTitle: String? = null
    private var programListWindow: AlternateProgramListPopupWindow? = null
    /**
     * The date of the schedule last requested; each allPlayComplete moves it forward one day.
     */
    private var dateStr: String = ""
    /**
     * The item treated as playing now; it is null when the index is outside subData, because
     * getOrNull is used at every update.
     */
    private var currentSubContent: RaceSubContent? = null

    var raceContent: RaceContent? = null
    /**
     * A snapshot taken before the next-day request, so raceContent can be restored if that day's
     * list is missing or empty.
     */
    private var finishedContent: RaceContent? = null
    var lookingBackSpecial: LookingBackSpecial? = null

    /**
     * The index into raceContent.subData handed to playMultiProgram.
     */
    private var playIndex2: Int = 0
    /**
     * The start offset handed to playMultiProgram, in the same units as
     * TimeUtils2.currentTimeMillis() minus a parsed start time.
     */
    private var playPosition: Int = 0

    /**
     * Nothing is requested unless playerInfo.data is a String; any other type is only logged.
     */
    override fun loadRequestData() {
        super.loadRequestData()
        val data = playerInfo.data
        if (data is String) {
            loadLookingBackData(data, false)
        } else {
            TvLogHelper.error(TAG, "参数错误")
        }
    }

    override fun setPlayIndex(playIndex: Int) {
        super.setPlayIndex(playIndex)
        TvLogHelper.info("RaceAlternateRequest", "playIndex:$playIndex")
        currentSubContent = raceContent?.subData?.getOrNull(playIndex)
    }

    override fun programChange() {
    }


    /**
     * 今天集合
     * -1、 前一天
     * 1、 后一天
     *
     */
    fun getDateString(day: Int = 0): String {
        val calendar: Calendar = Calendar.getInstance() //得到日历
        calendar.time = Date(TimeUtils2.currentTimeMillis()) //把当前时间赋给日历
        if (day != 0) {
            calendar.add(Calendar.DAY_OF_MONTH, day)
        }

        return SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime())
    }

    /**
     * Saves the current content, then loads the schedule for the day after dateStr.
     */
    override fun allPlayComplete(
        b: Boolean, s: String?, programPlayer: ProgramPlayer?
    ) {
        finishedContent = raceContent
        val data = playerInfo.data
        if (data is String) {
            loadLookingBackData(data, true)
        }
    }

    fun getNextDate(oldDateStr: String): String {
        val calendar: Calendar = Calendar.getInstance() //得到日历
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // Throws ParseException if the text is not in yyyy-MM-dd form; a month-end date rolls over
        // to the first day of the next month.
        calendar.time = sdf.parse(oldDateStr)
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        return sdf.format(calendar.getTime())
    }


    override fun onPlayerClick(programPlayer: ProgramPlayer?) {
    }

    /**
     * Key events from a list item are forwarded to the last program list window shown, if there is
     * one.
     */
    override fun onProgramItemKeyEvent(event: KeyEvent?) {
        TvLogHelper.debug(TAG, "onProgramItemEventClick:$event")
        programListWindow?.checkKeyEvent()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.error(TAG, "event:$event")
        TvLogHelper.info(TAG, "dispatchKeyEvent:playerView.isADPlaying :${playerView.isADPlaying}")
        // While an ad is playing, the event is returned unhandled and never reaches super.
        if (playerView.isADPlaying) {
            return false
        }
        event?.let {
            // The raw event is first mapped through SystemConfig, so remapped remote keys count as
            // Down or Menu.
            val keyCode = SystemConfig.getInstance().getKeyCode(event)
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down and Menu are consumed on both press and release, but the popup opens only
                // on ACTION_UP, so one press opens it once.
                if (event.action == KeyEvent.ACTION_UP) {
                    showConsolePopupWindow()
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (event.action == KeyEvent.ACTION_UP) {
                    showConsolePopupWindow()
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onRaceItemFocused(content: RaceSubContent?, hasFocus: Boolean) {
        super.onRaceItemFocused(content, hasFocus)
        // Only focus gains are reported to the list window; focus losses are ignored.
        if (hasFocus) {
            programListWindow?.uploadFocusEvent(content)
        }

    }

    override fun onRaceItemSelected(
        content: RaceSubContent?, position: Int
    ) {
        TvLogHelper.debug(
            TAG, "onProgramItemRaceClick switch = ${lookingBackSpecial?.liveSwitch} ,position = $position ," +
                    "item = $content"
        )
        // Jumping to another item happens only when liveSwitch is exactly "1"; the chosen item
        // then plays from offset 0 and the list closes.
        if (lookingBackSpecial?.liveSwitch == "1") {
            playIndex2 = position
            playPosition = 0
            playCurrentSubProgram()
            programListWindow?.dismiss()
            programListWindow?.uploadClickEvent(content)
        } else {
            // With any other switch value nothing is played; the toast appears only if the chosen
            // item is not equal to the one playing.
            if (currentSubContent != content) {
                ToastUtil.showToastText(
                    AppContext.getContext(), "未在节目播出时间"
                )
            }
        }
    }

    override fun onProgramListSelected() {
        // The returned window is kept so later key, focus and refresh calls reach it.
        programListWindow = playerView.showRaceProgramListPopWindow(
            raceContent?.subData,
            currentSubContent,
            contentTitle,
            this
        )
    }


    override fun onDefinitionSelected() {
        TvLogHelper.info(TAG, "showRaceAlternateDefinitionPopWindow")
        playerView.showRaceAlternateDefnWindow()
    }

    /**
     * The player reports an item change; the index and current item follow it, while position is
     * only logged.
     */
    override fun onEpisodeChange(index: Int, position: Int) {
        TvLogHelper.info(
            TAG, "onEpisodeChange index:$index" + ",position:$position"
        )
        playIndex2 = index
        currentSubContent = raceContent?.subData?.getOrNull(index)

        programListWindow?.refreshListData(raceContent?.subData, currentSubContent)
    }

    private fun trackPlayerEvent() {
        // Tracking is skipped unless the view is hosted in NewTvPlayerV2Activity.
        if (playerView.context !is NewTvPlayerV2Activity) {
            return
        }
        val sensorTarget = SensorDataSdk.getSensorTarget(playerView.context)
        if (null != sensorTarget) {
            sensorTarget.putValue("playerpageType", "1")
            sensorTarget.putValue("substanceid", contentId)
            sensorTarget.putValue("substancename", contentTitle)
            sensorTarget.putValue("firstLevelProgramType", "")
            sensorTarget.putValue("secondLevelProgramType", "")
            sensorTarget.putValue("contentType", "TX-LB")
            sensorTarget.trackEvent("playerView")
        }
    }

    override fun onPrepared() {
        super.onPrepared()
        TvLogHelper.info(TAG, "onPrepared isFullScreen=${playerView.isFullScreen}")

        // In full screen the console opens as soon as playback is prepared.
        if (playerView.isFullScreen) {
            showConsolePopupWindow()
        }
    }

    fun loadLookingBackData(id: String, allComplete: Boolean) {
        if (allComplete) {
            dateStr = getNextDate(dateStr)
        } else {
            // Between 00:00 and 02:59 local time, the previous day's schedule is requested instead
            // of today's.
            if (isLateNight()) {
                dateStr = getDateString(-1)
            } else {
                dateStr = getDateString()
            }
        }
        CmsRequests.lookingBackSpecial2(id,
            dateStr,
            object : CmsResultCallback {
                override fun onCmsResult(
                    result: String?, reqId: Long
                ) {
                    TvLogHelper.error(TAG, "result:$result")
                    val modelResult: ModelResult<LookingBackSpecial>? = JsonUtil.fromJsonType(
                        result,
                        object : TypeToken<ModelResult<LookingBackSpecial>>() {}.type
                    )
                    // A failed parse or missing data shows the ended hint and leaves all state
                    // unchanged.
                    if (modelResult?.data == null) {
                        showPlayEndedHint()
                        return
                    }
                    TvLogHelper.error(TAG, "获取到数据")
                    val data = modelResult.data
                    contentId = id
                    contentTitle = data?.title
                    lookingBackSpecial = data
                    // The play mode is set from liveSwitch before any content is built.
                    PlayModeManager.setPlayMode(playerView.context, data?.liveSwitch)

                    raceContent = RaceContent()
                    raceContent?.lbId = contentId
                    raceContent?.title = contentTitle
                    raceContent?.subData = data?.contentList
                    // A null or empty list ends playback. On a next-day load, the finished content
                    // is restored, but dateStr stays advanced.
                    if (raceContent?.subData == null || raceContent?.subData != null && raceContent?.subData?.isEmpty() == true) {
                        showPlayEndedHint()
                        if(allComplete){
                            raceContent = finishedContent
                        }
                        return
                    }
                    // A next-day schedule starts from the first item at offset 0, while the first
                    // load seeks to the current item.
                    if (allComplete) {
                        playIndex2 = 0
                        playPosition = 0
                    } else {
                        updatePlayPositionFromTime()
                    }

                    // If there is no sensor target, these properties are skipped and so is
                    // trackPlayerEvent.
                    SensorDataSdk.getSensorTarget(playerView.context)?.let {
                        it.putValue("original_substanceid", id)
                        it.putValue("original_substancename", contentTitle)
                        it.putValue("firstLevelProgramType", "")
                        it.putValue("secondLevelProgramType", "")
                        it.dataStore["isShowCorner"] = lookingBackSpecial?.isShowCorner ?: ""
                        trackPlayerEvent()
                    }
                    playCurrentSubProgram()
                }

                override fun onCmsError(
                    reqId: Long, code: String?, desc: String?
                ) {
                    TvLogHelper.error(
                        TAG, "onCmsError :$reqId" + "," + code + "," + desc
                    )
                    // A request error only shows the ended hint, and the current content is kept.
                    showPlayEndedHint()
                }

            })
    }

    fun isLateNight(): Boolean {
        val calendar: Calendar = Calendar.getInstance() //得到日历
        calendar.time = Date(TimeUtils2.currentTimeMillis()) //把当前时间赋给日历
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        // The range is inclusive, so hours 0, 1 and 2 count as late night.
        return hour in 0..2
    }

    fun showConsolePopupWindow() {
        TvLogHelper.info(TAG, "showConsolePopWindow")
        playerView.showRaceAlternateConsolePopupWindow(
            contentId,
            contentTitle,
            currentSubContent,
            this,
            RaceAlternateConsolePopupWindow.DefaultFocus.FIRST_BTN_FOCUS
        )
    }

    fun showPlayEndedHint() {
        TvLogHelper.error(TAG, "播放已结束")
        playerView.setHintText("播放已结束")
    }

    /**
     * Does nothing when raceContent is null; currentSubContent is updated only after the play call
     * has been made.
     */
    fun playCurrentSubProgram() {
        raceContent?.let {
                TvLogHelper.error(
                    TAG,
                    "playMultiProgram playIndex:$playIndex2" + ",playPosition:" + playPosition
                )
                playerView.playMultiProgram(it, playIndex2, playPosition, this)
                currentSubContent = it.subData?.getOrNull(playIndex2)
        }
    }

    /**
     * 根据当前时间根据节目单获取当前节目
     */
    private fun updatePlayPositionFromTime() {
        // Example: if now minus the start time of the chosen item is 330000, playPosition becomes
        // 330000. If the start time is still in the future, the negative difference is clamped to
        // 0. If the index is outside the list, playPosition keeps its old value.
        var subContents = raceContent?.subData

        if (subContents != null) {
            playIndex2 = CmsUtil.searchCurrentIndex(subContents)
            val subContent = subContents.getOrNull(playIndex2)

            subContent?.let {
                val startTime2 = PlayerTimeUtils.parseTime(
                    subContent.startTime,
                    "yyyy-MM-dd HH:mm:ss"
                )
                val playerPosition = TimeUtils2.currentTimeMillis() - startTime2
                val seekTo = max(0L, playerPosition).toInt()
                playPosition = seekTo

            }
        }
    }

    companion object {
        private const val TAG = "RaceAlternateRequest"
    }
}
