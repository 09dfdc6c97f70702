/*
 * Hosts a TV race schedule screen. It resolves first and second category ids from the launch
 * intent, hands them to the RaceScheduleLayout, and acts as that layout's callback for category
 * changes, playback requests and player visibility. Selecting a category looks up a CMS page
 * address through BootGuide and, when the response parses as ok, pushes the pages into the
 * TopView. Playback goes through a PlayerHelper bound to the video container, but every play
 * request is dropped unless lifecycleState reads "onResume" and no ad popup occupies the screen.
 * The popup's startShow/endShow callbacks toggle that occupied state, and onResume/onStop drive
 * the layout's refreshes and live release.
 */
package com.renrofen.plugin.details

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.PlayerHelper
import com.renrofen.ProgramPlayer
import com.renrofen.MainThreadPoster
import com.renrofen.VideoPlayerView
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.RaceContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.XBaseActivity
import com.renrofen.libs.callback.FreeDurationListener
import com.renrofen.libs.callback.LifeCallback
import com.renrofen.libs.callback.LiveListener
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.libs.player.DefaultPlayerConfig
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.view.RaceScheduleLayout
import com.renrofen.plugin.details.views.TopView
import com.renrofen.plugin.usercenter.view.LoginObserver
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.utils.CollectionUtil
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.ShakeUtil
import com.renrofen.utils.SystemUtils
import java.util.Locale
import org.json.JSONObject
import tv.newtv.cboxtv.views.BullyingScreenAdPopupWindow
import tv.newtv.sport.R

/**
 * Implements both the schedule layout's callback and the ad popup's ShowCallback; the popup
 * callback is registered in onCreateComplete and removed again in onDestroy.
 */
