/*
 * Plays a looking-back list of race items in an embedded player next to a focusable list.
 * setModuleInfo stores the module, binds the adapter once setUpUI has found the list, and requests
 * items for the content_uuid argument. The result fills RaceContent and the adapter, picks a start
 * item from the time of day and starts playback. playIndex and playPosition are the shared state:
 * focus changes, player callbacks and login events update them, then playProgram replays
 * raceContent from them. Focus-driven switches go through a Handler using message code 0, so only
 * the last focus within the delay counts.
 */
package com.renrofen.plugin.special.fragment

import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.renrofen.MainThreadPoster
import com.renrofen.ProgramPlayer
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LookingBackSpecial
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libs.callback.DefaultFocusViewChangeListener
import com.renrofen.libs.callback.FreeDurationListener
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.libs.callback.ScreenListener
import com.renrofen.libs.player.DefaultPlayerConfig
import com.renrofen.libs.widget.AdapterListen
import com.renrofen.libs.widget.NewTvRecycleView
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.special.adapter.RaceFragmentAdapter
import com.renrofen.plugin.usercenter.view.LoginObserver
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.TimeUtils2
import tv.newtv.plugin.mainpage.R

class RaceFragment : BaseSpecialContentFragment(),
        AdapterListen<RaceSubContent>,
        ScreenListener, PlayerCallback, FreeDurationListener, DefaultFocusViewChangeListener {

    override fun isForbidResumePlay(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.race_fragment_layout
    }

    private var titleView: TextView? = null

    private var moduleInfo: ModelResult<ArrayList<Page>>? = null
    private var recyclerView: NewTvRecycleView? = null
    private var adapter: RaceFragmentAdapter? = null
    private var raceContent: RaceContent? = null
    /**
     * Index into the loaded content list that playProgram starts from; playPosition is the offset
     * passed with it, reset to 0 whenever focus picks a new item.
     */
    private var playIndex: Int = 0
    private var playPosition = 0

    private var playerContainer: FrameLayout? = null

    override fun getPlayerContainer(): ViewGroup? {
        return playerContainer
    }

    override fun onItemContentResult(uuid: String?, c: Content?, playIndex: Int, position: Int) {

    }

    /**
     * Records the item and offset reported by the player, then moves the list to match. The
     * delayed focus request runs only when the player reports not full screen; with no player the
     * comparison is null rather than false, so nothing is focused.
     */
    private fun selectEpisode(index: Int, position: Int) {
        playIndex = index
        playPosition = position

        scrollToItem(index)
        adapter?.setSelected(index)
        if (videoPlayerView?.isFullScreen == false) {
            MainThreadPoster.getInstance().postDelayed({
                adapter?.defaultFocusView?.requestFocus()
            }, 100)
        }
    }

    private fun setViewsVisibility(visibility: Int) {
        immersiveBgContainer?.visibility = visibility
        titleView?.visibility = visibility
        recyclerView?.visibility = visibility
    }

    /**
     * Runs focus-driven item switches queued by onFocusChange. Each message carries the focused
     * position under "index" and has what 0, which is the code onFocusChange cancels.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val index = msg.data.getInt("index")
            playIndex = index
            playPosition = 0
            adapter?.setSelected(playIndex)
            // Without play-on-focus only the selection moves here; onItemClick later starts
            // playback of this playIndex.
            if (SystemConfig.getLazyInstance().isPlayOnFocus()) {
                playProgram()
            }

        }
    }


    /**
     * Takes the player's current offset as is, even 0, then replays the same item; the login
     * observer uses this.
     */
    private fun savePositionAndPlay() {
        videoPlayerView?.let {
            playPosition = it.currentPosition
        }
        playProgram()
    }

    /**
     * Keeps the previous playPosition when there is no player or it reports 0.
     */
    private fun savePlaybackPosition() {
        val pos = videoPlayerView?.currentPosition ?: 0
        if (pos != 0) {
            playPosition = pos
        }
    }

    private var immersiveBgContainer: FrameLayout? = null

    override fun setUpUI(view: View?) {
        playerContainer = view?.findViewById(R.id.video_player_rl)
        val recyclerView: NewTvRecycleView? = view?.findViewById(R.id.news_recycle)
        titleView = view?.findViewById(R.id.tv_title)
        immersiveBgContainer = view?.findViewById(R.id.immersive_bg_container)

        this.recyclerView = recyclerView
        recyclerView?.apply {
            val getDimensionPixelOffset = view?.context?.resources?.getDimensionPixelOffset(R.dimen.height_24px) ?: 0

            this.setDirection(
                    1,
                    0,
                    getDimensionPixelOffset
            )
            setAlign(2)
            // With no item animator, selection updates redraw items without change animations.
            this.itemAnimator = null
        }
        // the player plays in playerContainer, as the other templates with a player make theirs
        prepareMediaPlayer()
        // Binds only if setModuleInfo has already run; otherwise setModuleInfo binds it later.
        setupAdapter()
    }

    /**
     * Returns without a request if there are no arguments or no content_uuid. Errors are only
     * logged, and a result with null data leaves the list and player untouched. On success the
     * time-based index is computed before setSelected and playProgram so both use it.
     */
    fun loadLookingBack() {
        arguments?.let {
            val transM = it.get("content_uuid") ?: return
            CmsRequests.lookingBackSpecial(transM.toString(), object : CmsResultCallback {
                override fun onCmsError(requestId: Long, code: String?, message: String?) {
                    TvLogHelper.error(TAG, "onCmsError :$requestId,$code,$message")
                }

                override fun onCmsResult(result: String?, requestId: Long) {
                    TvLogHelper.error(TAG, "result:$result")
                    val lookingBackSpecial: ModelResult<LookingBackSpecial>? =
                            JsonUtil.fromJsonType(result, LookingBackTypeToken().type)
                    val data = lookingBackSpecial?.data
                    if (data != null) {
                        TvLogHelper.error(TAG, "获取到数据")
                        titleView?.text = data.title
                        raceContent = RaceContent()
                        raceContent?.subData = data.contentList
                        adapter?.mData = data.contentList
                        updatePlayIndexByTime(data)
                        adapter?.setSelected(playIndex)
                        playProgram()
                        // Posted so the scroll runs after this callback has handed the new list to
                        // the adapter.
                        MainThreadPoster.getInstance().post {
                            scrollToItem(playIndex)
                        }
                    }
                }
            })
        }
    }

    /**
     * Picks the item whose time slot contains now: slots start at focusStart and last
     * focusInterval minutes, wrapping from the previous day before focusStart. Example: now 600,
     * start 480, interval 30 gives (600-480)/30 = 4; now 60, start 1380 gives (60-1380+1440)/30 =
     * 4. An index at or past the list size leaves playIndex unchanged, and interval 0 returns
     * early to avoid dividing by zero.
     */
    fun updatePlayIndexByTime(lookingBackSpecial: LookingBackSpecial?) {
        if (lookingBackSpecial == null || lookingBackSpecial.focusInterval == 0) {
            return
        }
        val totalMinutesOfCurrentDay = TimeUtils2.getCurrentMinutes()
        val focusStartMinute = TimeUtils2.parseMinuteOfDay(lookingBackSpecial.focusStart)
        TvLogHelper.error(TAG, "totalMinutesOfCurrentDay:$totalMinutesOfCurrentDay,focusStartMinute:$focusStartMinute")
        val index = if (totalMinutesOfCurrentDay >= focusStartMinute) {
            (totalMinutesOfCurrentDay - focusStartMinute) / lookingBackSpecial.focusInterval
        } else {
            (totalMinutesOfCurrentDay - focusStartMinute + 24 * 60) / lookingBackSpecial.focusInterval
        }

        val contentList = lookingBackSpecial.contentList
        if (index < (contentList?.size ?: 0)) {
            playIndex = index
        }
        TvLogHelper.error(TAG, "currentPlayIndex:$playIndex")
    }

    /**
     * Refocusing the item already at playIndex only cancels any queued switch. Otherwise the
     * switch is queued 500 ms later in play-on-focus mode, so moving quickly across items only
     * plays where focus stops, and at once otherwise. Losing focus does not cancel a queued
     * switch.
     */
    override fun onFocusChange(view: View?, position: Int, hasFocus: Boolean, selected: Boolean, content: RaceSubContent?, mData: List<RaceSubContent>?) {
        if (hasFocus) {
            handler.removeMessages(0)
            if (playIndex == position) {
                return
            }
            val obtain = Message.obtain()
            obtain.data.putInt("index", position)
            val delayMillis: Long = if (SystemConfig.getLazyInstance().isPlayOnFocus()) {
                500
            } else {
                0
            }
            handler.removeMessages(0)
            handler.sendMessageDelayed(obtain, delayMillis)
        }
        TvLogHelper.error(TAG, "position:$position,hasFocus:$hasFocus,selected:$selected")
    }

    /**
     * The arguments are ignored: playback uses playIndex, which the handler has already set from
     * focus. In play-on-focus mode that item is already playing, so a click only enters full
     * screen.
     */
    override fun onItemClick(content: RaceSubContent?, position: Int) {
        if (SystemConfig.getLazyInstance().isPlayOnFocus()) {
            videoPlayerView?.enterFullScreen(activity)
        } else {
            playProgram()
        }
    }

    /**
     * Does nothing until loadLookingBack has built raceContent, so the call from onResume is a
     * no-op before data arrives.
     */
    fun playProgram() {
        raceContent?.let {
            TvLogHelper.error(TAG, "playMultiProgram playIndex:$playIndex,playPosition:$playPosition")
            videoPlayerView?.playMultiProgram(it, playIndex, playPosition, this)
            if(!SystemConfig.getLazyInstance().isPlayOnFocus()){
                videoPlayerView?.setDefaultFocusViewChangeListener(this)
            }

        }
    }

    /**
     * Scroll failures are logged and swallowed so callers keep running.
     */
    fun scrollToItem(index: Int) {
        try {
            recyclerView?.scrollToPosition(index)
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(TAG, "scrollToPosition error")
        }

    }

    /**
     * Creates the adapter once, only when both the list view and module info exist, and rebinds it
     * on every call; automatic selection is off so only setSelected moves it.
     */
    fun setupAdapter() {
        recyclerView?.let {
            moduleInfo?.let { _ ->
                if (adapter == null) {
                    adapter = RaceFragmentAdapter(it, this, false)
                    adapter?.setAutoUpdateSelect(false)
                }
                it.setNewTvAdapter(adapter)
            }
        }
    }

    override fun setModuleInfo(info: ModelResult<ArrayList<Page>>?) {
        moduleInfo = info

        setupAdapter()
        loadLookingBack()
    }


    override fun updateDefaultFocusView(): View? {
        TvLogHelper.error(TAG, "updateDefaultFocusView:" + adapter?.selectedIndex)
        return adapter?.defaultFocusView
    }

    override fun end() {
        savePlaybackPosition()
    }

    override fun onPlayerClick(programPlayer: ProgramPlayer?) {

    }

    override fun programChange() {

    }

    /**
     * After the last item finishes, returns to the first item at offset 0 and restarts it 100 ms
     * later.
     */
    override fun allPlayComplete(endPlay: Boolean, uuid: String?, programPlayer: ProgramPlayer?) {
        TvLogHelper.error(TAG, "allPlayComplete")
        selectEpisode(0, 0)
        MainThreadPoster.getInstance().postDelayed({
            playProgram()
        }, 100)
    }

    override fun onLifeError(targetUrl: String?, errorCode: String?) {

    }

    override fun enterFullScreen() {
        super.enterFullScreen()
        setViewsVisibility(View.INVISIBLE)
    }

    /**
     * Clears any queued focus switch after focus returns to the list.
     */
    override fun exitFullScreen(isLiving: Boolean) {
        TvLogHelper.error(TAG, "exitFullScreen:")
        setViewsVisibility(View.VISIBLE)
        adapter?.defaultFocusView?.requestFocus()
        handler.removeMessages(0)
    }

    override fun onEpisodeChange(index: Int, position: Int) {
        TvLogHelper.error(TAG, "onEpisodeChange:$index,$position")
        selectEpisode(index, position)
    }

    override fun hasPlayer(): Boolean {
        return true
    }

    /**
     * Removes queued focus switches so none runs on a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Stores the offset on release so the next playProgram resumes there.
     */
    override fun onPlayerRelease(defaultPlayerConfig: DefaultPlayerConfig?) {
        super.onPlayerRelease(defaultPlayerConfig)
        savePlaybackPosition()
    }

    /**
     * The player is made non-focusable and non-clickable so focus stays in the list, and this
     * fragment receives its screen, playback, free-duration and focus callbacks.
     */
    override fun prepareMediaPlayer() {
        super.prepareMediaPlayer()
        videoPlayerView?.setFocusable(false)
        videoPlayerView?.setClickable(false)
        videoPlayerView?.registerScreenListener(this)
        videoPlayerView?.setPlayerCallback(this)
        videoPlayerView?.registerFreeDurationListener(this)
        videoPlayerView?.setDefaultFocusViewChangeListener(this)
    }

    /**
     * Replays from playIndex and playPosition on each resume. The login observer is created and
     * registered only once; after a successful check or login it saves the current offset and
     * replays.
     */
    override fun onResume() {
        super.onResume()
        playProgram()
        if (mLoginObserver == null) {
            mLoginObserver = object : LoginObserver(this) {
                override fun checkSuccess() {
                    savePositionAndPlay()
                }

                override fun loginSuccess() {
                    savePositionAndPlay()
                }
            }
            LoginUtil.addLoginObserver(mLoginObserver)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "RaceFragment"
    }
}
