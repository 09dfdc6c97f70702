/*
 * Binds MediaProgramme items into the rows of the player's right-side programme list.
 * onCreateViewHolder inflates the row layout into a PlayerProgrammeViewHolder. onBindViewHolder
 * fills the title, poster, like count and a time or duration line chosen by content type, and
 * colours the row as selected when it is the item now playing in the activity's PlayerViewModel.
 * Focus and click listeners pass the item to the IRightMenuCallBack, restyle the row and send
 * SensorTrack events. Live start times come from PlayerCacheHolder when it holds an entry for the
 * content id.
 */
package com.renrofen.aitv2.player.presenter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.Presenter
import androidx.lifecycle.ViewModelProviders
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.ItemClickShowType
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.bean.ProgrammeType
import com.renrofen.aitv2.extension.hide as gone
import com.renrofen.aitv2.extension.inflateLayout
import com.renrofen.aitv2.extension.loadImageTransformed
import com.renrofen.aitv2.extension.loadImage
import com.renrofen.aitv2.extension.setTextColorRes
import com.renrofen.aitv2.extension.parseLongOrZero
import com.renrofen.aitv2.extension.show2 as visible
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.globel.DateUtil
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.globel.FocusHelper
import com.renrofen.aitv2.player.utils.FormatUtils
import com.renrofen.aitv2.player.utils.AiTvTimeUtils
import com.renrofen.aitv2.player.viewmodel.PlayerCacheHolder
import com.renrofen.aitv2.player.viewmodel.PlayerType
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import com.renrofen.aitv2.player.viewmodel.ProgrammeTimeModel
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventItemClickAI
import com.renrofen.aitv2.track.TrackEventItemShowAI
import com.renrofen.aitv2.track.TrackEventPlayerBtnClick

@Suppress("PrivatePropertyName")
/** 播放器右侧节目列表的adapter
 *
 */
class PlayerProgrammePresenter(private val callBack: IRightMenuCallBack<MediaProgramme>) : Presenter() {

    /**
     * Refers to the PlayerCacheHolder object; its getAllData map is keyed by contentId and gives
     * cached programme times for live items.
     */
    val viewModel = PlayerCacheHolder

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        val holder = viewHolder as PlayerProgrammeViewHolder
        val model = item as MediaProgramme

        // The like count, unit and icon appear only when sensor tracking is enabled; countFormat
        // writes the formatted upvoteCount into likeCount and unit.
        if (AiTVConfig.instant.isSensorEnabled) {
            FormatUtils.countFormat(
                holder.likeCount,
                holder.unit,
                model.upvoteCount
            )
            holder.likeCount.visible()
            holder.unit.visible()
            holder.likeIcon.visible()
        } else {
            holder.likeCount.gone()
            holder.unit.gone()
            holder.likeIcon.gone()
        }

        // Content types outside these three branches get no change to time or duration, so a
        // recycled row keeps the values from its previous bind.
        when (model.contentType) {
            ProgrammeType.NEWTV_LIVE.value, ProgrammeType.TENCENT_LIVE.value -> {
                holder.duration.text = null
                holder.duration.gone()
                // A cached ProgrammeTimeModel start time takes precedence; otherwise the model's
                // startTime string is parsed, falling back to zero when it is not a number.
                val c: ProgrammeTimeModel? = viewModel.getAllData()[model.contentId]
                val l = c?.startTime ?: parseLongOrZero(model.startTime)
                holder.time.text = DateUtil.timeStamp2Date(l.toString(), "yyyy.MM.dd HH:mm").toString()
            }
            ProgrammeType.NEWTV_VOD.value, ProgrammeType.TENCENT_VOD.value -> {
                holder.time.text = ""
                holder.duration.visible()
                // duration is treated as seconds and multiplied to milliseconds before formatting,
                // so "90" becomes 90000; a non-numeric value gives null and leaves the text empty.
                val time: Long? = model.duration.toLongOrNull()
                holder.duration.text = time?.let {
                    AiTvTimeUtils.getInstance().timeFormat(it * 1000)
                } ?: ""

            }
            ProgrammeType.TENCENT_CAN_SEEK_LIVE.value -> {
                holder.time.text = model.startTime.let {
                    DateUtil.timeStamp2Date(model.startTime, "yyyy.MM.dd HH:mm").toString()
                }
                holder.duration.visible()
                val time: Long? = model.duration.toLongOrNull()
                holder.duration.text = time?.let {
                    AiTvTimeUtils.getInstance().timeFormat(it * 1000)
                } ?: ""
            }

        }

