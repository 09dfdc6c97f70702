/*
 * Builds the player's right-side menu: a column of subscribed media fed by AiSubscribeListUtil, a
 * programme list for one media, and location and all-programmes buttons. Focusing a media row
 * switches the programme list to that media's MediaProgrammeModel from playerViewModel by moving
 * this view's LiveData observers onto it. Clicking a programme asks playerViewModel to play it and
 * closes the menu. In DETAIL, PANEL and COLUMN player types the media column is hidden and the
 * programme list follows playerViewModel.currentMediaId instead. Shared observers are added in
 * onAttachedToWindow, and dispatchKeyEvent moves D-pad focus between the lists.
 */
package com.renrofen.aitv2.player.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridViewWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.bean.mediaDiff
import com.renrofen.aitv2.bean.mediaProgrammeDiff
import com.renrofen.aitv2.extension.hide as gone
import com.renrofen.aitv2.extension.inflateLayout
import com.renrofen.aitv2.extension.show2 as visible
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.otherpage.location.AiLocationSelectActivity
import com.renrofen.aitv2.otherpage.media.AiMediaPageActivity
import com.renrofen.aitv2.otherpage.subscribe.AiSubscribePageActivity
import com.renrofen.aitv2.player.utils.FormatUtils
import com.renrofen.aitv2.player.presenter.ContentPagerAdapter
import com.renrofen.aitv2.player.presenter.IRightMenuCallBack
import com.renrofen.aitv2.player.presenter.PlayerMediaPresenter
import com.renrofen.aitv2.player.presenter.PlayerProgrammePresenter
import com.renrofen.aitv2.player.viewmodel.MediaProgrammeModel
import com.renrofen.aitv2.player.viewmodel.PlayerType
import com.renrofen.aitv2.player.viewmodel.ShowChildViewType
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.room.SubscriberSourceType
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventPageExposure

class RightMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePlayerChildView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "RightMenuView"
    }

    /**
     * Presenter for media rows; its callback drives all programme-list rebinding when a row gains
     * focus.
     */
    private val mediaPresenter: PlayerMediaPresenter
    private val mediaAdapter: ArrayObjectAdapter

    /**
     * Assigned in init and kept as a field so onAttachedToWindow and onDetachedFromWindow add and
     * remove the same instance.
     */
    private var mediaListObserver: Observer<List<Media>>? = null
    /**
     * Model whose playList and playIndex this view is observing now; on focus it is compared with
     * the model for the focused media to decide whether to rebind.
     */
    private var programmeModel: MediaProgrammeModel? = null
    /**
     * Last focused media other than the MORE entry; it gives the media id for programme clicks in
     * the other player types and for the all-programmes button.
     */
    private var selectedMedia: Media? = null

    /**
     * Held as a field so the same instance can be removed on detach; null values leave the button
     * text unchanged.
     */
    private val localTextObserver = Observer<String> {
        if (it != null) {
            findViewById<PlayerBtnView>(R.id.id_menu_local_btn).setText(it)
        }
    }

    private val programmeAdapter: ContentPagerAdapter<MediaProgramme>

    init {
        context.inflateLayout(R.layout.view_player_right_menu, this, true)
        findViewById<TextView>(R.id.id_menu_title).isSelected = true

        programmeAdapter =
            ContentPagerAdapter(PlayerProgrammePresenter(object : IRightMenuCallBack<MediaProgramme> {
                override fun onFocusChange(item: MediaProgramme, focused: Boolean) {
                }

                override fun onClick(item: MediaProgramme) {
                    // In these three types the media column is hidden, so the programme belongs to
                    // the media being played; otherwise it belongs to the focused media row. An
                    // empty id is passed when neither is known.
                    if (playerViewModel.playerType.value == PlayerType.DETAIL
                            || playerViewModel.playerType.value == PlayerType.PANEL
                            || playerViewModel.playerType.value == PlayerType.COLUMN
                    ) {

                        playerViewModel.onRightMenuClick(
                            playerViewModel.currentMediaId.value ?: "",
                            item
                        )
                    } else {
                        playerViewModel.onRightMenuClick(selectedMedia?.mediaId ?: "", item)
                    }
                    // The menu is closed only while it is shown, so a click delivered while hidden
                    // does not overwrite another child view type.
                    if (visibility == VISIBLE) {
                        playerViewModel.childViewType.value = ShowChildViewType.NONE
                    }
                }
            }))

        findViewById<SensorsVerticalGridView>(R.id.id_programme_list).apply {
            adapter = ItemBridgeAdapter(programmeAdapter)
            objectAdapter = programmeAdapter
            verticalSpacing = context!!.resources.getDimensionPixelOffset(R.dimen.height_24px)
        }

        mediaPresenter = PlayerMediaPresenter(object : IRightMenuCallBack<Media> {
            override fun onFocusChange(item: Media, focused: Boolean) {
                // The MORE entry has no programmes, so focusing it keeps the current programme
                // list.
                if (item.subscriberSource == SubscriberSourceType.MORE) {
                    return
                }

                if (focused) {
                    // Rebinding is skipped when the same media is focused again and its model is
                    // already bound, so repeated focus events do not clear and reload the list.
                    if (selectedMedia != item || programmeModel != playerViewModel.getOrCreateMediaData(
                            item.mediaId
                        )
                    ) {
                        // Drops observers from the previous media's model and clears each old
                        // programme's isLog flag before switching.
                        selectedMedia?.let {
                            programmeModel?.run {
                                playList.removeObservers(this@RightMenuView)
                                playIndex.removeObservers(this@RightMenuView)
                                playList.value?.forEach {
                                    it.isLog = false
                                }
                                mediaPage.removeObservers(this@RightMenuView)
                            }
                        }
                        selectedMedia = item
                        updateForMediaType(item)

                        // Count views stay hidden until mediaPage delivers data whose flags allow
                        // them.
                        programmeAdapter.clear()
                        findViewById<TextView>(R.id.id_right_menu_play_count).gone()
                        findViewById<TextView>(R.id.id_right_menu_play_count_unit).gone()
                        findViewById<TextView>(R.id.id_right_menu_play_count_text).gone()

                        findViewById<TextView>(R.id.id_right_menu_sub_count).gone()
                        findViewById<TextView>(R.id.id_right_menu_sub_count_unit).gone()
                        findViewById<TextView>(R.id.id_right_menu_sub_count_text).gone()


                        playerViewModel.getOrCreateMediaData(item.mediaId).apply {
                            mediaPage.observe(this@RightMenuView, Observer {
                                it?.run {
                                    // The subscriber count shows only when ads are enabled and
                                    // showSubscribeType is 0; FormatUtils writes the number and
                                    // its unit into the two views.
                                    if (AiTVConfig.instant.isAdEnabled && it.showSubscribeType == 0) {
                                        findViewById<TextView>(R.id.id_right_menu_sub_count).visible()
                                        findViewById<TextView>(R.id.id_right_menu_sub_count_unit).visible()
                                        findViewById<TextView>(R.id.id_right_menu_sub_count_text).visible()

                                        FormatUtils.countFormat(
                                            findViewById<TextView>(R.id.id_right_menu_sub_count),
                                            findViewById<TextView>(R.id.id_right_menu_sub_count_unit),
                                            this.subscribeNumber
                                        )
                                    }

                                    // The play count follows the same pattern, gated by tracking
                                    // being enabled and showPlayType being 0.
                                    if (AiTVConfig.instant.isTrackEnabled && it.showPlayType == 0) {
                                        findViewById<TextView>(R.id.id_right_menu_play_count).visible()
                                        findViewById<TextView>(R.id.id_right_menu_play_count_unit).visible()
                                        findViewById<TextView>(R.id.id_right_menu_play_count_text).visible()

                                        FormatUtils.countFormat(
                                            findViewById<TextView>(R.id.id_right_menu_play_count),
                                            findViewById<TextView>(R.id.id_right_menu_play_count_unit),
                                            this.playAmount
                                        )
                                    }
                                }
                            })

                            refreshMediaInfo()
                            // After the mediaPage observer is in place, bindProgrammeModel takes
                            // over observing playList and playIndex for this model.
                            bindProgrammeModel(this)
                        }

                    }
                }
            }

            override fun onClick(item: Media) {
                // The MORE entry opens the subscribe page instead of playing anything.
                if (item.subscriberSource == SubscriberSourceType.MORE) {
                    context?.startActivity(Intent(context, AiSubscribePageActivity::class.java))
                } else {
                    playerViewModel.playMedia(item)
                }
            }
        })
        mediaAdapter = ArrayObjectAdapter(mediaPresenter)
        findViewById<VerticalGridViewWrapper>(R.id.id_media_list).adapter =
            ItemBridgeAdapter(mediaAdapter)

        // toMutableList copies the delivered list so the extra MORE entry is appended only to the
        // adapter's items; mediaDiff lets setItems update just the rows that changed. A null list
        // leaves the adapter as it is.
        mediaListObserver = Observer {
            it?.toMutableList()?.apply {
                add(
                    Media(
                        subscriberSource = SubscriberSourceType.MORE,
                        mediaCode = "订阅更多"
                    )
                )
                mediaAdapter.setItems(this, mediaDiff)
            }
        }

        findViewById<PlayerBtnView>(R.id.id_menu_local_btn).setOnClickListener {
            context!!.startActivity(Intent(context!!, AiLocationSelectActivity::class.java))
            if (visibility == VISIBLE) {
                playerViewModel.childViewType.value = ShowChildViewType.NONE
            }
        }

        findViewById<PlayerBtnView>(R.id.id_right_menu_all_btn).setOnClickListener {
            if (visibility == VISIBLE) {
                playerViewModel.childViewType.value = ShowChildViewType.NONE
            }
            // If no media has been focused yet, the button only closes the menu.
            selectedMedia?.let {
                val intent = Intent(context, AiMediaPageActivity::class.java)
                intent.putExtra("MEDIA_ID_KEY", it.mediaId)
                context?.startActivity(intent)
            }
        }
    }

    /**
     * Id whose row in the media list carries isPlaying; it starts empty, so the first non-empty id
     * always counts as a change.
     */
    private var currentMediaId: String = ""

    /**
     * Moves the playList and playIndex observers to the given model and selects its playing
     * position, or 0 when unknown. mediaPage observers are not touched here; callers remove them.
     */
    private fun bindProgrammeModel(model: MediaProgrammeModel) {
        programmeModel?.run {
            playList.removeObservers(this@RightMenuView)
            playIndex.removeObservers(this@RightMenuView)
        }
        programmeModel = model
        model.playList.observe(this, Observer {
            Logger2.debug(TAG, "playList.observe programmes ${it?.size}")
            if (it != null)
                programmeAdapter.updateItems(it, mediaProgrammeDiff, model)
        })

        // Moves the isPlaying flag between programmes. Example: old flag on 2 and new index 5
        // clears item 2, sets item 5 and rebinds both rows; new index 2 leaves item 2 set; a null
        // index only clears the old one.
        model.playIndex.observe(this, Observer {
            // Nothing to mark until the play list has loaded.
            val playList = model.playList.value ?: return@Observer
            val oldIndex = playList.indexOfFirst {
                it.isPlaying
            }

            Logger2.debug(TAG, "oldIndex $oldIndex playIndexNullable $it")
            // indexOfFirst returns -1, equal to NO_POSITION, when no programme is flagged, so
            // there is nothing to clear.
            if (oldIndex != RecyclerView.NO_POSITION && (it == null || oldIndex != it)) {
                playList.getOrNull(oldIndex)?.run {
                    isPlaying = false
                }
                programmeAdapter.notifyItemRangeChanged(oldIndex, 1)
            }

            if (it != null) {
                playList.getOrNull(it)?.run {
                    isPlaying = true
                }
                programmeAdapter.notifyItemRangeChanged(it, 1)
            }
        })

        val index = model.playIndex.value ?: 0
        Logger2.debug(TAG, "programme_list.setSelectedPosition $index ")
        findViewById<SensorsVerticalGridView>(R.id.id_programme_list).setSelectedPosition(
            model.playIndex.value ?: 0
        )
    }

    /**
     * Calls the programme list layout manager's setFocusOutAllowed by reflection.
     * getDeclaredMethod looks only at the runtime class itself, not its superclasses. Any failure
     * is printed and the focus settings stay as they were.
     */
    private fun setFocusOutAllowed(forward: Boolean, backward: Boolean) {
        findViewById<SensorsVerticalGridView>(R.id.id_programme_list).layoutManager?.let {
            try {
                it!!.javaClass.getDeclaredMethod(
                    "setFocusOutAllowed",
                    java.lang.Boolean.TYPE,
                    java.lang.Boolean.TYPE
                )
                    .invoke(it, forward, backward)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sets the title from mediaCode and the layout for the media type. NORMAL lets focus leave the
     * list forward and shows the detail block. RECOMMEND blocks focus out both ways and hides the
     * detail block. LOCAL lets focus out forward and shows the location button.
     */
    private fun updateForMediaType(media: Media) {
        findViewById<TextView>(R.id.id_menu_title).text = media.mediaCode
        when (media.mediaType) {
            MediaType.NORMAL -> {
                setFocusOutAllowed(true, false)
                findViewById<PlayerBtnView>(R.id.id_menu_local_btn).gone()
                findViewById<LinearLayout>(R.id.id_menu_detail).visible()
            }
            MediaType.RECOMMEND -> {
                setFocusOutAllowed(false, false)
                findViewById<PlayerBtnView>(R.id.id_menu_local_btn).gone()
                findViewById<LinearLayout>(R.id.id_menu_detail).gone()
            }
            MediaType.LOCAL -> {
                setFocusOutAllowed(true, false)
                findViewById<PlayerBtnView>(R.id.id_menu_local_btn).visible()
                findViewById<LinearLayout>(R.id.id_menu_detail).gone()
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Returning true consumes the key so default focus search does not run. Left from the media
     * list moves to the programme list. Left from the programme list or the buttons is swallowed
     * so focus stays in the menu.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Any key press restarts the auto-dismiss countdown.
        startAutoDismiss()
        if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (findViewById<VerticalGridViewWrapper>(R.id.id_media_list).hasFocus()) {
                findViewById<SensorsVerticalGridView>(R.id.id_programme_list).requestFocus()
                return true
            } else if (findViewById<SensorsVerticalGridView>(R.id.id_programme_list).hasFocus() ||
                findViewById<PlayerBtnView>(R.id.id_right_menu_all_btn).hasFocus()             ||
                findViewById<PlayerBtnView>(R.id.id_menu_local_btn).hasFocus()
            ) {
                return true
            }
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (findViewById<VerticalGridViewWrapper>(R.id.id_media_list).hasFocus()) {
                return true
            } else if ((findViewById<SensorsVerticalGridView>(R.id.id_programme_list).hasFocus())) {
                // The media list is focused only in player types where it is visible; otherwise
                // the key is swallowed.
                if (playerViewModel.playerType.value != PlayerType.DETAIL && playerViewModel.playerType.value != PlayerType.COLUMN
                    && playerViewModel.playerType.value != PlayerType.PANEL) {
                    findViewById<VerticalGridViewWrapper>(R.id.id_media_list).requestFocus();
                }
                return true
            } else if (findViewById<PlayerBtnView>(R.id.id_right_menu_all_btn).hasFocus() || findViewById<PlayerBtnView>(R.id.id_menu_local_btn).hasFocus()) {
                findViewById<VerticalGridViewWrapper>(R.id.id_media_list).requestFocus()
                return true
            }
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP ||
            event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
        ) {
            if (findViewById<VerticalGridViewWrapper>(R.id.id_media_list).hasFocus()) {
                // Thins out held Up/Down repeats: from the fourth repeat on, every even repeat is
                // dropped. Repeats 4, 6 and 8 are consumed while 5, 7 and 9 still move, so a held
                // key scrolls the media list at half speed.
                if (event.repeatCount > 3 && event.repeatCount % 2 == 0) {
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * The subscribe list and location text observers are added here, and matching removes are in
     * onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mediaListObserver?.let {
            AiSubscribeListUtil.subscribeListLiveData?.observe(this, it)
        }

        playerViewModel.currentMediaId.observe(this, Observer {
            //通过currentMediaId控制剧名的更新，和播放位置的变化
            if (it != null) {
                // DETAIL titles the menu with contentSubTitle, COLUMN with contentTag. PANEL takes
                // the title from the new model's mediaPage name and removes the previous model's
                // mediaPage observer first, so an older media cannot overwrite the title.
                if (playerViewModel.playerType.value == PlayerType.DETAIL) {
                    findViewById<TextView>(R.id.id_menu_title).text = playerViewModel.contentSubTitle
                    bindProgrammeModel(playerViewModel.getOrCreateMediaData(it))
                } else if (playerViewModel.playerType.value == PlayerType.PANEL) {
                    programmeModel?.mediaPage?.removeObservers(this@RightMenuView)
                    bindProgrammeModel(playerViewModel.getOrCreateMediaData(it))
                    playerViewModel.getOrCreateMediaData(it).run {
                        mediaPage.observe(this@RightMenuView, Observer {
                            findViewById<TextView>(R.id.id_menu_title)?.run {
                                text=it?.name ?:""
                            }
                        })
                    }
                } else if (playerViewModel.playerType.value == PlayerType.COLUMN ){
                    findViewById<TextView>(R.id.id_menu_title).text = playerViewModel.contentTag
                    bindProgrammeModel(playerViewModel.getOrCreateMediaData(it))
                } else {
                    // Other types move the isPlaying flag in the media list from the old id's row
                    // to the new one and rebind both rows.
                    if (it != currentMediaId) {
                        val oldIndex = playerViewModel.indexOfMedia(currentMediaId)
                        val newIndex = playerViewModel.indexOfMedia(it)
                        playerViewModel.getMediaAt(oldIndex)?.isPlaying = false
                        playerViewModel.getMediaAt(newIndex)?.isPlaying = true
                        mediaAdapter.notifyItemRangeChanged(oldIndex, 1)
                        mediaAdapter.notifyItemRangeChanged(newIndex, 1)
                        currentMediaId = it
                    }
                }
            }
        })
        GlobalConfig.localTextLiveData().observe(this, localTextObserver)
        (lifecycle as LifecycleRegistry).markState(Lifecycle.State.STARTED)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the two observers added with explicit instances are removed here.
        mediaListObserver?.let {
            AiSubscribeListUtil.subscribeListLiveData?.removeObserver(it)
        }
        GlobalConfig.localTextLiveData().removeObserver(localTextObserver)
    }

    /**
     * In DETAIL, PANEL and COLUMN the media column, location button and detail block are hidden,
     * and focus is kept inside the programme list.
     */
    fun applyPlayerType(playerType: PlayerType) {
        if (playerType == PlayerType.DETAIL || playerType == PlayerType.PANEL ||playerType==PlayerType.COLUMN) {
            findViewById<FrameLayout>(R.id.id_right_menu_media_fl).gone()
            setFocusOutAllowed(false, false)
            findViewById<PlayerBtnView>(R.id.id_menu_local_btn).gone()
            findViewById<LinearLayout>(R.id.id_menu_detail).gone()
        }
    }

    override fun show() {
        super.show()
        // Rebinds only the first programme row each time the menu opens.
        programmeAdapter.notifyItemRangeChanged(0, 1)
        // Focus goes to the programme list at the playing index in the three single-media types,
        // or to the media list at the current media otherwise. requestFocus is posted so it runs
        // after show() has taken effect.
        if (playerViewModel.playerType.value == PlayerType.DETAIL || playerViewModel.playerType.value == PlayerType.PANEL || playerViewModel.playerType.value==PlayerType.COLUMN) {
            playerViewModel.currentModel?.playIndex?.value?.let {
                findViewById<SensorsVerticalGridView>(R.id.id_programme_list).setSelectedPosition(it)
            }
            post {
                findViewById<SensorsVerticalGridView>(R.id.id_programme_list).requestFocus()
            }
        } else {
            val currentIndex = playerViewModel.currentIndex
            findViewById<VerticalGridViewWrapper>(R.id.id_media_list).setSelectedPosition(currentIndex)
            post {
                findViewById<VerticalGridViewWrapper>(R.id.id_media_list).requestFocus()
            }
        }
        // Each time the menu opens, a page-exposure event is sent with a fixed page type.
        SensorTrack.instant.track(
            TrackEventPageExposure().apply {
                trackBean.pageType = "播放器右屏"
            }
        )
    }
}
