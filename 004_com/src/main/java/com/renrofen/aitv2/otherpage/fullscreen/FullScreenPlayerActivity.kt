/*
 * Full-screen player activity that reads the launch intent in one of three modes (column, detail
 * or panel), writes the requested content into the activity-scoped PlayerViewModel, and leaves
 * playback to the AiTVPlayerView in its layout. onCreate sets the layout, installs the player
 * callback and then calls initData. onNewIntent clears the view model's resources and runs
 * initData again with the new intent. Invalid or missing parameters show a toast and finish the
 * activity, as does the end of all playback. The lifecycle overrides forward resume and stop to
 * the player view and send enter and exit tracking events.
 */
package com.renrofen.aitv2.otherpage.fullscreen

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.player.AiTVPlayerView
import com.renrofen.aitv2.player.controller.PlayerViewCallBack
import com.renrofen.aitv2.player.viewmodel.PlayerType
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventEnterFullActivity
import com.renrofen.aitv2.track.TrackEventEnterFullScreen
import com.renrofen.aitv2.track.TrackEventExitFullActivity
import com.renrofen.aitv2.track.TrackEventExitFullScreen
import com.renrofen.aitv2.track.TrackEventExitPanel
import com.renrofen.aitv2.track.TrackEventPanelChange
import com.renrofen.gson.Gson
import kotlinx.coroutines.launch

/**
 * 全屏播放页
 * 整版播放页面
 *
 * params:
 * 1. playerType:column
 *      mediaId: 媒资id
 *      mediaName
 *      mediaHead
 *      mediaVideoType
 *      mediaVideoClass
 *      columnId: 栏目id
 *      columnName: 栏目name
 *      contentId
 *      columnType: 栏目类型
 * 2. playerType:detail
 *      mediaId
 *      mediaName
 *      mediaProgramme: MediaProgramme 节目集Json
 * 3. playerType:panel
 *      content_uuid
 *      firstLevelPanelID
 *      firstLevelPanelName
 *      secondLevelPanelID
 *      secondLevelPanelName
 */
@NBSInstrumented
class FullScreenPlayerActivity : FragmentActivity() {

    /**
     * Exposed as a plain Java field for the tracing instrumentation; nothing in this class reads
     * or writes it.
     */
    @JvmField
    var traceUnit: NBSTraceUnit? = null
    /**
     * Created lazily on first use, which is initData during onCreate; scoping it to this activity
     * keeps the same instance across configuration changes.
     */
    private val playerViewModel: PlayerViewModel by lazy {
        ViewModelProviders.of(this).get(PlayerViewModel::class.java)
    }

    /**
     * Reached whenever initData cannot complete a launch, so every parameter error ends the
     * activity.
     */
    private fun showParamError() {
        Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show()
        this@FullScreenPlayerActivity.finish()
    }

