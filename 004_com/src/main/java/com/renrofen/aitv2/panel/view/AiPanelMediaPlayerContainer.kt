/*
 * A TV panel area that shows the programme currently playing from one media source, together with
 * a row of feature buttons that slide in or out. Through setMediaData it watches two LiveData
 * indexes of a MediaProgrammeModel. The start index decides whether the buttons are shown, and the
 * play index fills the title, avatar and media-code views. The view acts as its own
 * LifecycleOwner, going STARTED when attached and DESTROYED when detached, so both observers only
 * deliver while it is on screen. Key presses on the player area and button clicks are handed to an
 * IPanelViewCallback, start other activities, or send tracking events.
 */
package com.renrofen.aitv2.panel.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer

import com.renrofen.aitv2.R
import com.renrofen.aitv2.panel.callback.IPanelViewCallback
import com.renrofen.aitv2.bean.ItemClickShowType
import com.renrofen.aitv2.bean.ProgrammeType
import com.renrofen.aitv2.extension.loadImage
import com.renrofen.aitv2.globel.DateUtil
import com.renrofen.aitv2.globel.FocusHelper
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.otherpage.location.AiLocationSelectActivity
import com.renrofen.aitv2.otherpage.media.AiMediaPageActivity
import com.renrofen.aitv2.otherpage.subscribe.AiSubscribePageActivity
import com.renrofen.aitv2.player.viewmodel.MediaProgrammeModel
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventItemClickAI

import kotlinx.android.synthetic.main.ai_panel_media_player_container.view.*

/**
 * 节目所在媒资播放区域容器
 */
class AiPanelMediaPlayerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleOwner, View.OnClickListener {

    companion object {
        const val TAG = "AiPanelMediaPlayerContainer"
    }

    // Set by setMediaData. The observers read its playList, and the homepage button reads its
    // mediaId.
    private var mediaProgrammeModel: MediaProgrammeModel? = null

    private var panelViewCallback: IPanelViewCallback? = null

    // Set by setMedia. Its type chooses which buttons are visible and which topic name the
    // tracking events carry.
    private var media: Media? = null

    // Driven by attach and detach below. LiveData only delivers to observers bound to this owner
    // while it is at least STARTED.
    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    // Floor index of this container. Up-key handoff happens only at floor 0, and the value is sent
    // as topicPosition in every tracking event.
    var mFloorPosition: Int = 0

    init {
        Logger2.debug(TAG, "init: ")
        LayoutInflater.from(context)
            .inflate(R.layout.ai_panel_media_player_container, this)
        isFocusable = true
        // The container takes focus before its children, so focus lands on it first and the
        // clickable children get it afterwards.
        descendantFocusability = FOCUS_BEFORE_DESCENDANTS

        ai_panel_player_container_media_title.paint.isFakeBoldText = true
        recommend_subscribe_more_button.setOnClickListener(this)
        local_position_select_button.setOnClickListener(this)
        normal_homepage_button.setOnClickListener(this)
        normal_subscribe_more_button.setOnClickListener(this)
        player_area.setOnClickListener(this)
    }

    override fun onAttachedToWindow() {
        Logger2.debug(TAG, "onAttachedToWindow: ")
        super.onAttachedToWindow()
        // The registry is moved to STARTED before the observers are added, so their current values
        // arrive right away. On detach, DESTROYED stops delivery even before removeObserver runs.
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
        mediaProgrammeModel?.startIndex?.observe(this, currentSelectedIndexObserver)
        mediaProgrammeModel?.playIndex?.observe(this, playIndexObserver)
    }

    override fun onDetachedFromWindow() {
        Logger2.debug(TAG, "onDetachedFromWindow: ")
        super.onDetachedFromWindow()
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
        mediaProgrammeModel?.startIndex?.removeObserver(currentSelectedIndexObserver)
        mediaProgrammeModel?.playIndex?.removeObserver(playIndexObserver)
    }

    /**
     * 监听当前选中
     */
    private val currentSelectedIndexObserver = Observer<Int?> { integer ->
        Logger2.info(TAG, "当前选中index变化了====currentSelectedIndex onChanged: $integer")
        // A null or non-positive index shows the buttons and a positive one hides them. For
        // example, 0 or null shows them and 3 hides them.
        integer?.run {
            if (integer <= 0) {
                toggleFeatureButtons()
            } else {
                hideFeatureButtons()
            }
        } ?: let {
            toggleFeatureButtons()
        }
    }