@NBSInstrumented
class RaceScheduleActivity : XBaseActivity(), RaceScheduleLayout.RaceScheduleCallback,
    BullyingScreenAdPopupWindow.ShowCallback {
    companion object {
        /**
         * Clears the TopView's occupied-screen flag after the ad popup finishes or is interrupted.
         * The finishing/destroyed guard keeps findViewById off a torn-down activity in case the
         * listener fires late. It does not change screenOccupied, which endShow resets.
         */
        private fun resetOccupyScreen(activity: RaceScheduleActivity) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.findViewById<TopView>(R.id.top_view).setMOccupyScreen(false)
            }
        }
    }

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    private var rootView: RelativeLayout? = null
    /**
     * Resolved by readIntentParams, replaceable through the setters below, and joined by
     * getCateKey.
     */
    private var firstCateId: String? = null
    private var secondCateId: String? = null
    private var bullyingPopup: BullyingScreenAdPopupWindow? = null
    private var playerController: PlayerHelper? = null
    private val tag = "RaceScheduleActivity"
    /**
     * True from startShow to endShow; startPlayback and playLive return early while it is set.
     */
    private var screenOccupied = false
    private var loginObserver: LoginObserver? = null
    /**
     * Name of the last lifecycle callback, compared as text. onResume reads the previous value to
     * decide on refreshIfNeeded, and the play methods act only when it equals "onResume". It is
     * empty until onCreateComplete.
     */
    private var lifecycleState = ""

    override fun onCategorySelected(node: MatchBean.CateNode?) {
        this.loadPage(node?.id)
    }

    /**
     * Looks up the key "SCHEDULE-STRIP-CONTENT-" plus the id, falling back to the 全部 key when the
     * id is null or its key has no entry. For example, id "7" with no SCHEDULE-STRIP-CONTENT-7
     * entry uses the 全部 entry. With no URL at all the TopView is told there is no ad; otherwise
     * the page list is fetched.
     */
    private fun loadPage(id: String?) {
        var page: String? = null
        if (id != null) {
            page = BootGuide.getBaseUrl("SCHEDULE-STRIP-CONTENT-$id")
            if (page == null || page.isEmpty()) {
                page = BootGuide.getBaseUrl("SCHEDULE-STRIP-CONTENT-全部")
            }
        } else {
            page = BootGuide.getBaseUrl("SCHEDULE-STRIP-CONTENT-全部")
        }
        TvLogHelper.d("jdoe", "getPage: $page")
        if (page.isNullOrEmpty()) {
            findViewById<TopView>(R.id.top_view).setAdNull()
        } else {
            CmsRequests.getPage("$page", object : CmsResultCallback {
                override fun onCmsResult(result: String?, httpCode: Long) {
                    // The TypeToken keeps the generic ArrayList<Page> type through erasure; a null
                    // or non-ok result leaves the TopView unchanged.
                    val resultModel = JsonUtil.fromJsonType<ModelResult<ArrayList<Page>>>(
                        result,
                        object : TypeToken<ModelResult<ArrayList<Page>>>() {}.type
                    )
                    if (resultModel?.isOk() == true) {
                        resultModel.getData()
                        findViewById<TopView>(R.id.top_view).setPage(resultModel.getData())
                    }
                }

                override fun onCmsError(httpCode: Long, msg: String?, url: String?) {
                }

            })
        }
    }

    /**
     * Takes the first intent source present, in this priority: a JSON string in
     * content_child_uuid, then parentCategoryId (with categoryId as second), then categoryId
     * alone, then cateLv1/cateLv2. If none is present, both ids stay null. The layout is then
     * initialised with these ids and selected index 0.
     */
    private fun readIntentParams() {
        val contentChildUuid = intent?.getStringExtra("content_child_uuid")
        val parentCategoryId = intent?.getStringExtra("parentCategoryId")
        val categoryId = intent?.getStringExtra("categoryId")
        val cateLv1 = intent?.getStringExtra("cateLv1")
        val cateLv2 = intent?.getStringExtra("cateLv2")

        // Only text that passes isValidJson reaches the JSONObject constructor; missing or
        // null-like keys give null ids.
        if (!contentChildUuid.isNullOrEmpty() && with(CollectionUtil) { contentChildUuid.isValidJson() }) {
            val jsonObject = JSONObject(contentChildUuid)
            firstCateId = getStringOrDefault(jsonObject, "cateLv1", null)
            secondCateId = getStringOrDefault(jsonObject, "cateLv2", null)
        } else if (!parentCategoryId.isNullOrEmpty()) {
            firstCateId = parentCategoryId
            secondCateId = categoryId
        } else if (!categoryId.isNullOrEmpty()) {
            // A comma-joined id carries both levels: "12,34" gives first "12" and second "34", and
            // any further parts are ignored. Without a comma only the first level is set.
            if (categoryId.contains(",")) {
                val split = categoryId.split(",")
                firstCateId = split[0]
                secondCateId = split[1]
            } else {
                firstCateId = categoryId
            }
        } else if (!cateLv1.isNullOrEmpty()) {
            firstCateId = cateLv1
            secondCateId = cateLv2
        }

        val selectedIndex = 0
        val raceScheduleView = findViewById<RaceScheduleLayout>(R.id.race_schedule_view)
        raceScheduleView.initPresenter(firstCateId, secondCateId, selectedIndex)
    }

    /**
     * Returns defaultValue when the object is null, lacks the key, or the value is empty or spells
     * null. org.json's getString turns a JSON null into the text "null", which isNullString
     * catches.
     */
    private fun getStringOrDefault(jsonObject: JSONObject?, key: String, defaultValue: String?): String? {
        return if (jsonObject?.has(key) == true) {
            val value = jsonObject.getString(key)
            if (!isNullString(value)) value else defaultValue
        } else {
            defaultValue
        }
    }

    /**
     * The upper-case comparison makes "null", "Null" and "NULL" all count as absent, alongside
     * null and empty.
     */
    private fun isNullString(value: String?): Boolean {
        return value.isNullOrEmpty() || value.uppercase(Locale.getDefault()) == "NULL"
    }

    /**
     * The order matters. The content view must be inflated before readIntentParams finds the
     * schedule layout, and the layout's callback and TopView are attached after it was
     * initialised. Next the tracking values are set, the ad popup is created and registered, and
     * finally the player helper is bound to the video container.
     */
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        KeepFocusUtil.keepActivityFocus(this)
        setContentView(R.layout.activity_race_schedule)
        rootView = findViewById(R.id.root_view)
        lifecycleState = "onCreate"

        // 读取意图中的参数
        readIntentParams()
        findViewById<RaceScheduleLayout>(R.id.race_schedule_view)?.setOnRaceScheduleCallback(this)
        findViewById<RaceScheduleLayout>(R.id.race_schedule_view)?.setTopView(findViewById(R.id.top_view))
        SensorDataSdk.getSensorTarget(this)?.let {
            it.setPubValue(SensorDataSdk.PubData("playSource", "赛程表"))
            it.setPubValue(SensorDataSdk.PubData("rePageID", ""))
            it.setPubValue(SensorDataSdk.PubData("rePageName", "赛程表"))
            it.setPubValue(SensorDataSdk.PubData("pageType", "赛程表"))
        }

        // Both the finish and interrupt listeners clear the TopView's occupied flag through
        // resetOccupyScreen.
        bullyingPopup = BullyingScreenAdPopupWindow(
            this,
            findViewById(android.R.id.content), "cbox_panel_raceschedule",
            object : BullyingScreenAdPopupWindow.AdResultListener {
                override fun onFinish() = resetOccupyScreen(this@RaceScheduleActivity)
                override fun onInterrupt() = resetOccupyScreen(this@RaceScheduleActivity)
            })
        BullyingScreenAdPopupWindow.addCallBack(this)
        //视频播放器调用
        playerController =
            PlayerHelper(this, findViewById(R.id.video_container))
        playerController?.setLifeCallback(lifeCallback)
        playerController?.setFreeDurationListener(durationListener)
    }

    /**
     * Undoes what onCreateComplete and onResume registered. The login observer is nulled after
     * removal so it is not removed twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycleState = "onDestroy"
        findViewById<RaceScheduleLayout>(R.id.race_schedule_view)?.destroy()
        BullyingScreenAdPopupWindow.removeCallBack(this)
        bullyingPopup?.destroy(true)
        bullyingPopup = null
        loginObserver?.let {
            LoginUtil.removeLoginObserver(it)
            loginObserver = null
        }
    }

    /**
     * Stops the ad popup from showing in the background; the player is paused here only for the
     * flavor that SystemUtils selects, while onStop pauses it in every case.
     */
    override fun onPause() {
        super.onPause()
        lifecycleState = "onPause"
        bullyingPopup?.setShowEnable(false)
        if (SystemUtils.isSonyFlavor()) {
            playerController?.onPause()
        }
    }

    private var focusView: View? = null

    /**
     * Keys are routed in this order: an alert popup that consumes the event wins, then a showing
     * ad popup gets every key, and only then does normal handling run.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (this.alertPopupWindow?.onKeyEvent(event) == true) {
            return true
        } else if (bullyingPopup?.isShowing == true) {
            return bullyingPopup?.dispatchKeyEvent(event) ?: true
        } else {
            val keyNoHold: Int = SystemConfig.getLazyInstance().getKeyCode(event)
            // Auto-repeats are thinned to every third one: counts 1 and 2 are swallowed, 3 passes,
            // 4 and 5 are swallowed, 6 passes. This slows movement while a key is held.
            if (event.getRepeatCount() > 0 && event.getRepeatCount() % 3 != 0) {
                return true
            }
            if (event.action == KeyEvent.ACTION_DOWN && keyNoHold == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (focusView != null && (focusView!!.hasFocus())) {
                    ShakeUtil.getInstance().startKeyHorizontalShake(focusView, event)
                    return true
                }
            }
            // When the base activity's interruptBackPress claims the event, it goes no further.
            return if (interruptBackPress(event)) {
                true
            } else super.dispatchKeyEvent(event)
        }
    }


    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        bullyingPopup?.setShowEnable(true)
        // The previous state is read before it is overwritten, so refreshIfNeeded runs only when
        // coming back from onPause or onStop, never on the first resume after creation.
        if (lifecycleState == "onStop" || lifecycleState == "onPause") {
            findViewById<RaceScheduleLayout>(R.id.race_schedule_view)?.refreshIfNeeded()
        }
        lifecycleState = "onResume"
        findViewById<RaceScheduleLayout>(R.id.race_schedule_view)?.requestRefresh()
        findViewById<RaceScheduleLayout>(R.id.race_schedule_view)?.scheduleRefresh()
        // The observer is created once and kept until onDestroy. After a login it adds a TopView
        // listener that, on user info changes, schedules a layout refresh on the main thread.
        if (loginObserver == null) {
            loginObserver = object : LoginObserver(this) {
                override fun checkSuccess() {
                }

                override fun loginSuccess() {
                    findViewById<TopView>(R.id.top_view).addInfoChangeListener(object : TopView.OnUserInfoChangeListener {
                        override fun onUserInfoChange() {
                            MainThreadPoster.getInstance().post {
                                // 检查页面是否处于可见状态
                                if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                                    findViewById<RaceScheduleLayout>(R.id.race_schedule_view)?.scheduleRefresh()
                                    findViewById<RaceScheduleLayout>(R.id.race_schedule_view)?.refreshIfNeeded()
                                }
                            }
                        }
                    })
                }
            }
            LoginUtil.addLoginObserver(loginObserver!!)
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Stopping pauses the player and releases any live stream held by the schedule layout.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
        lifecycleState = "onStop"
        playerController?.onPause()
        findViewById<RaceScheduleLayout>(R.id.race_schedule_view).releaseLive()
    }

    /**
     * Ad shown: play requests are now ignored and the current player is released.
     */
    override fun startShow() {
        screenOccupied = true
        findViewById<TopView>(R.id.top_view).setMOccupyScreen(true)
        playerController?.releasePlayer()
    }

    /**
     * Ad ended: play requests are accepted again and the layout is asked to schedule a refresh.
     */
    override fun endShow() {
        screenOccupied = false
        findViewById<TopView>(R.id.top_view).setMOccupyScreen(false)
        findViewById<RaceScheduleLayout>(R.id.race_schedule_view)?.scheduleRefresh()
    }

    /**
     * Plays the race content from position 0 with the shared playerCallback; the info argument is
     * unused here.
     */
    override fun startPlayback(content: RaceContent?, info: LiveInfo?) {
        if (screenOccupied) {
            return
        }
        if (lifecycleState != "onResume") {
            TvLogHelper.d(tag, "Activity is in onPause or onStop state, skip play request playRaceContent")
            return
        }
        playerController?.playRace(content, 0, 0, playerCallback)
    }

    /**
     * Uses the same guards as startPlayback. A live error makes the layout refresh its hint text,
     * and completion resets the layout's selected content.
     */
    override fun playLive(info: LiveInfo?) {
        if (screenOccupied) {
            return
        }
        if (lifecycleState != "onResume") {
            TvLogHelper.d(tag, "Activity is in onPause or onStop state, skip play request playRaceLive")
            return
        }
        playerController?.player?.playPayLive(info, object : LiveListener {
            override fun onLiveError(code: String, desc: String) {
                findViewById<RaceScheduleLayout>(R.id.race_schedule_view).updateHintText()
            }

            override fun onMultipleChange(bitrateIndex: Int) {
            }

            override fun onTimeChange(currentPosition: String, videoLenght: String) {
            }

            override fun onComplete() {
                findViewById<RaceScheduleLayout>(R.id.race_schedule_view).resetSelectedContent()
            }
        })
    }

    inner class PlayerCallbackImpl : PlayerCallback {
        override fun programChange() {
        }

        override fun allPlayComplete(playError: Boolean, reason: String, videoPlayerView: ProgramPlayer) {
            TvLogHelper.d(tag, "allPlayComplete, isError: $playError, info: $reason")
            // The hint update is posted with a 100 ms delay on the schedule layout.
            findViewById<RaceScheduleLayout>(R.id.race_schedule_view)?.postDelayed({
                findViewById<RaceScheduleLayout>(R.id.race_schedule_view)?.updateHintText()
            }, 100L)
        }

        override fun onEpisodeChange(position: Int, index: Int) {
        }

        override fun onPlayerClick(videoPlayerView: ProgramPlayer) {
        }
    }

    /**
     * One instance, reattached by startPlayback, setPlayVisibility and showPlayList.
     */
    private val playerCallback = PlayerCallbackImpl()
    private val lifeCallback = object : LifeCallback {
        override fun onLifeError(errorType: String, code: String) {

        }

        override fun onPlayerRelease(defaultPlayerConfig: DefaultPlayerConfig) {
        }
    }

    private val durationListener = object : FreeDurationListener {
        override fun end() {

        }
    }

    /**
     * The gradients, video container and logo update even when not resumed, and the logo is
     * visible exactly when the player area is not. Player work happens only while resumed: any
     * non-VISIBLE value releases the player, while VISIBLE resumes it, makes it non-focusable and
     * reattaches playerCallback.
     */
    override fun setPlayVisibility(visibility: Int) {
        findViewById<View>(R.id.left_gradient_background).visibility = visibility
        findViewById<View>(R.id.bottom_gradient_background).visibility = visibility
        val videoContainer = findViewById<FrameLayout>(R.id.video_container)
        videoContainer?.visibility = visibility
        val topView = findViewById<TopView>(R.id.top_view)
        topView?.getLogoView()?.apply {
            this.visibility = if (visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        }
        if (lifecycleState != "onResume") {
            TvLogHelper.d(tag, "Activity is in onPause or onStop state, skip play request playViewVisibleChange")
            return
        }
        if (visibility != View.VISIBLE) {
            playerController?.releasePlayer()
        } else {
            playerController?.onResume()
            playerController?.player?.let { player ->
                player.isFocusable = false
                player.setPlayerCallback(playerCallback)
            }
        }
    }

    /**
     * Rebinds the player as the VISIBLE branch of setPlayVisibility does, and only while resumed.
     */
    override fun showPlayList() {
        if (lifecycleState != "onResume") {
            TvLogHelper.d(tag, "Activity is in onPause or onStop state, skip play request createPlayView")
            return
        }
        playerController?.onResume()
        playerController?.player?.let { player ->
            player.isFocusable = false
            player.setPlayerCallback(playerCallback)
        }
    }

    /**
     * Focus goes back to the TopView when the schedule layout closes.
     */
    override fun onClose() {
        findViewById<TopView>(R.id.top_view).requestFocus()
    }

    fun getFirstCateId(): String? {
        return firstCateId
    }

    fun getSecondCateId(): String? {
        return secondCateId
    }

    /**
     * A null id appears as the text "null": first "5" with no second gives "5,null".
     */
    fun getCateKey(): String {
        return firstCateId + "," + secondCateId
    }

    fun setFirstCateId(cateId: String?) {
        this.firstCateId = cateId
    }

    fun setSecondCateId(cateId: String?) {
        this.secondCateId = cateId
    }

    /**
     * 是否将要购买
     */
    override fun willGoToBuy(): Boolean {
        // Returns false when there is no player.
        playerController?.player?.let {
            return it.willGoToBuy()
        }
        return false
    }

    override fun getVideoPlayer(): VideoPlayerView? {
        return playerController?.player
    }

    /**
     * The same fixed name used for the tracking pageType value.
     */
    override fun getCurrentPage(): String? {
        return "赛程表"
    }

    /**
     * super.onCreate runs between the tracing start and end calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Restart and start are wrapped in tracing calls the same way as create and resume.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }
}