    /**
     * Each branch sets playerType before it checks its extras, so a failed launch still leaves the
     * requested type in the view model; onDestroy relies on that value. A null intent, an unknown
     * type string, or a branch whose required extras are missing all fall through to
     * showParamError.
     */
    private fun initData(intent: Intent?) {
        if (intent != null) {
            val type = intent.getStringExtra(PLAYER_TYPE_KEY)

            if (type == PlayerType.COLUMN.value) {
                playerViewModel.playerType.value = PlayerType.COLUMN

                val mediaId = intent.getStringExtra(PLAYER_MEDIA_ID_KEY)
                val mediaName = intent.getStringExtra(PLAYER_MEDIA_NAME_KEY)
                val mediaHead = intent.getStringExtra(PLAYER_MEDIA_HEAD_KEY)
                val mediaVideoType = intent.getStringExtra(PLAYER_MEDIA_VIDEO_TYPE_KEY)
                val mediaVideoClass = intent.getStringExtra(PLAYER_MEDIA_VIDEO_CLASS_KEY)
                val columnId = intent.getStringExtra(PLAYER_COLUMN_ID_KEY)
                val columnName = intent.getStringExtra(PLAYER_COLUMN_NAME_KEY)
                val contentId = intent.getStringExtra(PLAYER_MEDIA_PROGRAMME_ID_KEY)
                val columnType = intent.getStringExtra(PLAYER_COLUMN_TYPE_KEY)

                Logger2.debug(
                    TAG, "$type mediaId mediaId $mediaId mediaName $mediaName"
                            + " mediaVideoType $mediaVideoType"
                            + " columnId $columnId columnName $columnName"
                            + " contentId $contentId columnType $columnType"
                )

                // contentId, mediaId, columnId, columnType and columnName are required; the other
                // four extras default to "". For example, an intent without PLAYER_COLUMN_TYPE
                // shows the error toast and finishes.
                if (contentId != null
                    && mediaId != null && columnId != null && columnType != null && columnName != null
                ) {
                    // The view model fields do not share names with the extras: mediaId goes into
                    // contentTitle, mediaHead into contentId, and so on. Any change on either side
                    // must keep this mapping.
                    playerViewModel.contentTitle = mediaId
                    playerViewModel.contentSubTitle = mediaName ?: ""
                    playerViewModel.contentId = mediaHead ?: ""
                    playerViewModel.contentUrl = mediaVideoType ?: ""
                    playerViewModel.contentImage = mediaVideoClass ?: ""
                    playerViewModel.contentCode = columnId
                    playerViewModel.contentTag = columnName
                    playerViewModel.contentExtra = columnType // 栏目类型，用于判断长，短视频，常规栏目，我看栏目
                    playerViewModel.programmeId = contentId
                    // Set last, so whatever reacts to this LiveData change finds the other fields
                    // already filled.
                    playerViewModel.currentMediaId.value = mediaId

                    return
                }
            } else if (type == PlayerType.DETAIL.value) {
                playerViewModel.playerType.value = PlayerType.DETAIL

                val mediaId = intent.getStringExtra(PLAYER_MEDIA_ID_KEY)
                val mediaName = intent.getStringExtra(PLAYER_MEDIA_NAME_KEY)

                // Stored before validation, so the subtitle stays set even if this branch then
                // fails.
                playerViewModel.contentSubTitle = mediaName ?: ""

                val programmeJson = intent.getStringExtra(PLAYER_MEDIA_PROGRAMME_KEY)
                // Any exception thrown while parsing the programme JSON gives null, and the launch
                // then ends in the parameter error.
                val mediaProgramme: MediaProgramme? = try {
                    Gson().fromJson(programmeJson, MediaProgramme::class.java)
                } catch (e: Exception) {
                    null
                }

                Logger2.debug(
                    TAG,
                    "$type mediaId mediaId $mediaId mediaName $mediaName mediaProgramme $mediaProgramme"
                )

                if (mediaId != null && mediaProgramme != null) {
                    // The programme is stamped with the intent's media id before it is stored
                    // under that same id.
                    mediaProgramme.sourceMediaId = mediaId
                    playerViewModel.getOrCreateMediaData(mediaId, mediaProgramme = mediaProgramme)
                    playerViewModel.currentMediaId.value = mediaId

                    return
                }
            } else if (type == PlayerType.PANEL.value) {
                playerViewModel.playerType.value = PlayerType.PANEL
                // This mode reads its media id from the literal key "content_uuid", not from
                // PLAYER_MEDIA_ID_KEY. The panel ids and names default to "".
                val mediaId = intent.getStringExtra("content_uuid")
                val firstLevelPanelID = intent.getStringExtra(FIRST_LEVEL_PANEL_ID_KEY) ?: ""
                val firstLevelPanelName = intent.getStringExtra(FIRST_LEVEL_PANEL_NAME_KEY) ?: ""
                val secondLevelPanelID = intent.getStringExtra(SECOND_LEVEL_PANEL_ID_KEY) ?: ""
                val secondLevelPanelName = intent.getStringExtra(SECOND_LEVEL_PANEL_NAME_KEY) ?: ""

                //埋点
                TrackEventPanelChange().let {
                    it.panelInfo.firstLevelPanelID = firstLevelPanelID
                    it.panelInfo.firstLevelPanelName = firstLevelPanelName
                    it.panelInfo.secondLevelPanelID = secondLevelPanelID
                    it.panelInfo.secondLevelPanelName = secondLevelPanelName
                    SensorTrack.instant.track(it)
                }
                Logger2.debug(
                    TAG,
                    "type $type mediaId $mediaId"
                )
                Logger2.debug(
                    TAG,
                    "firstLevelPanelID $firstLevelPanelID firstLevelPanelName $firstLevelPanelName secondLevelPanelID $secondLevelPanelID secondLevelPanelName $secondLevelPanelName"
                )
                if (mediaId != null) {
                    // Runs in viewModelScope, which uses the main dispatcher, so setting LiveData
                    // values inside is allowed. initData returns immediately and does not wait for
                    // this block.
                    playerViewModel.viewModelScope.launch {
                        // 订阅列表
                        if (playerViewModel.playerType.value == PlayerType.PANEL && AiSubscribeListUtil.subscribeListLiveData == null) {
                            val liveData =
                                AiSubscribeListUtil.loadSubscribeListLiveData(this)
                            liveData.observe(this@FullScreenPlayerActivity) {
                                Logger2.info(TAG, "PlayerType.PANEL, init getSubscribeListLiveData")
                            }
                        }

                        // 开始播放
                        Logger2.info(TAG, "start by PlayerType.PANEL")
                        // Called with only the id, unlike the detail mode, which also passes a
                        // parsed programme.
                        playerViewModel.getOrCreateMediaData(mediaId)
                        playerViewModel.currentMediaId.value = mediaId
                    }
                    return
                }
            }
        }
        // Only successful branches return early, so every other path ends here.
        showParamError()
    }