        // Resolves the activity-scoped PlayerViewModel on first use, which happens at the playing
        // check below; a context that is not a FragmentActivity yields null, so later comparisons
        // are made against a null media id.
        val playerViewModel: Lazy<PlayerViewModel?> = lazy {
            if (holder.view.context is FragmentActivity) (holder.view.context as FragmentActivity)
                .run {
                    ViewModelProviders.of(this).get(PlayerViewModel::class.java)
                }
            else null
        }
        holder.title.text = model.title
        // The height_4px dimension is used as the corner radius in pixels for the rounded poster.
        val poster = holder.view.context.resources.getDimension(R.dimen.height_4px)

        holder.poster.loadImageTransformed(model.hImage, RoundedCorners(poster.toInt()))


        holder.poster.scaleType = ImageView.ScaleType.FIT_XY
        // Attaches the bound model to the row view under the sensors log tag.
        holder.view.setTag(R.id.sensors_log_tag, model)

        // A row counts as playing only when the model is flagged as playing and its sourceMediaId
        // matches the player's current media id; such rows get the selected colours and the
        // playing like icon.
        if (model.isPlaying && model.sourceMediaId == playerViewModel.value?.currentMediaId?.value) {
            holder.title.setTextColorRes(R.color.ai_player_right_menu_pro_select)
            holder.time.setTextColorRes(R.color.ai_player_right_menu_pro_select)
            holder.likeCount.setTextColorRes(R.color.ai_player_right_menu_pro_select)
            holder.unit.setTextColorRes(R.color.ai_player_right_menu_pro_select)
            holder.likeIcon.setImageResource(R.drawable.ai_player_right_menu_like_play)
        } else {
            holder.title.setTextColorRes(R.color.ai_player_right_menu_pro_title)
            holder.time.setTextColorRes(R.color.ai_player_right_menu_pro_title)
            holder.likeCount.setTextColorRes(R.color.ai_player_right_menu_pro_likes_count)
            holder.unit.setTextColorRes(R.color.ai_player_right_menu_pro_unit)
            holder.likeIcon.setImageResource(R.drawable.ai_player_right_menu_like_def)
        }
        holder.topIcon.visibility = if (model.isTop) View.VISIBLE else View.GONE
        // The listener closes over this bind's model and holder, and the next bind of the view
        // replaces it.
        holder.view.setOnFocusChangeListener { view: View, hasFocus: Boolean ->
            callBack.onFocusChange(model, hasFocus)
            FocusHelper.applyFocusEffect(view, hasFocus)

            if (hasFocus) {

                // The playing row keeps its selected colours while focused; every other row
                // switches to the focus colour.
                if (!model.isPlaying || model.sourceMediaId != playerViewModel.value?.currentMediaId?.value) {
                    holder.title.setTextColorRes(R.color.ai_player_right_menu_pro_focus)
                    holder.time.setTextColorRes(R.color.ai_player_right_menu_pro_focus)
                    holder.likeCount.setTextColorRes(R.color.ai_player_right_menu_pro_likes_count)
                    holder.unit.setTextColorRes(R.color.ai_player_right_menu_pro_unit)
                    holder.likeIcon.setImageResource(R.drawable.ai_player_right_menu_like_def)
                }

                // Once isLog is set, later focus gains on the same model skip the show event.
                if (model.isLog) {
                    return@setOnFocusChangeListener
                }

                Logger2.log(TAG, "track in bindView ${model.title}===playType===${playerViewModel.value?.playerType?.value}")

                val playerType: PlayerType? = playerViewModel.value?.playerType?.value
                // The show event is tagged PANEL when the player type is NOR and NONE for any
                // other or unknown type.
                if (playerType == PlayerType.NOR) {
                    SensorTrack.instant.track(TrackEventItemShowAI(model, holder.view.context, 0, ItemClickShowType.PANEL))
                } else {
                    SensorTrack.instant.track(TrackEventItemShowAI(model, holder.view.context, 0, ItemClickShowType.NONE))
                }

                model.isLog = true
            } else {
                // Losing focus restores the default colours, except on the playing row, which
                // stays selected.
                if (!model.isPlaying || model.sourceMediaId != playerViewModel.value?.currentMediaId?.value) {
                    holder.title.setTextColorRes(R.color.ai_player_right_menu_pro_title)
                    holder.time.setTextColorRes(R.color.ai_player_right_menu_pro_title)
                    holder.likeCount.setTextColorRes(R.color.ai_player_right_menu_pro_likes_count)
                    holder.unit.setTextColorRes(R.color.ai_player_right_menu_pro_unit)
                    holder.likeIcon.setImageResource(R.drawable.ai_player_right_menu_like_def)
                }
            }
        }


