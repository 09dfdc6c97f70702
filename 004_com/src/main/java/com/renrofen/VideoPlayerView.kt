/*
 * Stands in for a ProgramPlayer before any real player exists. While no player is held, most setup
 * and play calls are recorded as reflective PendingCommand entries, and the remaining queries and
 * controls return defaults or are dropped. A real player is built through VideoPlayerFactory only
 * on click, on enterFullScreen or from the auto-play run(), and a newly built player receives the
 * cached calls in order. A companion map, shared by all instances and keyed by the parent view's
 * identity hash, decides whether auto-play waits one extra posted run(). Attach listeners on the
 * parent and on the player view release or clear state when either leaves the window, saving the
 * live cache to a copy so a later player can be restored.
 */
package com.renrofen

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentProgram
import com.renrofen.cms.bean.TxProgramCollectionContent
import com.renrofen.cms.bean.VideoDataStruct
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib_single.R
import com.renrofen.libs.callback.AlternateCallback
import com.renrofen.libs.callback.ChangeAlternateListener
import com.renrofen.libs.callback.DefaultFocusViewChangeListener
import com.renrofen.libs.callback.FreeDurationListener
import com.renrofen.libs.callback.IPlayProgramsCallBackEvent
import com.renrofen.libs.callback.LifeCallback
import com.renrofen.libs.callback.LiveListener
import com.renrofen.libs.callback.OnPlayerStateChange
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.libs.callback.ScreenListener
import com.renrofen.libs.player.ConfigBuilder
import com.renrofen.log.TvLogHelper
import com.renrofen.player.NewTvPlayerInfo
import com.renrofen.player2.VideoPlayerFactory
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import java.lang.reflect.Method

/**
 * Player view that caches player commands until the real player is created.
 */
open class VideoPlayerView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), ProgramPlayer, Runnable {

    /**
     * The first-play map and the registered callback are held here, so every VideoPlayerView
     * shares them. Map entries are kept apart only by key, while the callback is a single value
     * for all views.
     */
    companion object {
        private const val TAG = "VideoPlayerView-Default"

        /**
         * 播放器初始状态
         */
        const val PLAYER_TYPE_INIT = 1

        /**
         * 视频铺满状态
         */
        const val PLAYER_TYPE_FULL_SCREEN = 2

        /**
         * 小窗悬浮播放状态
         */
        const val PLAYER_TYPE_FLOATING = 3

        /**
         * Tencent 赛程单独播放
         */
        const val PLAYER_TYPE_FLOATING_FOR_TENCENT_RACE = 4

        /**
         * Maps a view key to whether the next run() should still wait one step. The key is the
         * parent's identity hash as text, or "default". True arms the wait, false lets run() start
         * the player at once, and a missing key reads as true.
         */
        private val mPlayerStateMap = HashMap<String, Boolean>()

        /**
         * Returns the stored flag for the key, or true when the key was never stored or was
         * removed. For example, after removeState("123"), isFirstPlay("123") gives true. The !!
         * cannot fail on a missing key because containsKey is checked first.
         */
        fun isFirstPlay(key: String): Boolean {
            var mIsFirstPlay = true
            if (mPlayerStateMap.containsKey(key)) {
                mIsFirstPlay = mPlayerStateMap[key]!!
            }
            return mIsFirstPlay
        }

        /**
         * The single callback that startFullScreenPlayer uses to bind the player view to an
         * activity. innerRelease calls reset on it and setDefaultFocusViewChangeListener passes it
         * the listener. While it is null, those steps are skipped, and a later registerAction
         * replaces it for every view.
         */
        private var mAction: VideoPlayerFactory.PlayerCallback2? = null

        /**
         * Exposed as a static Java method so that non-Kotlin callers can register the callback;
         * the newest registration replaces any earlier one.
         */
        @JvmStatic
        fun registerAction(action: VideoPlayerFactory.PlayerCallback2) {
            mAction = action
        }

        /**
         * Dropping the key makes isFirstPlay report true again, so the next auto-play for that
         * parent goes through the two-step wait.
         */
        fun removeState(mKey: String) {
            mPlayerStateMap.remove(mKey)
        }

        /**
         * Writing false lets the next run() start the player directly; writing true makes run()
         * spend one pass arming before it starts.
         */
        fun putState(mKey: String, mIsFirstPlay: Boolean) {
            mPlayerStateMap.put(mKey, mIsFirstPlay)
        }
    }

    //是否禁用自动播放
    private var mDisableAutoPlay = false
    //实际播放器
    private var mVideoPlayer: ProgramPlayer? = null
    /**
     * Filter checked on every click of this view. When its test returns true, the click is
     * consumed and no player is created or started.
     */
    private var mOverrideClickListener: ViewFilter? = null

    //播放器配置信息
    private var mConfigBuilder: ConfigBuilder? = null
    //父布局的容器
    private var mParentView: View? = null
    //是否来自栏目块
    private var mFromBlock = false

    /**
     * Poster shown by this wrapper before the real player exists. It stays null if inflation
     * threw, and the clearing path of setPlayerPoster then has nothing to clear.
     */
    private var mPosterImage: ImageView? = null

    //缓存的命令
    private val commandCache = ArrayList<PendingCommand>()
    //缓存的命令，用于恢复
    private val copyCommandCache = ArrayList<PendingCommand>()

    /**
     * Key into the shared first-play map. The primary constructor leaves it as "default", so all
     * views built that way share one entry; the config constructor replaces it with the parent's
     * identity hash.
     */
    private var mKey: String = "default"

