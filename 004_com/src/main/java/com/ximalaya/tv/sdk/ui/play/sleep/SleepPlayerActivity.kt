/*
 * Runs the full-screen sleep-audio player for a TV remote, built around the shared LocalPlayer
 * singleton that onCreate grabs and subscribes to through playerListener. A paged track list sits
 * on the right, and an album strip is added only when the intent sets IS_ALBUM_KEY. Player
 * callbacks and the two view-model observers push their changes into the adapters, the title and
 * the play/loading buttons. Screen state swaps between a compact group and a control group:
 * DPAD_CENTER opens the controls, and a 7-second timer, restarted on every key-down, folds them
 * back. The background is either the shared video player (TV mode) or a cached or Glide-loaded
 * bitmap with a slow zoom animation.
 */
package com.ximalaya.tv.sdk.ui.play.sleep

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jaltalor.platform.player.audio.core.PlayerCallbackAdapter
import com.jaltalor.platform.player.audio.core.PlayerListener
import com.jaltalor.platform.player.audio.core.local.LocalPlayer
import com.jaltalor.platform.player.audio.entity.Playable
import com.jaltalor.platform.player.audio.entity.PlaybackMode
import com.jaltalor.platform.trace.TraceMataId
import com.jaltalor.platform.trace.TraceParamsBuilder
import com.jaltalor.platform.trace.TraceTracker
import com.jaltalor.platform.utils.AppInstance
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.owen.tvrecyclerview.widget.TvRecyclerView
import com.ximalaya.tv.sdk.R
import com.ximalaya.tv.sdk.ServiceLocator
import com.ximalaya.tv.sdk.callback.HomeNavigator
import com.ximalaya.tv.sdk.databinding.ActivitySleepPlayerBinding
import com.ximalaya.tv.sdk.helper.AccountHelper
import com.ximalaya.tv.sdk.helper.AlbumUtils
import com.ximalaya.tv.sdk.helper.AppConfig
import com.ximalaya.tv.sdk.helper.BeatAnimator
import com.ximalaya.tv.sdk.helper.CollectionUtils
import com.ximalaya.tv.sdk.helper.Navigator
import com.ximalaya.tv.sdk.helper.SessionManager
import com.ximalaya.tv.sdk.helper.ToastHelper
import com.ximalaya.tv.sdk.helper.UserHelper
import com.ximalaya.tv.sdk.helper.VideoPlayerHelper
import com.ximalaya.tv.sdk.helper.click.ThrottledClickListener
import com.ximalaya.tv.sdk.helper.click.setOnClickListeners
import com.renrofen.utils.LoadingSwitch
import com.renrofen.host.libary.ActivityStacks
import com.ximalaya.tv.sdk.http.bean.album.Album
import com.ximalaya.tv.sdk.http.bean.sleep.ListenTrackBean
import com.ximalaya.tv.sdk.prefs.PreferenceHelper
import com.ximalaya.tv.sdk.trace.PlayTraceListener
import com.ximalaya.tv.sdk.trace.report.TraceReporter
import com.ximalaya.tv.sdk.ui.adapter.SleepAlbumListAdapter
import com.ximalaya.tv.sdk.ui.adapter.SleepTrackListAdapter
import com.ximalaya.tv.sdk.ui.base.TVAppBaseReceiverActivity
import com.ximalaya.tv.sdk.viewmodel.SleepAlbumViewModel
import com.ximalaya.tv.sdk.viewmodel.SleepPlayerActivityViewModel
import com.ximalaya.tv.sdk.viewmodel.base.StateLiveDataWrapper
import com.ximalaya.tv.sdk.widget.LoadingLayout
import com.ximalaya.tv.sdk.widget.LoadMoreView
import com.ximalaya.tv.sdk.widget.VerticalSpaceItemDecoration