        holder.view.setOnClickListener {

            // The callback runs before any tracking, so the click reaches the menu even if
            // tracking does work of its own.
            callBack.onClick(model)

            // Uses the same NOR-to-PANEL rule as the show event, this time for the click event.
            val playerType: PlayerType? = playerViewModel.value?.playerType?.value
            if (playerType == PlayerType.NOR) {
                SensorTrack.instant.track(TrackEventItemClickAI(model, holder.view.context, 0, ItemClickShowType.PANEL))

            } else {
                SensorTrack.instant.track(TrackEventItemClickAI(model, holder.view.context, 0, ItemClickShowType.NONE))
            }

            SensorTrack.instant.track(TrackEventPlayerBtnClick().apply {
                trackBean.systemSource = model.systemSource
                trackBean.substanceid = model.contentId
                trackBean.substancename = model.title
                trackBean.contentType = model.contentType
                trackBean.medianumID = model.mediaId
                trackBean.medianumNM = model.mediaCode
                trackBean.mediafirstLevelProgramType = model.mediaVideoType
                trackBean.mediasecondLevelProgramType = model.mediaVideoClass
                trackBean.ClickType = "内容"
                // The media type label defaults to "其它" and changes only when a subscribed Media
                // with the same mediaId as sourceMediaId is found: RECOMMEND gives "推荐", LOCAL
                // gives "本地", NORMAL keeps "其它".
                var type = "其它"
                // A null live data, a null list or no matching entry all leave the default label.
                AiSubscribeListUtil.subscribeListLiveData?.apply {
                    val medias = this.value
                    medias?.apply {
                        run {
                            val media: Media? =
                                medias.firstOrNull { it.mediaId == model.sourceMediaId }
                            media?.apply {
                                when (media.mediaType) {
                                    MediaType.NORMAL -> type = "其它"
                                    MediaType.RECOMMEND -> type = "推荐"
                                    MediaType.LOCAL -> type = "本地"
                                }
                            }
                        }
                    }
                }
                trackBean.mediaType = type
            })
        }
    }

    /**
     * Nothing is released here; the listeners and images are overwritten on the next bind.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {

        // The row is inflated without attaching it to the parent, because the list adds the view
        // itself.
        return PlayerProgrammeViewHolder(parent.context.inflateLayout(R.layout.view_player_programme_item, parent, false))
    }

    companion object {
        const val TAG = "PlayerProgrammePresenter"
    }
}