    /**
     * 监听当前播放项变化
     */
    private val playIndexObserver = Observer<Int?> { integer ->
        Logger2.info(TAG, "playIndex onChanged: $integer ")
        integer?.run {
            // getOrNull means an index outside the list, or an empty or missing list, yields null.
            // The views then keep their old content.
            val data = mediaProgrammeModel?.playList?.value?.getOrNull(this)
            data?.run {
                // Seekable live entries get a space and their start time, formatted as yyyy.MM.dd
                // HH:mm, after the title. Other types show the bare title.
                program_title.text =
                    if (contentType == ProgrammeType.TENCENT_CAN_SEEK_LIVE.value) {
                        "${title} ${
                            DateUtil.timeStamp2Date(startTime, "yyyy.MM.dd HH:mm")
                        }"
                    } else {
                        title
                    }

                media_avatar.loadImage(
                    mediaCodeImg,
                    R.drawable.ai_media_default_avatar,
                    R.drawable.ai_media_default_avatar
                )
                ai_panel_player_container_media_title.text = mediaCode
            }

            // This runs even when data is null, so the callback can be told that no programme
            // matches the index.
            panelViewCallback?.onProgramChanged(data, media)
        }
    }

    private fun hideFeatureButtons() {
        // An offset of the full width means the buttons are already out, so the hide animation
        // is not restarted. Otherwise they slide out from where they are; before layout the
        // width is 0, and the animation still runs so that its end hides them.
        if (feature_buttons.width > 0 && feature_buttons.translationX >= feature_buttons.width.toFloat()) return
        // The false flag selects the hide direction. The buttons slide from their current offset
        // to one full width to the right.
        FocusHelper.animateTranslationX(
            feature_buttons,
            false,
            feature_buttons.translationX,
            feature_buttons.width.toFloat()
        )
    }

    private fun toggleFeatureButtons() {
        // When the buttons are already at offset 0, their shown state is applied without any
        // animation.
        if (feature_buttons.translationX == 0f) {
            FocusHelper.applyShownState(feature_buttons, true)
        } else {
            // The slide always starts from the full width, not the current offset. Buttons caught
            // half-way, say at 50 of 200, jump to 200 and then slide in to 0.
            FocusHelper.animateTranslationX(
                feature_buttons,
                true,
                feature_buttons.width.toFloat(),
                0f
            )
        }
    }

    // Clears what the play-index observer writes, so nothing from a previous model stays visible
    // until the new play index arrives.
    private fun resetMediaViews() {
        program_title.text = null
        media_avatar.setImageResource(R.drawable.ai_media_default_avatar)
        ai_panel_player_container_media_title.text = null
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // D-pad handling applies only to key-down events while player_area has focus. Right is
        // always consumed, even with no callback set.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (player_area.isFocused) {
                panelViewCallback?.onRightKeyDown()
                return true
            }
        } else if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (player_area.isFocused) {
                // Left returns whatever the callback decides. If no callback is set, it returns
                // false, ending the key's handling here.
                return panelViewCallback?.onLeftKeyDown() ?: false
            }
        }else if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP){
            // Up is handed off only from the top floor. On other floors it falls through to normal
            // focus search.
            if (player_area.isFocused&&mFloorPosition==0) {
                return panelViewCallback?.onUpKeyDownFromTop() ?: false
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun setMediaData(mediaData: MediaProgrammeModel) {
        Logger2.info(TAG, "setMediaData: ")
        // A different model moves both observers here, after the views are reset. While
        // detached, onAttachedToWindow registers them.
        val oldModel = mediaProgrammeModel
        if (oldModel != mediaData) {
            oldModel?.startIndex?.removeObserver(currentSelectedIndexObserver)
            oldModel?.playIndex?.removeObserver(playIndexObserver)
        }

        mediaProgrammeModel = mediaData
        // The buttons start at offset 0 (shown) only when the start index is exactly 0. Otherwise
        // they are pushed one width to the right. Before layout that width is 0, so the offset is
        // 0 as well.
        if (mediaData.startIndex.value != null && mediaData.startIndex.value == 0) {
            feature_buttons.translationX = 0f
        } else {
            feature_buttons.translationX = feature_buttons.width.toFloat()
        }
        resetMediaViews()
        if (oldModel != mediaData) {
            // Re-passing the same model skips this, so a repeat call only resets the views and the
            // button offset.
            mediaData.startIndex.observe(this, currentSelectedIndexObserver)
            mediaData.playIndex.observe(this, playIndexObserver)
        }
    }

    fun setPanelViewCallBack(callback: IPanelViewCallback) {
        panelViewCallback = callback
    }

    fun setMedia(media: Media) {
        Logger2.debug(TAG, "setMedia: $media")
        this.media = media
        // Each known type shows its own buttons and hides the rest. NORMAL shows two. Any other
        // type leaves the visibility as it was.
        when (media.mediaType) {
            MediaType.RECOMMEND -> {
                recommend_subscribe_more_button.visibility = View.VISIBLE
                local_position_select_button.visibility = View.GONE
                normal_homepage_button.visibility = View.GONE
                normal_subscribe_more_button.visibility = View.GONE
            }
            MediaType.LOCAL -> {
                recommend_subscribe_more_button.visibility = View.GONE
                local_position_select_button.visibility = View.VISIBLE
                normal_homepage_button.visibility = View.GONE
                normal_subscribe_more_button.visibility = View.GONE
            }
            MediaType.NORMAL -> {
                recommend_subscribe_more_button.visibility = View.GONE
                local_position_select_button.visibility = View.GONE
                normal_homepage_button.visibility = View.VISIBLE
                normal_subscribe_more_button.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View?) {
        val intent = Intent()
        // 下方媒资入口埋点
        val event = TrackEventItemClickAI(null, context, 1, ItemClickShowType.SUBSCRIBE)
        event.trackBean.topicPosition = mFloorPosition.toString()
        when (v?.id) {
            R.id.recommend_subscribe_more_button -> {
                intent.setClass(context, AiSubscribePageActivity::class.java)
                context.startActivity(intent)
                event.trackBean.run {
                    topicName = "推荐"
                    buttonName = "订阅更多"
                }
                SensorTrack.instant.track(event)
            }

            R.id.local_position_select_button -> {
                intent.setClass(context, AiLocationSelectActivity::class.java)
                context.startActivity(intent)

                event.trackBean.run {
                    // The topic name is the string form of the current location value, so a
                    // missing location gives the text "null".
                    topicName = GlobalConfig.currentLocationLiveData.value.toString()
                    buttonName = "位置选择"
                }
                SensorTrack.instant.track(event)
            }

            R.id.normal_homepage_button -> {
                intent.setClass(context, AiMediaPageActivity::class.java)
                // Passes the model's mediaId under "MEDIA_ID_KEY". No tracking event is sent for
                // this button.
                intent.putExtra("MEDIA_ID_KEY", mediaProgrammeModel?.mediaId)
                context.startActivity(intent)
            }

            R.id.normal_subscribe_more_button -> {
                intent.setClass(context, AiSubscribePageActivity::class.java)
                context.startActivity(intent)

                event.trackBean.run {
                    topicName = media?.mediaCode ?: ""
                    buttonName = "订阅更多"
                }
                SensorTrack.instant.track(event)
            }
            R.id.player_area->{
                // Full-screen tracking is sent only when the callback returns true. A null
                // callback or a false result stops here.
                if(panelViewCallback?.onPlayerAreaClick()!=true)return
                // 点击全屏按钮埋点
                val full_screen_event = TrackEventItemClickAI(null, context, 1, ItemClickShowType.PANEL)
                full_screen_event.trackBean.buttonName="全屏"
                full_screen_event.trackBean.run {
                    // This uses the same per-type topic names as the buttons above. Types other
                    // than the three known ones get an empty name.
                    topicName=when(media?.mediaType){
                        MediaType.RECOMMEND ->{
                            "推荐"
                        }
                        MediaType.LOCAL ->{
                            GlobalConfig.currentLocationLiveData.value.toString()
                        }
                        MediaType.NORMAL ->{
                            media?.mediaCode?:""
                        }
                        else -> ""
                    }

                    topicPosition = mFloorPosition.toString()
                }
                SensorTrack.instant.track(full_screen_event)
            }

        }
    }


}