@NBSInstrumented
class SleepPlayerActivity :
    TVAppBaseReceiverActivity<SleepPlayerActivityViewModel, ActivitySleepPlayerBinding>() {
    /**
     * Created in setupTrackList. The player callbacks and both observers call into it, so it must
     * exist before any of them fire.
     */
    private lateinit var mSleepTrackListAdapter: SleepTrackListAdapter
    /**
     * Only assigned in loadAlbumList when isAlbumMode is true.
     */
    private lateinit var mSleepAlbumListAdapter: SleepAlbumListAdapter
    /**
     * Holds the LocalPlayer singleton, assigned in onCreate before super.onCreate so the init
     * hooks can read currentPosition and the playlist.
     */
    private lateinit var mFxPlayerManager: LocalPlayer
    /**
     * Fetched from ServiceLocator in initData. showPurchaseDialog calls it with ?. so a null
     * handler just skips the login request.
     */
    private var loginRequestHandler: HomeNavigator? = null
    /**
     * Obtained only in album mode. Its state LiveData reports whether switching album via playById
     * succeeded.
     */
    private lateinit var mSleepAlbumViewModel: SleepAlbumViewModel
    /**
     * Created lazily by playScaleAnimation. stopScaleAnimation pauses it rather than dropping it,
     * so the next playScaleAnimation resumes the same zoom cycle.
     */
    private var scaleXAnimator: BeatAnimator? = null
    private var scaleYAnimator: BeatAnimator? = null

    /**
     * Read from IS_ALBUM_KEY with a default of false. It decides whether the album list, its
     * adapter and SleepAlbumViewModel exist at all.
     */
    private var isAlbumMode = false
    /**
     * Snapshot of the player's album taken in loadAlbumList. showPurchaseDialog reads it for the
     * paid-album toast.
     */
    private var currentAlbum: Album? = null
    /**
     * True when CollectionUtils.isVideoSupported says so. It selects video playback of
     * backgroundImageUrl instead of the bitmap and scale animation.
     */
    private var isTvMode = false

    /**
     * Built once in scheduleAutoHide and reused by rescheduleAutoHide, onPause and onDestroy to
     * cancel or re-post the same instance.
     */
    private var hideControlsRunnable: Runnable? = null
    private var videoPlayerHelper: VideoPlayerHelper? = null
    private var playTraceListener: PlayTraceListener? = null
    /**
     * Last focused row in the track list, set by the list's b callback. The DPAD_DOWN guard in
     * dispatchKeyEvent compares it with the last index.
     */
    private var trackSelectedPosition = 0
    /**
     * Loaded from preferences in onCreate. It serves as the video URL in TV mode, or as both the
     * image URL and the bitmapCache key otherwise.
     */
    private var backgroundImageUrl = ""
    /**
     * Stays -1 until loadAlbumList sets it. It is then the album adapter index treated as playing
     * and is moved only by a click on another album.
     */
    private var albumSelectedPosition = -1
    /**
     * Main-looper handler that only carries the auto-hide runnable, so removeCallbacks on it
     * cancels nothing else.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Public JVM field left for the tracing instrumentation declared on the class; nothing in this
     * class reads it.
     */
    @JvmField
    var traceUnit: NBSTraceUnit? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_sleep_player
    }

    override fun createLoadingLayout(): LoadingLayout {
        // Loading, error and content states cover only the track list container, not the whole
        // screen.
        return LoadingLayout.wrap(binding.rvTrackListContainer)
    }

    /**
     * Wires listeners only; the adapters they call are created later in initView, so the listeners
     * must not fire before then.
     */
    override fun initObservers() {
        super.initObservers()
        setupAlbumListListeners()
        setupTrackListListeners()
        setupControlEvents()
    }

    override fun initParams() {
        super.initParams()
        // The album view model and its observer exist only in album mode; the playlist observer is
        // always attached.
        if (isAlbumMode) {
            mSleepAlbumViewModel = obtainViewModel(
                SleepAlbumViewModel::class.java
            )
            mSleepAlbumViewModel.getStateLiveData().observe(this, createPlaybackStateObserver())
        }
        viewModel.getPlaylistLiveData().observe(this, createAlbumObserver())
    }

    /**
     * Only ACTION_DOWN events are handled here. Key-up and null events go straight to the default
     * dispatch without restarting the auto-hide timer.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null || event.action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event)
        }
        rescheduleAutoHide()

        // Each branch returns true to consume the key only when its layout and focus conditions
        // match; otherwise the key falls through to default focus search.
        if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // RIGHT from 下一首 -> show rv-right-track-list
            if (isAlbumLayoutVisible() && binding.ivPlayNext.hasFocus()) {
                // Instead of letting focus search pick a row, focus jumps to the row of the track
                // now playing.
                scrollTrackListTo(mFxPlayerManager.currentPosition, true)
                return true
            }
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (isAlbumLayoutVisible() && binding.rvRightTrackList.hasFocus() && !binding.rvAlbumList.hasFocus()) {
                binding.ivPlayerState.requestFocus()
                return true
            }
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (isAlbumLayoutVisible() && binding.rvRightTrackList.hasFocus() && !binding.rvAlbumList.hasFocus()) {
                binding.ivPlayerState.requestFocus()
                return true
            }
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // When the compact group is up, the first CENTER press only reveals the controls and
            // is consumed, so it does not also click the focused view.
            if (isPlayerLayoutVisible()) {
                showPlayerLayout()
                return true
            }
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Swallows DOWN on the last loaded row. For example, with a total of 25, DOWN at index
            // 24 is dropped so focus stays in the list.
            if (isAlbumLayoutVisible() && binding.rvRightTrackList.hasFocus() && trackSelectedPosition == viewModel.getPlaylistTotalCount() - 1) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Fills the screen from the player's live state: the title, the play button, the current
     * playlist as adapter data, the background, and the load-more footer.
     */
    override fun initData() {
        super.initData()
        loginRequestHandler = ServiceLocator.getInstance().getHomeNavigator()
        updateTitle(mFxPlayerManager.getCurrentPlayable())
        binding.ivPlayerState.isSelected = mFxPlayerManager.isPlaying()
        // Tries to start playback before the trace listener is read from the intent, so page-open
        // tracing happens after the play attempt.
        playCurrentTrackOrNext()
        readPlayListenerFromIntent()
        mSleepTrackListAdapter.setNewData(mFxPlayerManager.getPlaylist())
        scheduleAutoHide()
        refreshBackground()
        // With no further page the footer is closed at once, so the load-more listener never asks
        // for more.
        if (!viewModel.hasNextPage()) {
            mSleepTrackListAdapter.loadMoreEnd()
        }
        loadingHelper.showContent()
    }

    /**
     * Builds the views in a fixed order: setupTrackList reads mFxPlayerManager and viewModel, so
     * both must already be set.
     */
    override fun initView() {
        super.initView()
        updateLogo()
        loadPlaybackInfo()
        updateControlButtons()
        loadAlbumList()
        setupTrackList()
    }

    override fun onPaySuccess(intent: Intent?) {
        // Rebinds every row so lock or paid markers reflect the purchase.
        mSleepTrackListAdapter.notifyItemRangeChanged(0, mSleepTrackListAdapter.data.size)
        val playable = mFxPlayerManager.getCurrentPlayable()
        // Playables of type 4097 are left alone. Any other type is restarted at the current index
        // so the purchased track begins.
        if (playable != null && playable.type == 4097) return
        mFxPlayerManager.playAt(mFxPlayerManager.currentPosition)
    }

    /**
     * Only ever plays the current item; it never advances. Every exit hides the loading indicator,
     * including the early returns.
     */
    private fun playCurrentTrackOrNext() {
        // Non-VIP users stop here when AccountHelper.canPlay rejects the current playable. VIP
        // users skip this check.
        if (!UserHelper.isVip()) {
            if (!AccountHelper.canPlay(mFxPlayerManager.getCurrentPlayable())) {
                hideLoadingIndicator()
                return
            }
        }
        if (AccountHelper.isSequentialMode() && AccountHelper.shouldShowEndIndicator()) {
            ToastHelper.show(resources.getString(R.string.already_last))
            hideLoadingIndicator()
            return
        }
        if (!mFxPlayerManager.isPlaying()) {
            mFxPlayerManager.play()
        }
        hideLoadingIndicator()
    }

    /**
     * Connects the view model's playlist loader to the player; createPlaybackStateObserver repeats
     * this after each album switch.
     */
    private fun loadPlaybackInfo() {
        viewModel.bindPlaylistLoader()
    }

    /**
     * A null or empty URL shows the bundled logo. Otherwise only a bitmap already cached by
     * SleepHomeActivity and not recycled is shown. On a cache miss the ImageView keeps whatever it
     * had.
     */
    private fun updateLogo() {
        val contentProviderLogoUrl = AppConfig.getInstance().getContentProviderLogoUrl()
        if (contentProviderLogoUrl == null || contentProviderLogoUrl.isEmpty()) {
            binding.ivContentProvider.setImageResource(R.drawable.icon_xm_content_logo)
        } else {
            if (SleepHomeActivity.bitmapCache.containsKey(contentProviderLogoUrl)) {
                val bitmap: Bitmap = SleepHomeActivity.bitmapCache
                    .get(contentProviderLogoUrl)!!
                if (!bitmap.isRecycled) {
                    binding.ivContentProvider.setImageBitmap(
                        SleepHomeActivity.bitmapCache
                            .get(contentProviderLogoUrl)
                    )
                }
            }
        }
    }

    private fun updateControlButtons() {
        // The order button's selected state means SINGLE_REPEAT. The click handler in
        // setupControlEvents keeps it in sync.
        binding.ivPlayOrder.setSelected(LocalPlayer.get().getPlaybackMode() == PlaybackMode.SINGLE_REPEAT)
        binding.sleepVideoView.setShutterBackgroundColor(Color.TRANSPARENT)
        // Exactly one background view is visible: the video view in TV mode, the ImageView
        // otherwise.
        if (isTvMode) {
            binding.ivBg.visibility = View.GONE
            binding.sleepVideoView.visibility = View.VISIBLE
        } else {
            binding.sleepVideoView.visibility = View.GONE
            binding.ivBg.visibility = View.VISIBLE
        }
    }

    /**
     * Picks the intent album whose sourceId equals the player's current album id, falling back to
     * index 0 when there is no match or no current album. It marks that entry as playing and
     * mirrors its title. It then centers the list on it after a delay that grows with the index.
     */
    private fun loadAlbumList() {
        if (isAlbumMode) {
            currentAlbum = LocalPlayer.get().getCurrentAlbum() as Album?
            val bean = intent.getParcelableArrayListExtra<ListenTrackBean>(ALBUM_LIST_KEY)
            var selectedIndex = 0
            if (bean != null) {
                for (i in bean.indices) {
                    val id: Long = bean[i].sourceId.toLong()
                    // Breaks at the first match, so with duplicate sourceIds the earliest entry
                    // wins.
                    if (currentAlbum != null && id == currentAlbum!!.id) {
                        selectedIndex = i
                        break
                    }
                }
            }
            albumSelectedPosition = selectedIndex
            if (bean != null) {
                binding.tvPlayTitle.text =
                    bean[albumSelectedPosition]?.title ?: ""
                bean[albumSelectedPosition].isPlaying = true
            }
            mSleepAlbumListAdapter = SleepAlbumListAdapter()
            mSleepAlbumListAdapter.setNewData(bean)
            // Each row asks this provider for the current album id (0 when none) and whether
            // playback is active, so it can draw its playing state itself.
            mSleepAlbumListAdapter.setPlayingProvider {
                val album = LocalPlayer.get().getCurrentAlbum() as Album?
                val isPlaying = LocalPlayer.isPlaybackActive()
                Pair.create(if (album == null) 0L else album.id, isPlaying)
            }
            binding.rvAlbumList.visibility = View.VISIBLE
            binding.rvAlbumList.adapter = mSleepAlbumListAdapter
            binding.rvAlbumList.setSelectedItemAtCentered(true)
            // The view cache is sized to the whole list, so every album row keeps its view and
            // focus styling instead of being recycled.
            binding.rvAlbumList.setItemViewCacheSize(mSleepAlbumListAdapter.data.size)
            scrollAlbumListWithDynamicDelay()
        } else {
            binding.rvAlbumList.visibility = View.GONE
        }
    }

    private fun loadMoreData() {
        viewModel.goNextPage()
    }

    /**
     * Creates the track adapter, wires paging and the playing-state provider, then selects the row
     * of the player's current position.
     */
    private fun setupTrackList() {
        mSleepTrackListAdapter = SleepTrackListAdapter()
        if (isAlbumMode) {
            mSleepTrackListAdapter.setAlbum(LocalPlayer.get().getCurrentAlbum() as Album)
        }
        // Stable ids let the many notifyItemRange calls in the observers keep focus on the same
        // row.
        mSleepTrackListAdapter.setHasStableIds(true)
        mSleepTrackListAdapter.setLoadMoreView(LoadMoreView())
        mSleepTrackListAdapter.setOnLoadMoreListener({ loadMoreData() }, binding.rvRightTrackList)
        // Rows compare their own id with the current playable's id, or with an empty string when
        // none is loaded, plus the play flag, to decide whether to show the playing state.
        mSleepTrackListAdapter.setPlayingProvider {
            val playable = LocalPlayer.get().getCurrentPlayable()
            val isPlaying = LocalPlayer.get().isPlaying()
            Pair.create(if (playable == null) "" else playable.id, isPlaying)
        }
        binding.rvRightTrackList.adapter = mSleepTrackListAdapter
        // No item animator, so page inserts and rebinds do not animate while a row is focused.
        binding.rvRightTrackList.itemAnimator = null
        binding.rvRightTrackList.isEnabled = viewModel.hasPreviousPage()

        binding.rvRightTrackList.setSelectedItemAtCentered(true)
        binding.rvRightTrackList.addItemDecoration(
            VerticalSpaceItemDecoration(
                10,
                binding.rvRightTrackList.context
            )
        )
        scrollTrackListTo(mFxPlayerManager.currentPosition, true)
        trackSelectedPosition = mFxPlayerManager.currentPosition
    }

    /**
     * The listener arrives as a Serializable extra and is cast to PlayTraceListener. Without it,
     * reportLastPlayable and reportTrackChangeIfNeeded do nothing. The page-view report is sent
     * either way.
     */
    private fun readPlayListenerFromIntent() {
        val intent = intent
        if (intent != null && intent.getSerializableExtra(PLAY_LISTENER_KEY) != null) {
            val serializable = intent.getSerializableExtra(PLAY_LISTENER_KEY)
            playTraceListener = serializable as PlayTraceListener
        }
        tracePageOpen()
    }

    private fun updateTitle(playable: Playable?) {
        // A null playable shows the unknown string in both the full and the compact title views.
        val title: String? = if (playable == null) resources.getString(R.string.unknow) else playable.title
        binding.tvTrackTitle.text = title
        binding.tvTrackTitleSimple.text = title
    }

    /**
     * Selects the position at once, then asks TvRecyclerView to focus it after a short delay so
     * the row has time to be laid out; highlight is passed through.
     */
    private fun scrollTrackListTo(position: Int, highlight: Boolean) {
        binding.rvRightTrackList.setSelectedPosition(position)
        val delay = 10
        binding.rvRightTrackList.delaySelectItemFocus(position, highlight, delay)
    }

    /**
     * Attaches the shared VideoPlayerHelper player. It is detached again in releaseVideoOnPause,
     * so this runs on every refreshBackground in TV mode.
     */
    private fun setupPlayerView() {
        val playerView = binding.sleepVideoView
        playerView.player = videoPlayerHelper?.getPlayer()
        // Set the shutter background color to transparent
        playerView.setShutterBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Selects the album row without centering. After 55 ms it marks that row as playing and moves
     * focus to the track list, skipping both if the activity is no longer resumed.
     */
    private fun scrollAlbumListToSelection() {
        binding.rvAlbumList.setSelection(albumSelectedPosition, false)
        binding.rvAlbumList.postDelayed(Runnable {
            if (!isResumed) return@Runnable
            mSleepAlbumListAdapter.setPlayingPosition(albumSelectedPosition)
            binding.rvRightTrackList.requestFocus()
        }, 55)
    }

    /**
     * Same as scrollAlbumListToSelection but centered, and it re-focuses the playing track instead
     * of just requesting focus on the list.
     */
    private fun scrollAlbumListWithDelay() {
        binding.rvAlbumList.setSelectionAtCenter(albumSelectedPosition, false)
        binding.rvAlbumList.postDelayed(Runnable {
            if (!isResumed) return@Runnable
            mSleepAlbumListAdapter.setPlayingPosition(albumSelectedPosition)
            scrollTrackListTo(mFxPlayerManager.currentPosition, true)
        }, 55)
    }

    /**
     * Centers the album row now and marks it playing only after getAutoHideDelay(position) ms,
     * giving farther rows more time to scroll into place.
     */
    private fun scrollAlbumListWithDynamicDelay() {
        val delay: Long = getAutoHideDelay(albumSelectedPosition)
        binding.rvAlbumList.setSelectionAtCenter(albumSelectedPosition, false)
        binding.rvAlbumList.postDelayed(Runnable {
            if (!isResumed) return@Runnable
            mSleepAlbumListAdapter.setPlayingPosition(albumSelectedPosition)
        }, delay)
    }

    /**
     * Maps an album index to a post delay in ms: index 3 gives 50, index 7 gives 500, and index 12
     * gives 700.
     */
    private fun getAutoHideDelay(position: Int): Long {
        val delay: Long
        if (position >= 10) {
            delay = 700
        } else if (position >= 6) {
            delay = 500
        } else {
            delay = 50
        }
        return delay
    }

    /**
     * Playlist and playable-state changes go through the wrapped PlayerCallback; the overrides
     * handle play state, track change, progress, errors and completion. Registered in onCreate and
     * removed first thing in onDestroy.
     */
    private val playerListener: PlayerListener =
        object : PlayerCallbackAdapter(object : PlayerCallbackAdapter.PlayerCallback {
            override fun onPlaylistChanged() {
                hideLoadingIndicator()
                updatePlayButtonState()
                mSleepTrackListAdapter.notifyDataSetChanged()
            }

            override fun onPlayableStateChanged() {
                // No refresh while the player has nothing loaded.
                if (mFxPlayerManager.getCurrentPlayable() == null) {
                    return
                }
                hideLoadingIndicator()
                updatePlayButtonState()
                mSleepTrackListAdapter.notifyDataSetChanged()
            }
        }) {
            override fun onPlayStateChanged(playBegin: Boolean) {
                super.onPlayStateChanged(playBegin)
                updatePlayButtonState()
                // While playback is starting the spinner shows only if the playable is allowed, so
                // a locked track leaves the play button visible.
                if (playBegin) {
                    if (AccountHelper.canPlay(mFxPlayerManager.getCurrentPlayable())) {
                        showLoadingIndicator()
                    } else {
                        hideLoadingIndicator()
                    }
                } else {
                    hideLoadingIndicator()
                }
            }

            override fun onTrackChanged(
                track: Playable,
                hasChangeAlbum: Boolean
            ) {
                // Centers the list on the new index without focusing it, retitles the screen, and
                // opens the purchase or login flow when the new current playable cannot be played.
                super.onTrackChanged(track, hasChangeAlbum)
                if (AccountHelper.canPlay(track)) {
                    showLoadingIndicator()
                }
                binding.rvRightTrackList.setSelectionAtCenter(
                    mFxPlayerManager.currentPosition,
                    false
                )

                updateTitle(track)
                if (!AccountHelper.canPlay(mFxPlayerManager.getCurrentPlayable())) showPurchaseDialog()
            }

            // The first progress tick means buffering is over, so the spinner started in
            // onPlayStateChanged or onTrackChanged is cleared here.
            override fun onTrackProgress(progress: Int, total: Int) {
                super.onTrackProgress(progress, total)
                hideLoadingIndicator()
            }

            // A stream error also clears the spinner, so a failed load does not leave the play
            // button hidden.
            override fun onTrackStreamError(what: Int, extra: Int) {
                super.onTrackStreamError(what, extra)
                hideLoadingIndicator()
            }

            override fun onTrackCompletion(): Boolean {
                return super.onTrackCompletion()
            }
        }

    /**
     * Album list wiring. a and b forward a focus flag of false and true to the adapter. c switches
     * album. Border keys keep focus inside the list, except DOWN, which re-centers and hands off
     * to the track list.
     */
    private fun setupAlbumListListeners() {
        binding.rvAlbumList.setOnItemListener(object : TvRecyclerView.e {
            override fun a(
                parent: TvRecyclerView?,
                itemView: View?,
                position: Int
            ) {
                mSleepAlbumListAdapter.onItemFocusChanged(itemView, false, position)
            }

            override fun b(
                parent: TvRecyclerView?,
                itemView: View?,
                position: Int
            ) {
                mSleepAlbumListAdapter.onItemFocusChanged(itemView, true, position)
            }

            override fun c(
                parent: TvRecyclerView?,
                itemView: View?,
                position: Int
            ) {
                // Runs before the bounds check and reports the outgoing album's track only when
                // the clicked album differs from the player's current one.
                checkAlbumChanged(position)
                if (position >= 0 && position < mSleepAlbumListAdapter.data.size) {
                    // Clicking the album already selected only resumes playback if paused; it does
                    // not reload.
                    if (albumSelectedPosition == position) {
                        if (!mFxPlayerManager.isPlaying()) {
                            mFxPlayerManager.play()
                        }
                        return
                    }
                    // Clears the track rows until the new album's playlist arrives through
                    // createPlaybackStateObserver.
                    mSleepTrackListAdapter.setNewData(null)
                    val albumId: String =
                        mSleepAlbumListAdapter.data[position].sourceId
                            .toString()
                    val albumTitle: String? =
                        mSleepAlbumListAdapter.data[position].title
                    mSleepAlbumViewModel.playById(albumId)
                    albumSelectedPosition = position
                    binding.tvPlayTitle.text = albumTitle
                    tracePlayEvent(albumId, albumTitle)
                    scrollAlbumListToSelection()
                }
            }
        })
        binding.rvAlbumList.setOnInBorderKeyEventListener { direction, focused ->
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                return@setOnInBorderKeyEventListener true
            } else if (direction == View.FOCUS_DOWN) {
                scrollAlbumListWithDelay()
                return@setOnInBorderKeyEventListener true
            }
            false
        }
    }

    /**
     * Track list wiring. LEFT at the border hides the list. UP goes to the album list in album
     * mode, or otherwise loads the previous page. DOWN is swallowed.
     */
    private fun setupTrackListListeners() {
        // Pull-to-refresh is only enabled when a previous page exists at setup time.
        binding.refreshTrackList.isEnabled = viewModel.hasPreviousPage()
        binding.rvRightTrackList.setOnInBorderKeyEventListener { direction, focused ->
            if (direction == View.FOCUS_LEFT) {
                binding.rvRightTrackList.visibility = View.INVISIBLE
                return@setOnInBorderKeyEventListener true
            } else if (isAlbumMode && direction == View.FOCUS_UP) {
                binding.rvAlbumList.setSelection(albumSelectedPosition)
                return@setOnInBorderKeyEventListener true
            } else if (direction == View.FOCUS_UP &&
                viewModel.hasPreviousPage() && !binding.refreshTrackList.isRefreshing
            ) {
                binding.refreshTrackList.isRefreshing = true
                viewModel.goPreviousPage()
                return@setOnInBorderKeyEventListener true
            } else if (direction == View.FOCUS_DOWN) {
                return@setOnInBorderKeyEventListener true
            }
            false
        }
        binding.rvRightTrackList.setOnItemListener(object : TvRecyclerView.e {
            override fun a(
                parent: TvRecyclerView?,
                itemView: View?,
                position: Int
            ) {
                mSleepTrackListAdapter.onItemFocusChanged(itemView, false)
            }

            override fun b(
                parent: TvRecyclerView?,
                itemView: View?,
                position: Int
            ) {
                // Records the focused row for the DPAD_DOWN end-of-list guard.
                trackSelectedPosition = position
                mSleepTrackListAdapter.onItemFocusChanged(itemView, true)
            }

            override fun c(
                parent: TvRecyclerView?,
                itemView: View?,
                position: Int
            ) {
                onTrackItemClick(parent, itemView, position)
            }
        })
    }

    /**
     * One shared click handler serves the order, previous and next buttons. Play/pause uses a
     * throttled listener so clicks within 500 ms are dropped.
     */
    private fun setupControlEvents() {
        setOnClickListeners(
            { view: View ->
                val id = view.id
                if (id == R.id.iv_play_order) {
                    // Toggles LIST_REPEAT to SINGLE_REPEAT. Any other mode, including
                    // SINGLE_REPEAT, becomes LIST_REPEAT.
                    if (LocalPlayer.get().getPlaybackMode() === PlaybackMode.LIST_REPEAT) {
                        LocalPlayer.get()
                            .setPlaybackMode(
                                PlaybackMode.SINGLE_REPEAT
                            )
                        ToastHelper.show(
                            resources
                                .getString(R.string.single_repeat)
                        )
                    } else {
                        LocalPlayer.get().setPlaybackMode(PlaybackMode.LIST_REPEAT)
                        ToastHelper.show(resources.getString(R.string.list_repeat))
                    }
                    binding.ivPlayOrder.isSelected =
                        LocalPlayer.get().getPlaybackMode() === PlaybackMode.SINGLE_REPEAT
                } else if (id == R.id.iv_play_pre) {
                    playPreviousTrack()
                } else if (id == R.id.iv_play_next) {
                    playNextTrack()
                }
            }, binding.ivPlayOrder, binding.ivPlayPre, binding.ivPlayNext
        )
        binding.ivPlayerState.setOnClickListener(object : ThrottledClickListener(500, false) {
            override fun onThrottledClick(view: View) {
                togglePlayPause()
            }
        })
    }

    /**
     * Compares the player's album id, narrowed to Int, with the bean's sourceId. A null current
     * album never triggers a report.
     */
    private fun checkAlbumChanged(itemPosition: Int) {
        val album = LocalPlayer.get().getCurrentAlbum() as Album?
        val id = (mSleepAlbumListAdapter.data[itemPosition] as ListenTrackBean).sourceId
        if (album != null && album.id.toInt() != id) {
            reportLastPlayable()
        }
    }

    /**
     * Reports and traces the click before the network check, so offline clicks are still tracked.
     * A click on the current playable may open purchase, show the end toast, or toggle pause.
     * Every other case plays the clicked position.
     */
    private fun onTrackItemClick(
        parent: TvRecyclerView?,
        itemView: View?,
        position: Int
    ) {
        val playable = mSleepTrackListAdapter.getItem(position) ?: return
        val currentPlayable = mFxPlayerManager.getCurrentPlayable()
        reportTrackChangeIfNeeded(currentPlayable, playable)
        TraceTracker.track(
            TraceMataId.PLAYER_LIST_ITEM,
            null,
            TraceParamsBuilder().put("origin", playable.albumId)
                .put("id", playable.id)
                .put("title", playable.title).build()
        )
        val playableId: String = playable.id
        traceTrackClick(playableId, playable.title)
        if (!LoadingSwitch.getInstance().isNetworkConnected()) {
            ToastHelper.show(resources.getString(R.string.check_net))
            return
        }
        // If the current playable needs no purchase and cannot play, control drops through to
        // playAt.
        if (AccountHelper.isSamePlayable(currentPlayable, playable)) {
            if (AccountHelper.needsPurchase(playable)) {
                showPurchaseDialog()
                return
            }
            if (AccountHelper.isSequentialMode() && AccountHelper.isLastPosition(position)) {
                ToastHelper.show(resources.getString(R.string.already_last))
                return
            }
            if (AccountHelper.canPlay(currentPlayable)) {
                mFxPlayerManager.toggle()
                return
            }
        }
        mFxPlayerManager.playAt(position)
    }

    /**
     * Reports the outgoing track before any guard, so the report is sent even when the end toast
     * or a network failure stops the skip.
     */
    private fun playNextTrack() {
        reportLastPlayable()
        TraceTracker.track(TraceMataId.PLAYER_NEXT, null)
        if (AccountHelper.shouldShowEndIndicator()) {
            ToastHelper.show(resources.getString(R.string.already_last))
            return
        }
        if (!isNetworkAvailable()) return
        mFxPlayerManager.next()
    }

    private fun playPreviousTrack() {
        reportLastPlayable()
        TraceTracker.track(TraceMataId.PLAYER_PRE, null)
        // Index 0 shows the already-first toast instead of calling playPrevious.
        if (mFxPlayerManager.currentPosition == 0) {
            ToastHelper.show(resources.getString(R.string.already_first))
            return
        }
        if (!isNetworkAvailable()) return
        mFxPlayerManager.playPrevious()
    }

    /**
     * Handles the result of SleepAlbumViewModel.playById. On failure it pauses, moves focus back
     * to the album list and shows the error view. On success it rebinds the loader, plays, reloads
     * the adapter from the player's new playlist and sets the load-more footer.
     */
    private fun createPlaybackStateObserver(): Observer<StateLiveDataWrapper<Boolean>> {
        return Observer<StateLiveDataWrapper<Boolean>> { wrapper ->
            if (!wrapper.isSuccess()) {
                if (mFxPlayerManager.isPlaying()) {
                    mFxPlayerManager.pause()
                }
                binding.rvAlbumList.requestFocus()
                loadingHelper.showError()
                return@Observer
            }
            loadingHelper.showContent()
            viewModel.bindPlaylistLoader()
            if (!mFxPlayerManager.isPlaying()) {
                mFxPlayerManager.play()
            }
            mSleepTrackListAdapter.setNewData(mFxPlayerManager.getPlaylist())
            binding.rvRightTrackList.setSelection(mFxPlayerManager.currentPosition)
            if (!viewModel.hasNextPage()) {
                mSleepTrackListAdapter.loadMoreEnd()
            } else {
                mSleepTrackListAdapter.loadMoreComplete()
            }
        }
    }

    private fun togglePlayPause() {
        // With nothing loaded the click is ignored before any trace is sent.
        val playable = mFxPlayerManager.getCurrentPlayable() ?: return
        TraceTracker.track(
            TraceMataId.PLAYER_TOGGLE, null,
            Pair.create("content", "音频")
        )
        if (!isNetworkAvailable()) return
        if (AccountHelper.needsPurchase(playable)) {
            showPurchaseDialog()
            return
        }
        if (AccountHelper.isSequentialMode() && AccountHelper.shouldShowEndIndicator()) {
            ToastHelper.show(resources.getString(R.string.already_last))
            return
        }
        mFxPlayerManager.toggle()
    }

    /**
     * The pair's first value says whether the page went in at the front: those rows are notified
     * as inserted at 0 and the refresh spinner stops. Appended pages end the load-more state or
     * mark it complete. A null or failed wrapper marks load-more as failed.
     */
    private fun createAlbumObserver(): Observer<StateLiveDataWrapper<Pair<Boolean, List<Playable>>>> {
        return Observer<StateLiveDataWrapper<Pair<Boolean, List<Playable>>>> { wrapper ->
            if (wrapper == null || !wrapper.isSuccess()) {
                mSleepTrackListAdapter.loadMoreFail()
                return@Observer
            }
            val result = wrapper.getData() as Pair<Boolean, MutableList<Playable>>
            val isFirstPage = result.first
            val newTracks = result.second
            if (isFirstPage) {
                mSleepTrackListAdapter.notifyItemRangeInserted(0, newTracks.size)
                mSleepTrackListAdapter.notifyItemRangeChanged(newTracks.size, mSleepTrackListAdapter.data.size)
                binding.refreshTrackList.isRefreshing = false
            } else {
                // if total data size  greater than max page size
                val maxPageSize = 40
                // Above 40 loaded rows only a range is rebound rather than the whole list.
                if (mSleepTrackListAdapter.data.size > maxPageSize) {
                    mSleepTrackListAdapter.notifyItemRangeChanged(
                        newTracks.size,
                        mSleepTrackListAdapter.data.size
                    )
                } else {
                    mSleepTrackListAdapter.notifyDataSetChanged()
                }
                if (!viewModel.hasNextPage()) {
                    mSleepTrackListAdapter.loadMoreEnd()
                } else {
                    mSleepTrackListAdapter.loadMoreComplete()
                }
            }
        }
    }

    private fun updatePlayButtonState() {
        binding.ivPlayerState.isSelected = mFxPlayerManager.isPlaying()
    }

    /**
     * Reports only when a trace listener exists, a previous playable exists, and the ids differ,
     * so re-clicking the playing track sends nothing.
     */
    private fun reportTrackChangeIfNeeded(
        previous: Playable?,
        current: Playable
    ) {
        if (playTraceListener == null || previous == null) return
        if (previous.id != current.id) {
            reportLastPlayable()
        }
    }

    /**
     * Passes the current track and album to the trace listener, skipping tracks that
     * AccountHelper.canPlay rejects.
     */
    private fun reportLastPlayable() {
        val playTraceListener = playTraceListener ?: return
        val track = mFxPlayerManager.getCurrentPlayable()
        if (!AccountHelper.canPlay(track)) return
        playTraceListener.onLastPlayable(track, LocalPlayer.get().getCurrentAlbum())
    }

    /**
     * Click reports use the same fixed page label for all three name arguments.
     */
    private fun tracePlayEvent(
        playableId: String?,
        title: String?
    ) {
        TraceReporter.reportClick("氛围听", "", "氛围听", playableId, title)
    }

    private fun traceTrackClick(
        playableId: String?,
        title: String?
    ) {
        TraceReporter.reportClick("氛围听", "", "氛围听", playableId, title)
    }

    private fun tracePageOpen() {
        TraceReporter.reportPageView("氛围听", "", "氛围听")
    }

    /**
     * Shows the check-network toast when offline, so callers can just return.
     */
    private fun isNetworkAvailable(): Boolean {
        if (!LoadingSwitch.getInstance().isNetworkConnected()) {
            ToastHelper.show(resources.getString(R.string.check_net))
            return false
        }
        return true
    }

    /**
     * The two layout states are the exact opposite visibility pairs of groupSimple and
     * groupControl; any other combination makes both checks false.
     */
    private fun isPlayerLayoutVisible(): Boolean {
        return binding.groupSimple.visibility == View.VISIBLE && binding.groupControl.visibility == View.INVISIBLE
    }

    private fun isAlbumLayoutVisible(): Boolean {
        return binding.groupSimple.visibility == View.INVISIBLE && binding.groupControl.visibility == View.VISIBLE
    }

    /**
     * Reveals the controls, re-syncs both lists to the playing album and track, and sets the
     * side-panel background that showAlbumLayout removes.
     */
    private fun showPlayerLayout() {
        binding.groupSimple.visibility = View.INVISIBLE
        binding.groupControl.visibility = View.VISIBLE
        // Only forces the selected state on; it never clears it here.
        if (LocalPlayer.isPlaybackActive()) {
            binding.ivPlayerState.isSelected = true
        }
        scrollAlbumListToSelection()
        scrollTrackListTo(mFxPlayerManager.currentPosition, true)
        binding.playViewContainer.setBackground(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.shape_sleep_left_right_bg,
                null
            )
        )
    }

    private fun showAlbumLayout() {
        binding.groupSimple.visibility = View.VISIBLE
        binding.groupControl.visibility = View.INVISIBLE
        binding.playViewContainer.background = null
    }

    /**
     * Zooms the background 1 → 1.5 → 1 over 80 s and repeats forever in reverse. A paused pair is
     * resumed instead of restarted.
     */
    private fun playScaleAnimation() {
        if (scaleXAnimator == null) {
            val scaleX = ObjectAnimator.ofFloat(binding.ivBg, "scaleX", 1f, 1.5f, 1f)
            val scaleY = ObjectAnimator.ofFloat(binding.ivBg, "scaleY", 1f, 1.5f, 1f)
            scaleXAnimator = BeatAnimator(scaleX)
            scaleYAnimator = BeatAnimator(scaleY)
        }
        if (scaleXAnimator!!.isPause()) {
            scaleXAnimator!!.resume()
            scaleYAnimator!!.resume()
        } else {
            scaleXAnimator!!.setDuration(80000)
            scaleYAnimator!!.setDuration(80000)
            scaleXAnimator!!.setRepeatCount(-1)
            scaleXAnimator!!.setRepeatMode(ValueAnimator.REVERSE)
            scaleYAnimator!!.setRepeatCount(-1)
            scaleYAnimator!!.setRepeatMode(ValueAnimator.REVERSE)
            scaleXAnimator!!.start()
            scaleYAnimator!!.start()
        }
    }

    private fun stopScaleAnimation() {
        // The Y animator is paused along with X, so both stay in step.
        if (scaleXAnimator == null || !scaleXAnimator!!.isRunning()) return
        scaleXAnimator!!.pause()
        scaleYAnimator!!.pause()
    }

    /**
     * The runnable folds the controls back to the compact group after 7000 ms, but only while this
     * activity is on top of ActivityStacks. If another activity is on top it cancels its own
     * pending post.
     */
    private fun scheduleAutoHide() {
        if (hideControlsRunnable == null) {
            hideControlsRunnable = Runnable {
                if (isAlbumLayoutVisible()) {
                    val topActivity = ActivityStacks.get().getCurrentActivity()
                    if (topActivity is SleepPlayerActivity) {
                        showAlbumLayout()
                    } else {
                        uiHandler.removeCallbacks(hideControlsRunnable!!)
                    }
                }
            }
        }
        uiHandler.postDelayed(hideControlsRunnable!!, 7000)
    }

    /**
     * Does nothing until scheduleAutoHide has created the runnable. Otherwise it cancels and
     * re-posts it, so each key-down restarts the full 7 s.
     */
    private fun rescheduleAutoHide() {
        if (hideControlsRunnable == null) return
        uiHandler.removeCallbacks(hideControlsRunnable!!)
        uiHandler.postDelayed(hideControlsRunnable!!, 7000)
    }

    private fun setVideoSource(url: String) {
        videoPlayerHelper?.play(url)
    }

    /**
     * Releases the beating indicator on the playing row, and only while audio is playing.
     */
    private fun refreshPlayingTrackState() {
        if (!mFxPlayerManager.isPlaying()) return
        mSleepTrackListAdapter.releaseBeatingView(mFxPlayerManager.currentPosition)
    }

    /**
     * In TV mode the shared video player is released and detached from the view. Otherwise only
     * the zoom animation is paused. onResume restores either through refreshBackground.
     */
    private fun releaseVideoOnPause() {
        if (isTvMode) {
            videoPlayerHelper?.release()
            binding.sleepVideoView.player = null
        } else {
            stopScaleAnimation()
        }
    }

    /**
     * For the image path, a cached bitmap that is not recycled is shown at once. Otherwise Glide
     * loads it through the application context, stores it in SleepHomeActivity.bitmapCache for
     * later screens, and starts the zoom.
     */
    private fun refreshBackground() {
        if (isTvMode) {
            setupPlayerView()
            setVideoSource(backgroundImageUrl)
        } else {
            binding.ivBg.visibility = View.VISIBLE
            if (SleepHomeActivity.bitmapCache.containsKey(backgroundImageUrl)) {
                if (!SleepHomeActivity.bitmapCache
                        .get(backgroundImageUrl)!!
                        .isRecycled
                ) {
                    binding.ivBg.setImageBitmap(
                        SleepHomeActivity.bitmapCache.get(backgroundImageUrl)
                    )
                    playScaleAnimation()
                    return
                }
            }
            Glide.with(AppInstance.get())
                .asBitmap()
                .load(backgroundImageUrl)
                .placeholder(R.drawable.icon_placeholder_default)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap, transition: Transition<in Bitmap>?
                    ) {
                        SleepHomeActivity.bitmapCache.put(backgroundImageUrl, resource)
                        binding.ivBg.setImageBitmap(resource)
                        playScaleAnimation()
                    }

                    // The bitmap stays on the ImageView when Glide clears the target.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    /**
     * For albums whose tag type is 1 the checks run in order: third-party login, own login, then
     * the purchase page if not VIP. A logged-in VIP gets nothing. Other tag types get one of two
     * fixed toasts, chosen by isPaidAlbum(currentAlbum).
     */
    private fun showPurchaseDialog() {
        hideLoadingIndicator()
        val album = LocalPlayer.get().getCurrentAlbum() as Album?
        if (AlbumUtils.getTagType(album) == 1) {
            if (!UserHelper.isThirdLoggedIn()) {
                loginRequestHandler?.onThirdLoginRequest(this)
                return
            }
            if (!UserHelper.isLoggedIn()) {
                loginRequestHandler
                    ?.onXMLoginRequest(this)
                return
            }
            if (!UserHelper.isVip()) {
                Navigator.openPurchasePage(this, album, "氛围听")
            }
        } else {
            if (AlbumUtils.isPaidAlbum(currentAlbum)) {
                ToastHelper.show("暂不支持播放单购专辑")
            } else {
                ToastHelper.show("暂不支持单购")
            }
        }
    }

    /**
     * The spinner and the play button take turns in the same place, so exactly one is visible
     * after either method.
     */
    private fun showLoadingIndicator() {
        binding.ivLoading.visibility = View.VISIBLE
        binding.ivLoading.startAnim(100)
        binding.ivPlayerState.visibility = View.INVISIBLE
    }

    private fun hideLoadingIndicator() {
        binding.ivLoading.visibility = View.INVISIBLE
        binding.ivLoading.stopAnim()
        binding.ivPlayerState.visibility = View.VISIBLE
    }

    /**
     * isAlbumMode, isTvMode, backgroundImageUrl, the video helper and the player are all assigned
     * ahead of super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(SleepPlayerActivity::class.java.name)

        val intent = intent
        isAlbumMode = intent.getBooleanExtra(IS_ALBUM_KEY, false)
        isTvMode = CollectionUtils.isVideoSupported(this)
        backgroundImageUrl = PreferenceHelper.getInstance(AppInstance.get()).getString("xm_tv_sleep_bg_image_url")
        videoPlayerHelper = VideoPlayerHelper.getInstance(AppInstance.get())
        mFxPlayerManager = LocalPlayer.get()
        // Registered here and removed in onDestroy, so callbacks arrive for the whole life of the
        // activity.
        mFxPlayerManager.addListener(playerListener)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        // The listener is removed before anything else, so no player callback touches views during
        // teardown.
        mFxPlayerManager.removeListener(playerListener)
        refreshPlayingTrackState()
        if (hideControlsRunnable != null) {
            uiHandler.removeCallbacks(hideControlsRunnable!!)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The pending auto-hide is cancelled while paused; onResume re-posts it through
        // rescheduleAutoHide.
        releaseVideoOnPause()
        if (hideControlsRunnable != null) {
            uiHandler.removeCallbacks(hideControlsRunnable!!)
        }
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SleepPlayerActivity::class.java.name)
        super.onResume()
        // Re-attaches the video or restarts the zoom that onPause stopped.
        refreshBackground()
        rescheduleAutoHide()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SleepPlayerActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SleepPlayerActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SleepPlayerActivity::class.java.name)
        super.onStop()
    }

    /**
     * Intent extra keys. ALBUM_LIST_KEY holds a ListenTrackBean list, PLAY_LISTENER_KEY a
     * Serializable PlayTraceListener, and IS_ALBUM_KEY a boolean.
     */
    companion object {
        const val ALBUM_LIST_KEY: String = "args.album_list"
        const val PLAY_LIST_TITLE_KEY: String = "args.play_list_title"
        const val PLAY_LISTENER_KEY: String = "args.play_listener"
        const val IS_ALBUM_KEY: String = "args.is_album"
    }
}