    //state 监听列表
    private val mOnAttachStateChangeListenerList: MutableList<OnAttachStateChangeListener> = ArrayList()
    /**
     * checkOrCreatePlayer attaches this listener to the real player's view, not to this wrapper.
     * Its callbacks therefore follow the player's own window attachment and then fan out to the
     * listeners added through attachOnAttachStateChangeListener.
     */
    private val mOnAttachStateChangeListener = object : OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View?) {
            // Locked on the list so that the fan-out does not interleave with adds or removals
            // made through attachOnAttachStateChangeListener or detachOnAttachStateChangeListener.
            synchronized(mOnAttachStateChangeListenerList) {
                for (l in mOnAttachStateChangeListenerList) {
                    l.onViewAttachedToWindow(v)
                }
            }
        }

        // Release runs before the listeners are told. By the time they see the detach, the player
        // reference is already dropped, and outside H5 mode the cache has been moved into the
        // copy.
        override fun onViewDetachedFromWindow(v: View?) {
            innerRelease(true)
            synchronized(mOnAttachStateChangeListenerList) {
                for (l in mOnAttachStateChangeListenerList) {
                    l.onViewDetachedFromWindow(v)
                }
            }
        }
    }

    /**
     * Focusable and clickable, also in touch mode, so that remote focus or a touch can reach the
     * click listener that starts the player.
     */
    init {
        isFocusable = true
        isClickable = true
        isFocusableInTouchMode = true
        // A click creates the player if needed and replays the cache. Passing null lets
        // startFullScreenPlayer fall back to this view's context or the current activity.
        setOnClickListener {
            if (mOverrideClickListener?.test(it) == true) return@setOnClickListener
            startFullScreenPlayer(null)
        }
    }

    /**
     * createPlayer needs a parent view. A view built only with the primary constructor therefore
     * keeps caching commands and never gets a player.
     */
    @JvmOverloads
    constructor(
        configBuilder: ConfigBuilder?,
        parentView: View?,
        fromBlock: Boolean = false,
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : this(context, attrs, defStyle) {
        this.mConfigBuilder = configBuilder
        mParentView = parentView
        mFromBlock = fromBlock
        // The key is tied to the parent object's identity, so two VideoPlayerView instances built
        // with the same parent also share one first-play flag.
        mKey = System.identityHashCode(mParentView).toString()
        // Listener on the parent container. Attaching arms the two-step auto-play. Detaching
        // forgets the key, unregisters this listener and clears the pending commands and the
        // fan-out list, so a parent re-attached later is no longer watched by it.
        this.mParentView?.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
                TvLogHelper.d(TAG, "parent container : onViewAttachedToWindow()")
                putState(mKey, true)
            }

            override fun onViewDetachedFromWindow(v: View?) {
                TvLogHelper.d(TAG, "parent container : onViewDetachedFromWindow()")
                removeState(mKey)
                mParentView?.removeOnAttachStateChangeListener(this)
                // innerDestroy leaves copyCommandCache intact, so createCacheCommand and
                // startFullScreenPlayer can still seed the live cache from it afterwards.
                innerDestroy()
            }
        })
        // Inflation comes after the fields are set because the layout choice depends on
        // mFromBlock; the primary constructor alone inflates nothing.
        initializeProperties()
    }

    /**
     * Clears only the live cache and the fan-out listener list; the saved copy, the player and the
     * shared map are left as they are.
     */
    private fun innerDestroy() {
        commandCache.clear()
        mOnAttachStateChangeListenerList.clear()
    }

    /**
     * Shared teardown for release() (isRemoved false) and for the player view's detach (isRemoved
     * true). The steps run in order: save the cache, reset the callback, cancel pending auto-play
     * runs, set the first-play flag, then release and destroy the player.
     */
    private fun innerRelease(isRemoved: Boolean) {

        // In H5 mode a detach leaves the live cache untouched, so the same commands are still
        // pending afterwards. An explicit release in H5 mode, and every release outside it, moves
        // the cache into the copy and empties it.
        if (mInH5) {
            if (!isRemoved) {
                saveToCopy()
                commandCache.clear()
            }
        } else {
            // For example, a live cache of [setExtends, play(x)] becomes the copy and the live
            // list is emptied. If the live list is already empty, saveToCopy keeps the older copy.
            saveToCopy()
            commandCache.clear()
        }

        mAction?.reset()
        // Cancels any run() still posted on the parent, so a released view does not start a player
        // again on the next pass.
        mParentView?.removeCallbacks(this)
        TvLogHelper.d(TAG, "release()")
        // A view that had a player is marked false, so its next auto-play starts on the first
        // run() without arming. A view that never had one is re-armed to true, except in H5 mode,
        // where the flag is left as it was.
        if (mVideoPlayer != null) {
            (mVideoPlayer as? View)?.removeOnAttachStateChangeListener(mOnAttachStateChangeListener)
            putState(mKey, false)
        } else if (!mInH5) {
            putState(mKey, true)
        }


        // release() is skipped for a player that already reports released, while destroy() is
        // called on whatever player is still held.
        if (mVideoPlayer != null && !mVideoPlayer!!.isReleased()) {
            mVideoPlayer!!.release()
        }
        mVideoPlayer?.destroy()
        // When called from the detach callback (isRemoved true), the player view is already
        // leaving its parent, so only the reference is dropped. On an explicit release(), removing
        // the view is posted, because this call may run while the view tree is being traversed.
        // The reference is cleared after that removal, unless a newer player has replaced it.
        if (!isRemoved) {
            val oldPlayer = mVideoPlayer
            post {
                (oldPlayer as? View)?.let { (it.parent as? ViewGroup)?.removeView(it) }
                if (mVideoPlayer === oldPlayer) {
                    mVideoPlayer = null
                }
            }
        } else {
            mVideoPlayer = null
        }
    }

    /**
     * 是否禁用自动播放
     */
    fun setDisableAutoPlay() {
        // One-way switch: nothing here sets it back. After this call, play calls are only cached,
        // and a click or enterFullScreen is needed to create the player.
        mDisableAutoPlay = true
    }

    /**
     * 检查播放器状态
     */
    private fun checkNeedAutoPlay() {
        // Posting run() to the parent, rather than calling it directly, lets the calls that follow
        // in the same sequence be cached before run() fires. Without a parent view nothing is
        // posted.
        if (mDisableAutoPlay) {
            return
        }
        mParentView?.post(this)
    }

    /**
     * 检查或创建播放器
     */
    private fun checkOrCreatePlayer(): ProgramPlayer? {
        //播放器不为空，判断播放器状态：是否已经回收，若已回收，创建播放器
        if (mVideoPlayer != null) {
            // A released player is replaced rather than revived; the field is simply overwritten
            // with the new instance.
            if (mVideoPlayer!!.isReleased()) {
                mVideoPlayer = createPlayer()
            }
        } else {
            //播放器为空，创建播放器
            mVideoPlayer = createPlayer()
        }
        //播放器从界面上移除时释放
        if (mVideoPlayer is View) {
            val view = mVideoPlayer as View
            // Removing before adding keeps exactly one registration even though this runs on every
            // click, so a detach triggers innerRelease once.
            view.removeOnAttachStateChangeListener(mOnAttachStateChangeListener)
            view.addOnAttachStateChangeListener(mOnAttachStateChangeListener)
            // The tag points from the player view back to this wrapper.
            view.tag = this
        }
        return mVideoPlayer
    }

    /**
     * 把命令加入缓存
     *
     * @param method 方法
     * @param args 参数
     */
    private fun createCacheCommand(method: Method, vararg args: Any?) {
        // An empty live cache is first seeded from the saved copy. Commands recorded before the
        // last release are kept, and the new call is added after them.
        if (commandCache.isEmpty()) {
            commandCache.addAll(copyCommandCache)
        }
        // Only the latest play-type call is kept: every cached method whose name starts with
        // "play" is removed before the new one is added. For example, [addListener, play,
        // setHintText] followed by playShortVideo becomes [addListener, setHintText,
        // playShortVideo].
        if (method.name.startsWith("play")) {
            val iterator = commandCache.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.method.name.startsWith("play")) {
                    iterator.remove()
                }
            }
        }

        // The vararg array is copied, so later changes to the caller's array do not alter the
        // stored arguments; the argument objects themselves are shared.
        this.commandCache.add(PendingCommand(method, args.copyOf()))
    }

    /**
     * Clears both lists, so neither the live cache nor the saved copy will be replayed to a later
     * player.
     */
    fun clearPlayCommandCache() {
        commandCache.clear()
        copyCommandCache.clear()
    }

    /**
     * The builder variant needs both a config and a parent; with only a parent, a default player
     * is built.
     */
    private fun createPlayer(): ProgramPlayer? {
        //配置不为空，使用配置创建播放器
        if (null != mConfigBuilder && mParentView != null) {
            return VideoPlayerFactory.newInstanceWithBuilder(mConfigBuilder!!, mParentView!!, context)
        }
        //父布局不为空，使用父布局创建播放器
        if (null != mParentView) {
            return VideoPlayerFactory.newInstanceWithView(mParentView!!, context)
        }
        // With no parent the result is null, and callers keep caching commands.
        return null
    }

    /**
     * Any exception during inflation or the poster lookup is logged and swallowed, leaving the
     * view without a layout or poster.
     */
    private fun initializeProperties() {
        try {
            // Block players get their own layout and no focus-selector background.
            if (!mFromBlock) {
                LayoutInflater.from(context).inflate(R.layout.default_player_layout, this, true)
            } else {
                LayoutInflater.from(context).inflate(R.layout.default_block_player_layout, this, true)
            }
            if (!mFromBlock) {
                setBackgroundResource(R.drawable.focus_selector)
            }
            mPosterImage = findViewById(R.id.poster_id)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "Exception occurs when initializeProperties: ", e)
        }
    }

    override fun addListener(callback: IPlayProgramsCallBackEvent?) {
        TvLogHelper.d(TAG, "addListener()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.addListener(callback)
        } else {
            // The Method is looked up on VideoPlayerView with exact parameter types. Each name and
            // type list here must match the override's signature, and Kotlin Int and Boolean
            // parameters map to the primitive classes that Int::class.java and Boolean::class.java
            // give.
            val method = VideoPlayerView::class.java.getDeclaredMethod("addListener", IPlayProgramsCallBackEvent::class.java)
            createCacheCommand(method, callback)
        }
    }

    override fun addOnFocusChangeListener(listener: OnFocusChangeListener?) {
        TvLogHelper.d(TAG, "addOnFocusChangeListener()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.addOnFocusChangeListener(listener)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("addOnFocusChangeListener", OnFocusChangeListener::class.java)
            createCacheCommand(method, listener)
        }
    }

    /**
     * Not cached: with no player, this call is dropped.
     */
    override fun allComplete(isError: Boolean, info: String) {
        TvLogHelper.d(TAG, "allComplete()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.allComplete(isError, info)
        }
    }

    override fun beginChange() {
        TvLogHelper.d(TAG, "beginChange()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.beginChange()
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("beginChange")
            createCacheCommand(method)
        }
    }

    override fun delayEnterFullScreen(activity: Activity, bringFront: Boolean, delay: Int) {
        TvLogHelper.d(TAG, "delayEnterFullScreen()")
    }

    /**
     * Unlike release(), this removes the player view at once instead of posting the removal. It
     * leaves the command caches and the shared map untouched.
     */
    override fun destroy() {
        TvLogHelper.d(TAG, "destroy()")
        mVideoPlayer?.release()
        mVideoPlayer?.destroy()
        removePlayer()
        mVideoPlayer = null
    }

    override fun dispatchError(contentType: String?, contentId: String?, errorCode: String?, errorMsg: String?, needToast: Boolean) {
        mVideoPlayer?.dispatchError(contentType, contentId, errorCode, errorMsg, needToast)
    }

    /**
     * startFullScreenPlayer creates the player and replays the cache first, so the forwarded
     * enterFullScreen reaches a player that already received the queued setup. If no player could
     * be created, the forward is skipped.
     */
    override fun enterFullScreen(activity: Activity?) {
        TvLogHelper.d(TAG, "enterFullScreen()")
        startFullScreenPlayer(activity)
        mVideoPlayer?.enterFullScreen(activity)
    }

    override fun enterFullScreen(activity: Activity?, bringFront: Boolean) {
        TvLogHelper.d(TAG, "enterFullScreen()")
        enterFullScreen(activity)
    }

    override fun exitFullScreen() {
        TvLogHelper.d(TAG, "exitFullScreen()")
        mVideoPlayer?.exitFullScreen()
    }

    /**
     * Queries return neutral defaults (0, false or null) while no player exists and are never
     * cached.
     */
    override fun getCurrentPosition(): Int {
        return mVideoPlayer?.getCurrentPosition() ?: 0
    }

    override fun getCurrentVideoDataStruct(): VideoDataStruct? {
        return mVideoPlayer?.getCurrentVideoDataStruct()
    }

    override fun getDefaultConfig(): Any? {
        return mVideoPlayer?.getDefaultConfig()
    }

    override fun getIndex(): Int {
        return mVideoPlayer?.getIndex() ?: 0
    }

    override fun getNeedGoToBuy(): Boolean {
        return mVideoPlayer?.getNeedGoToBuy() ?: false
    }

    override fun isADPlaying(): Boolean {
        return mVideoPlayer?.isADPlaying() ?: false
    }

    override fun isFullScreen(): Boolean {
        return mVideoPlayer?.isFullScreen() ?: false
    }

    override fun isPlaying(): Boolean {
        return mVideoPlayer?.isPlaying() ?: false
    }

    override fun isReady(): Boolean {
        return mVideoPlayer?.isReady() ?: false
    }

    /**
     * With no player this reports false, so it cannot tell "never created" apart from "live".
     * startFullScreenPlayer checks mVideoPlayer itself to tell the two apart.
     */
    override fun isReleased(): Boolean {
        return mVideoPlayer?.isReleased() ?: false
    }

    override fun onComplete() {
        TvLogHelper.d(TAG, "onComplete()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.onComplete()
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("onComplete")
            createCacheCommand(method)
        }
    }

    override fun onError(context: Context?, s: String?, desc: String?) {
        TvLogHelper.d(TAG, "onError()")
        mVideoPlayer?.onError(context, s, desc)
    }

    override fun outerControl() {
        TvLogHelper.d(TAG, "outerControl()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.outerControl()
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("outerControl")
            createCacheCommand(method)
        }
    }

    /**
     * The filter is stored for the click listener in init and is also handed to PlayerHelper2 with
     * this view.
     */
    override fun overridePlayerClick(mOverrideClickListener: ViewFilter?) {
        PlayerHelper2.overrideClick(this, mOverrideClickListener)
        this.mOverrideClickListener = mOverrideClickListener
    }

    override fun pause() {
        TvLogHelper.d(TAG, "pause()")
        mVideoPlayer?.pause()
    }

    /**
     * When info.data is a list, the poster comes from the item at info.index: ShortData uses
     * himage and Program uses img. An index outside the list gives null from getOrNull and leaves
     * the poster unchanged.
     */
    override fun play(info: NewTvPlayerInfo?) {
        TvLogHelper.d(TAG, "play(NewTvPlayerInfo)")

        info?.data?.let {
            if (it is List<*>) {
                val  item = it.getOrNull(info.index)
                when (item) {
                    is ShortData -> setPlayerPoster(item.himage)
                    is Program -> setPlayerPoster(item.img)
                }

            }
        }

        if (mVideoPlayer != null) {
            mVideoPlayer!!.play(info)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod(
                "play", NewTvPlayerInfo::class.java
            )
            createCacheCommand(method, info)
            // Only the play-style calls and setLoadingBackground post the auto-play run(); plain
            // setters are cached without starting anything.
            checkNeedAutoPlay()
        }
    }

    override fun playALive(info: LiveInfo?, listener: LiveListener?) {
        TvLogHelper.d(TAG, "playALive()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playALive(info, listener)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playALive", LiveInfo::class.java, LiveListener::class.java)
            createCacheCommand(method, info, listener)
            checkNeedAutoPlay()
        }
    }

    override fun playAlternate(alternateId: String?, title: String?, channelId: String?, vipFlag: String?) {
        TvLogHelper.d(TAG, "playAlternate()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playAlternate(alternateId, title, channelId, vipFlag)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playAlternate",
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java
            )
            createCacheCommand(method, alternateId, title, channelId, vipFlag)
            checkNeedAutoPlay()
        }
    }

    override fun playLive(liveInfo: String?, dataType: String?, liveUrl: String?, isNeedStartActivity: Boolean, listener: LiveListener?) {
        playLive(liveInfo, dataType, liveUrl, isNeedStartActivity, listener, null)
    }

    override fun playLive(liveInfo: String?, dataType: String?, liveUrl: String?, isNeedStartActivity: Boolean, listener: LiveListener?, content: Content?) {
        TvLogHelper.d(TAG, "playLive(1)")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playLive(liveInfo, dataType, liveUrl, isNeedStartActivity, listener, content)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playLive",
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.java,
                    LiveListener::class.java,
                    Content::class.java
            )
            createCacheCommand(method, liveInfo, dataType, liveUrl, isNeedStartActivity, listener, content)
            checkNeedAutoPlay()
        }
    }

    override fun playLive(info: LiveInfo?, isNeedStartActivity: Boolean, listener: LiveListener?) {
        TvLogHelper.d(TAG, "playLive(2)")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playLive(info, isNeedStartActivity, listener)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playLive",
                    LiveInfo::class.java,
                    Boolean::class.java,
                    LiveListener::class.java
            )
            createCacheCommand(method, info, isNeedStartActivity, listener)
            checkNeedAutoPlay()
        }
    }

    override fun playMaiduiduiVideo(content: MaiduiduiContent?, index: Int, position: Int, firstAlternate: Boolean, callback: PlayerCallback?) {
        TvLogHelper.d(TAG, "playMaiduiduiVideo(index=$index position=$position first=$firstAlternate callback=$callback)")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playMaiduiduiVideo(content, index, position, firstAlternate, callback)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playMaiduiduiVideo",
                    MaiduiduiContent::class.java,
                    Int::class.java,
                    Int::class.java,
                    Boolean::class.java,
                    PlayerCallback::class.java
            )
            createCacheCommand(method, content, index, position, firstAlternate, callback)
            checkNeedAutoPlay()
        }
    }

    override fun playMultiProgram(raceContent: RaceContent?, index: Int, position: Int, playerCallback: PlayerCallback?) {
        // The poster is set before the player check, so it changes even when the call goes
        // straight to a live player.
        setPlayerPoster(raceContent?.hImage)
        TvLogHelper.d(TAG, "playMultiProgram()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playMultiProgram(raceContent, index, position, playerCallback)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playMultiProgram", RaceContent::class.java, Int::class.java, Int::class.java, PlayerCallback::class.java)
            createCacheCommand(method, raceContent, index, position, playerCallback)
            checkNeedAutoPlay()
        }
    }

    override fun playMultiProgramCollection(content: TxProgramCollectionContent?, index: Int, position: Int, playerCallback: PlayerCallback?) {
        setPlayerPoster(content?.hImage)
        TvLogHelper.d(TAG, "playMultiProgramCollection()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playMultiProgramCollection(content, index, position, playerCallback)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playMultiProgramCollection", TxProgramCollectionContent::class.java, Int::class.java, Int::class.java, PlayerCallback::class.java)
            createCacheCommand(method, content, index, position, playerCallback)
            checkNeedAutoPlay()
        }
    }

    /**
     * The poster is set first, then the call follows the same forward-or-cache pattern as the
     * other play calls.
     */
    override fun playPayLive(info: LiveInfo?, listener: LiveListener?) {
        setPlayerPoster(info?.hImage)
        TvLogHelper.d(TAG, "playPayLive()")
        val payPlayer = mVideoPlayer as LivePayPlayer?
        if (payPlayer != null) {
            payPlayer.playPayLive(info, listener)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playPayLive", LiveInfo::class.java, LiveListener::class.java)
            createCacheCommand(method, info, listener)
            checkNeedAutoPlay()
        }
    }

    override fun playShortVideo(data: Any?, index: Int, position: Int, callback: PlayerCallback?) {
        if (data is List<*>) {
            // The bounds check keeps a negative or too-large index from throwing; an index out of
            // range just skips the poster.
            if(data.isNotEmpty() && index >= 0 && index < data.size) {
                when (data[index]) {
                    is Program -> setPlayerPoster((data[index] as Program).img)
                    is ShortData -> setPlayerPoster((data[index] as ShortData).himage)
                }
            }
        }
        TvLogHelper.d(TAG, "playShortVideo()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playShortVideo(data, index, position, callback)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playShortVideo", Any::class.java, Int::class.java, Int::class.java, PlayerCallback::class.java)
            createCacheCommand(method, data, index, position, callback)
            checkNeedAutoPlay()
        }
    }

    /**
     * This call carries no poster data, so the current poster stays.
     */
    override fun playSingleOrSeries(mIndex: Int, position: Int) {
        TvLogHelper.d(TAG, "playSingleOrSeries() mIndex = $mIndex ,position = $position")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playSingleOrSeries(mIndex, position)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playSingleOrSeries", Int::class.java, Int::class.java)
            createCacheCommand(method, mIndex, position)
            checkNeedAutoPlay()
        }
    }

    override fun playTencentHighlight(content: TencentContent?, index: Int, callback: PlayerCallback?) {
        TvLogHelper.d(TAG, "playTencentHighlight()")
        setPlayerPoster(content?.newPicHz)
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playTencentHighlight(content, index, callback)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playTencentHighlight", TencentContent::class.java, Int::class.java, PlayerCallback::class.java)
            createCacheCommand(method, content, index, callback)
            checkNeedAutoPlay()
        }
    }

    override fun playTencentProgram(tencentProgram: TencentProgram?, position: Int) {
        TvLogHelper.d(TAG, "playTencentProgram()")
        setPlayerPoster(tencentProgram?.data?.pic640360)
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playTencentProgram(tencentProgram, position)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playTencentProgram", TencentProgram::class.java, Int::class.java)
            createCacheCommand(method, tencentProgram, position)
            checkNeedAutoPlay()
        }
    }

    override fun playTencentRank(content: TencentContent?, index: Int, callback: PlayerCallback?) {
        TvLogHelper.d(TAG, "playTencentRank()")
        setPlayerPoster(content?.newPicHz)
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playTencentRank(content, index, callback)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playTencentRank", TencentContent::class.java, Int::class.java, PlayerCallback::class.java)
            createCacheCommand(method, content, index, callback)
            checkNeedAutoPlay()
        }
    }

    override fun playTencentTidbits(content: TencentContent?, index: Int, callback: PlayerCallback?) {
        TvLogHelper.d(TAG, "playTencentTidbits()")
        setPlayerPoster(content?.newPicHz)
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playTencentTidbits(content, index, callback)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playTencentTidbits", TencentContent::class.java, Int::class.java, PlayerCallback::class.java)
            createCacheCommand(method, content, index, callback)
            checkNeedAutoPlay()
        }
    }

    /**
     * 播放腾讯视频
     */
    override fun playTencentVideo(content: TencentContent?, index: Int, position: Int, firstAlternate: Boolean, callback: PlayerCallback?) {
        TvLogHelper.d(TAG, "playTencentVideo(1)")
        setPlayerPoster(content?.newPicHz)
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playTencentVideo(content, index, position, firstAlternate, callback)
        } else {
            // Content flagged noLiveAndVideo marks the key false, so the run() posted just below
            // starts the player on its first pass instead of spending one pass arming. For
            // example, a key armed true is overwritten with false, run() reads false and calls
            // startFullScreenPlayer at once.
            if (content?.noLiveAndVideo == true) {
                putState(mKey, false)
            }
            val method = VideoPlayerView::class.java.getDeclaredMethod("playTencentVideo",
                    TencentContent::class.java,
                    Int::class.java,
                    Int::class.java,
                    Boolean::class.java,
                    PlayerCallback::class.java
            )
            createCacheCommand(method, content, index, position, firstAlternate, callback)
            checkNeedAutoPlay()
        }
    }

    /**
     * 播放腾讯视频
     */
    override fun playTencentVideo(content: TencentContent?, index: Int, position: Int, firstAlternate: Boolean, callback: PlayerCallback?, isOnclick: Boolean) {
        TvLogHelper.d(TAG, "playTencentVideo(2)")
        setPlayerPoster(content?.newPicHz)
        if (mVideoPlayer != null) {
            mVideoPlayer!!.playTencentVideo(content, index, position, firstAlternate, callback, isOnclick)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("playTencentVideo",
                    TencentContent::class.java,
                    Int::class.java,
                    Int::class.java,
                    Boolean::class.java,
                    PlayerCallback::class.java,
                    Boolean::class.java
            )
            createCacheCommand(method, content, index, position, firstAlternate, callback, isOnclick)
            checkNeedAutoPlay()
        }

    }


    override fun registerFreeDurationListener(listener: FreeDurationListener?) {
        TvLogHelper.d(TAG, "registerFreeDurationListener()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.registerFreeDurationListener(listener)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("registerFreeDurationListener", FreeDurationListener::class.java)
            createCacheCommand(method, listener)
        }
    }

    override fun registerHaiErBroadcast() {
        TvLogHelper.d(TAG, "registerHaiErBroadcast()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.registerHaiErBroadcast()
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("registerHaiErBroadcast")
            createCacheCommand(method)
        }
    }

    override fun registerScreenListener(listener: ScreenListener?) {
        TvLogHelper.d(TAG, "registerScreenListener()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.registerScreenListener(listener)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("registerScreenListener", ScreenListener::class.java)
            createCacheCommand(method, listener)
        }
    }

    /**
     * An explicit release always saves the cache to the copy and empties it, H5 mode included. It
     * then posts the player view's removal and clears the reference in that posted step.
     */
    override fun release() {
        innerRelease(false)
    }

    override fun run() {
        // Each parent key gets a two-step auto-play. The first run() after the key is armed only
        // sets the flag to false and posts itself again, so the next frame's run() finds false and
        // starts the player. A key that is absent counts as first play. Block players always take
        // the first branch and post nothing, so run() never starts them.
        val mIsFirstPlay = if (mFromBlock) true else isFirstPlay(mKey)
        TvLogHelper.d(TAG, "run mIsFirstPlay = $mIsFirstPlay $this $mKey")
        if (!mIsFirstPlay) {
            startFullScreenPlayer(null)
        } else {
            putState(mKey, false)
            // With a null parent, nothing is posted and the view waits for a click or
            // enterFullScreen.
            if (!mFromBlock) mParentView?.post(this)
        }
    }

    override fun seekTo(position: Int) {
        TvLogHelper.d(TAG, "seekTo()")
        mVideoPlayer?.seekTo(position)
    }

    /**
     * Common start path for a click, enterFullScreen and run(). It creates or reuses the player,
     * replays the cache only when a new player was just built, then binds an activity through the
     * shared callback.
     */
    private fun startFullScreenPlayer(activity: Activity?) {
        // Captured before checkOrCreatePlayer, because once creation succeeds the field is
        // non-null and this view could no longer tell a new player from a reused one.
        val created = mVideoPlayer == null || mVideoPlayer!!.isReleased()
        checkOrCreatePlayer()
        // If createPlayer returned null because there is no parent, nothing is replayed and the
        // cache stays for a later attempt.
        if (mVideoPlayer != null && created) {
            // Same seeding as in createCacheCommand: an empty live cache takes the saved copy, so
            // a player created after a release receives the commands recorded before it.
            if (commandCache.isEmpty()) {
                commandCache.addAll(copyCommandCache)
            }
            // The cache is replayed in insertion order and is not cleared afterwards. A player
            // created later on the same view gets the same calls again; one that already plays
            // had them and keeps what it was asked since. Accessibility is restored after
            // each call, so the Method object is left as it was found.
            for (c in commandCache) {
                val flag = c.method.isAccessible
                c.method.isAccessible = true
                // If a replayed command throws, Method.invoke wraps the failure and it propagates,
                // so the remaining commands are not invoked.
                invokeMethod(c.method, mVideoPlayer!!, c.params)
                c.method.isAccessible = flag
            }
        }
        // The activity is chosen in this order: the argument, then this view's context if it is an
        // Activity, then ActivityStacks' current activity.
        var targetActivity = activity
        if (targetActivity == null && context is Activity) {
            targetActivity = context as Activity
        }
        // Skipped while no callback is registered. The view passed is null if creation failed or
        // the player is not a View.
        mAction?.let {
            it.bindActivity(targetActivity ?: ActivityStacks.get().currentActivity, mVideoPlayer as? View)
        }
    }

    /**
     * A null params array is treated as empty, and an empty array invokes the method with no
     * arguments.
     */
    private fun invokeMethod(method: Method, player: Any, commands: Array<out Any?>?) {
        val params = if (commands != null) commands else arrayOfNulls(0)
        if (params.size in 1..11) {
            method.invoke(player, *params)
        } else {
            method.invoke(player)
        }
    }

    /**
     * Takes the player view off whatever parent holds it, immediately; a player that is not a View
     * is left alone.
     */
    private fun removePlayer() {
        mVideoPlayer?.let {

            if (it is View) {
                val view = it as View
                val parentView = view.parent
                if (parentView is ViewGroup) {
                    parentView.removeView(view)
                }
            }
        }
    }

    /**
     * 保存命令
     */
    private fun saveToCopy() {
        // An empty live cache does not overwrite the copy, so repeated releases keep the last
        // non-empty set of commands.
        if (commandCache.isEmpty()) {
            return
        }
        copyCommandCache.clear()
        copyCommandCache.addAll(commandCache)
    }

    override fun setAlternateCallback(callback: AlternateCallback?) {
        TvLogHelper.d(TAG, "setAlternateCallback()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setAlternateCallback(callback)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setAlternateCallback", AlternateCallback::class.java)
            createCacheCommand(method, callback)
        }
    }

    override fun setChangeAlternateListen(listener: ChangeAlternateListener?) {
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setChangeAlternateListen(listener)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setChangeAlternateListen", ChangeAlternateListener::class.java)
            createCacheCommand(method, listener)
        }
    }

    /**
     * Set by setInH5. It decides whether a detach keeps the live cache, and whether innerRelease
     * re-arms the first-play flag when no player exists.
     */
    private var mInH5 = false

    override fun setCreateInLivePlayView(createInLivePlayView: Boolean) {
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setCreateInLivePlayView(createInLivePlayView)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setCreateInLivePlayView", Boolean::class.java)
            createCacheCommand(method, createInLivePlayView)
        }
    }

    override fun setDefaultFocusViewChangeListener(listener: DefaultFocusViewChangeListener?) {
        // The shared callback receives the listener immediately, whether or not a player exists;
        // the player's copy is then forwarded or cached as usual.
        mAction?.setDefaultFocusViewChangeListener(listener)
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setDefaultFocusViewChangeListener(listener)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setDefaultFocusViewChangeListener", DefaultFocusViewChangeListener::class.java)
            createCacheCommand(method, listener)
        }
    }

    /**
     * 配置状态
     */
    private var mExtends: ConfigState? = null

    /**
     * The config is stored here as well as forwarded or cached, because setPlayerPoster reads
     * autoPlay from it. Calling this before the play calls makes their posters follow the new
     * setting.
     */
    override fun setExtends(mExtends: ConfigState?) {
        this.mExtends = mExtends
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setExtends(mExtends)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setExtends", ConfigState::class.java)
            createCacheCommand(method, mExtends)
        }
    }


    override fun setFocusDelegate(delegate: ProgramPlayer.PlayerFocusDelegate?) {
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setFocusDelegate(delegate)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setFocusDelegate", ProgramPlayer.PlayerFocusDelegate::class.java)
            createCacheCommand(method, delegate)
        }
    }

    override fun setFromFullScreen() {
        TvLogHelper.d(TAG, "setFromFullScreen()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setFromFullScreen()
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setFromFullScreen")
            createCacheCommand(method)
        }
    }

    override fun setHintText(text: String?) {
        TvLogHelper.d(TAG, "setHintText()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setHintText(text)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setHintText", String::class.java)
            createCacheCommand(method, text)
        }
    }

    override fun setHintTextVisible(visible: Int) {
        TvLogHelper.d(TAG, "setHintTextVisible()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setHintTextVisible(visible)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setHintTextVisible", Int::class.java)
            createCacheCommand(method, visible)
        }
    }

    /**
     * The flag is updated here at once, even if the player side is only cached, so a release that
     * happens before any player exists already follows the H5 rules.
     */
    override fun setInH5(inH5: Boolean) {
        TvLogHelper.d(TAG, "setInH5()")
        this.mInH5 = inH5
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setInH5(inH5)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setInH5", Boolean::class.java)
            createCacheCommand(method, inH5)
        }
    }

    override fun setIsEnd(end: Boolean) {
        TvLogHelper.d(TAG, "setIsEnd()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setIsEnd(end)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setIsEnd", Boolean::class.java)
            createCacheCommand(method, end)
        }
    }

    override fun setLifeCallback(callback: LifeCallback?) {
        TvLogHelper.d(TAG, "setLifeCallback()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setLifeCallback(callback)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setLifeCallback", LifeCallback::class.java)
            createCacheCommand(method, callback)
        }
    }

    override fun setLoadingBackground(index: Int, position: Int, title: String?) {
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setLoadingBackground(index, position, title)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setLoadingBackground", Int::class.java, Int::class.java, String::class.java)
            createCacheCommand(method, index, position, title)
            checkNeedAutoPlay()
        }
    }

    override fun setMonitorUUID(monitorUUID: String?) {
        TvLogHelper.d(TAG, "setMonitorUUID()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setMonitorUUID(monitorUUID)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setMonitorUUID", String::class.java)
            createCacheCommand(method, monitorUUID)
        }
    }

    override fun setOnPlayerStateChange(stateChange: OnPlayerStateChange?) {
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setOnPlayerStateChange(stateChange)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setOnPlayerStateChange", OnPlayerStateChange::class.java)
            createCacheCommand(method, stateChange)
        }
    }

    /**
     * Cached without posting run(), so it only takes effect once a player is created by some other
     * call.
     */
    override fun setOnlyPlayFirst() {
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setOnlyPlayFirst()
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setOnlyPlayFirst")
            createCacheCommand(method)
        }
    }

    override fun setOutControlComplete() {
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setOutControlComplete()
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setOutControlComplete")
            createCacheCommand(method)
        }
    }

    override fun setPlayerCallback(callback: PlayerCallback?) {
        TvLogHelper.d(TAG, "setPlayerCallback()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setPlayerCallback(callback)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setPlayerCallback", PlayerCallback::class.java)
            createCacheCommand(method, callback)
        }
    }

    /**
     * Never cached: the poster belongs to this wrapper view, not to the player.
     */
    override fun setPlayerPoster(url: String?) {
        TvLogHelper.d(TAG, "setPlayerPoster(url=$url)")
        // A null or empty url, or a config whose autoPlay is false, clears the poster. A missing
        // config does not block loading: with mExtends null and a non-empty url, the image is
        // loaded.
        if (url.isNullOrEmpty() || mExtends?.autoPlay == false) {
            mPosterImage?.setImageDrawable(null)
            return
        }
        // The image is loaded through the shared ImageLoader into the poster view, using this
        // view's context.
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(mPosterImage, context, url))
    }

    /**
     * The poster from hImage is set before the forward or cache step, so series info updates the
     * poster even while a player is live.
     */
    override fun setSeriesInfo(seriesInfo: Content?) {
        setPlayerPoster(seriesInfo?.hImage)
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setSeriesInfo(seriesInfo)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setSeriesInfo", Content::class.java)
            createCacheCommand(method, seriesInfo)
        }
    }

    override fun setShowBigScreen(showBigScreen: Boolean) {
        TvLogHelper.d(TAG, "setShowBigScreen()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setShowBigScreen(false)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setShowBigScreen", Boolean::class.java)
            createCacheCommand(method, false)
        }
    }

    override fun setSmallWindowProgressBarFlag(startFlag: Int) {
        TvLogHelper.d(TAG, "setSmallWindowProgressBarFlag()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setSmallWindowProgressBarFlag(0)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setSmallWindowProgressBarFlag", Int::class.java)
            createCacheCommand(method, 0)
        }
    }

    override fun setSmallWindowTimeFlag(startFlag: Int) {
        TvLogHelper.d(TAG, "setSmallWindowTimeFlag()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setSmallWindowTimeFlag(startFlag)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setSmallWindowTimeFlag", Int::class.java)
            createCacheCommand(method, startFlag)
        }
    }

    /**
     * Dropped when no player exists, as are pause, seekTo, start, stopPlay and
     * unregisterScreenListener.
     */
    override fun setTipText(text: String?) {
        TvLogHelper.d(TAG, "setTipText()")
        mVideoPlayer?.setTipText(text)
    }

    override fun setVideoPlayNext(autoLayout: Boolean) {
        TvLogHelper.d(TAG, "setVideoPlayNext()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setVideoPlayNext(autoLayout)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setVideoPlayNext", Boolean::class.java)
            createCacheCommand(method, autoLayout)
        }
    }

    override fun setVideoSilent(silent: Boolean) {
        TvLogHelper.d(TAG, "setVideoSilent(silent=$silent)")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setVideoSilent(silent)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("setVideoSilent", Boolean::class.java)
            createCacheCommand(method, silent)
        }
    }

    override fun showPreLink() {
        mVideoPlayer?.showPreLink()
    }

    override fun showProgramError() {
        TvLogHelper.d(TAG, "showProgramError()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.showProgramError()
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("showProgramError")
            createCacheCommand(method)
        }
    }

    override fun start() {
        TvLogHelper.d(TAG, "start()")
        mVideoPlayer?.start()
    }

    /**
     * Cached when no player exists, so a later player receives it during replay at the point where
     * it was recorded among the other commands.
     */
    override fun stop(startLoading: Boolean) {
        if (mVideoPlayer != null) {
            mVideoPlayer!!.stop(startLoading)
        } else {
            val method = VideoPlayerView::class.java.getDeclaredMethod("stop", Boolean::class.java)
            createCacheCommand(method, startLoading)
        }
    }

    override fun stopPlay() {
        TvLogHelper.d(TAG, "stopPlay()")
        mVideoPlayer?.stopPlay()
    }

    override fun unregisterScreenListener(listener: ScreenListener?) {
        TvLogHelper.d(TAG, "unregisterScreenListener()")
        mVideoPlayer?.unregisterScreenListener(listener)
    }

    override fun updateUIPropertys(playerType: Int) {
        mVideoPlayer?.willGoToBuy()
        mVideoPlayer?.updateUIPropertys(playerType)
    }

    override fun willGoToBuy(): Boolean {
        return mVideoPlayer?.willGoToBuy() ?: false
    }

    /**
     * Both key-handling checks here and in smallWindowInterruptKeyEvent are delegated to
     * PlayerHelper2 with this wrapper view.
     */
    override fun contactPointIsShow(): Boolean {
        return PlayerHelper2.canHandleKey(this)
    }

    override fun smallWindowInterruptKeyEvent(event: KeyEvent): Boolean {
        return PlayerHelper2.dispatchKeyEvent(this, event)
    }

    /**
     * Listeners added here are told about the player view's attach and detach, not this wrapper's.
     * Null is ignored, and adding the same listener twice stores it twice.
     */
    fun attachOnAttachStateChangeListener(listener: OnAttachStateChangeListener?) {
        if (listener != null) {
            synchronized(mOnAttachStateChangeListenerList) {
                mOnAttachStateChangeListenerList.add(listener)
            }
        }
    }

    /**
     * Removes one matching entry. innerDestroy clears the whole list when the parent container
     * detaches.
     */
    fun detachOnAttachStateChangeListener(listener: OnAttachStateChangeListener?) {
        if (listener != null) {
            synchronized(mOnAttachStateChangeListenerList) {
                mOnAttachStateChangeListenerList.remove(listener)
            }
        }
    }

    /**
     * One deferred call. The method is looked up on VideoPlayerView itself (a registered subclass
     * need not declare it), and params holds the arguments in declaration order.
     */
    class PendingCommand(val method: Method, val params: Array<out Any?>)

}