    /**
     * The log entry is written after the finish request.
     */
    override fun finish() {
        super.finish()
        Logger2.debug(TAG, "finish")
    }

    /**
     * The callback is installed before initData so that completion or exit events during startup
     * are already handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(FullScreenPlayerActivity::class.java.name)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_player)

        Logger2.debug(TAG, "onCreate $intent")
        findViewById<AiTVPlayerView>(R.id.player_view).playerViewCallBack = object : PlayerViewCallBack {
            // Shows the end-of-playback message and then closes the full-screen page.
            override fun onAllCompletion() {
                Logger2.debug(TAG, "onAllCompletion")
                Toast.makeText(this@FullScreenPlayerActivity, getString(R.string.ai_player_over), Toast.LENGTH_LONG).show()
                this@FullScreenPlayerActivity.finish()
            }

            override fun exitFullScreen() {
                this@FullScreenPlayerActivity.finish()
            }
        }
        initData(intent)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Because playerType is set before validation, a panel launch that failed also sends the panel
     * exit event here.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger2.debug(TAG, "onDestroy")

        if (playerViewModel.playerType.value == PlayerType.PANEL) {
            SensorTrack.instant.track(TrackEventExitPanel())
        }
    }

    /**
     * Resources are cleared before the new intent is parsed. setIntent is not called, so
     * this.intent keeps the original launch intent; the log line prints the new type next to the
     * original.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger2.debug(TAG, "onNewIntent ${intent?.getStringExtra(PLAYER_TYPE_KEY)} ${this.intent?.getStringExtra(PLAYER_TYPE_KEY)}")
        playerViewModel.clearResources("", false)
        initData(intent)
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FullScreenPlayerActivity::class.java.name)
        Logger2.debug(TAG, "onResume")
        super.onResume()
        // Forwarded after super.onResume, so the activity is already resumed when the player view
        // resumes.
        findViewById<AiTVPlayerView>(R.id.player_view).onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FullScreenPlayerActivity::class.java.name)
        Logger2.debug(TAG, "onStart")

        // Sent on every start and paired with the exit events in onStop, so leaving and returning
        // to the page records a new enter and exit pair.
        SensorTrack.instant.track(TrackEventEnterFullScreen())
        SensorTrack.instant.track(TrackEventEnterFullActivity())

        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FullScreenPlayerActivity::class.java.name)
        Logger2.debug(TAG, "onStop")
        super.onStop()
        // The player view is stopped after super.onStop, the reverse of the order used in
        // onResume.
        findViewById<AiTVPlayerView>(R.id.player_view).onStop()

        SensorTrack.instant.track(TrackEventExitFullScreen())
        SensorTrack.instant.track(TrackEventExitFullActivity())
    }

    /**
     * No key is intercepted here; every key goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Restart is wrapped between the begin and end instrumentation hooks.
        NBSAppInstrumentation.activityRestartBeginIns(FullScreenPlayerActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * Callers must use these extra keys exactly; the only key initData reads that is not listed
     * here is "content_uuid", which the panel mode uses for its media id.
     */
    companion object {
        const val TAG = "FullScreenPlayerActivity"

        const val PLAYER_TYPE_KEY = "PLAYER_TYPE"

        const val PLAYER_COLUMN_ID_KEY = "PLAYER_COLUMN_ID"
        const val PLAYER_COLUMN_NAME_KEY = "PLAYER_COLUMN_NAME"
        const val PLAYER_COLUMN_TYPE_KEY = "PLAYER_COLUMN_TYPE"

        const val PLAYER_MEDIA_ID_KEY = "PLAYER_MEDIA_ID"
        const val PLAYER_MEDIA_NAME_KEY = "PLAYER_MEDIA_NAME"
        const val PLAYER_MEDIA_HEAD_KEY = "PLAYER_MEDIA_HEAD"
        const val PLAYER_MEDIA_VIDEO_TYPE_KEY = "PLAYER_MEDIA_VIDEO_TYPE"
        const val PLAYER_MEDIA_VIDEO_CLASS_KEY = "PLAYER_MEDIA_VIDEO_CLASS"

        const val PLAYER_MEDIA_PROGRAMME_KEY = "PLAYER_MEDIA_PROGRAMME"

        /**
         * initData reads this extra into a local named contentId and stores it in programmeId; the
         * column mode requires it.
         */
        const val PLAYER_MEDIA_PROGRAMME_ID_KEY = "PLAYER_MEDIA_PROGRAMME_ID"

        const val FIRST_LEVEL_PANEL_ID_KEY = "FIRST_LEVEL_PANEL_ID"
        const val FIRST_LEVEL_PANEL_NAME_KEY = "FIRST_LEVEL_PANEL_NAME"
        const val SECOND_LEVEL_PANEL_ID_KEY = "SECOND_LEVEL_PANEL_ID"
        const val SECOND_LEVEL_PANEL_NAME_KEY = "SECOND_LEVEL_PANEL_NAME"
    }


}
