/*
 * Binds Media items into rows of a leanback list on the subscribe page, each row having an avatar,
 * a name area and a subscribe button. Clicking the name area opens AiMediaPageActivity for that
 * media and sends two tracking events. Clicking the button goes through changeSubscribeStatus,
 * which refuses default media, asks for confirmation before unsubscribing, or subscribes at once,
 * and then tracks the change through refreshSubscription. The view model performs the insert and
 * delete. The list view supplies the list type and item index used in tracking, and it receives
 * reportItemShow whenever a name area or button gains focus.
 */
package com.renrofen.aitv2.otherpage.subscribe

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.ItemClickShowType
import com.renrofen.aitv2.extension.loadImage
import com.renrofen.aitv2.extension.setTextColorRes
import com.renrofen.aitv2.extension.trim
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.globel.FocusHelper
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.otherpage.media.AiMediaPageActivity
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventItemClickAI
import com.renrofen.aitv2.track.TrackEventSubscriptionHomePageClick
import com.renrofen.aitv2.track.TrackEventUsersSub

/**
 * Holds the view model used for subscription changes and block titles, and the list view whose
 * mMediaListViewType and indexOfMedia feed every tracking event.
 */
class AiSubscribePageMediaPresenter(val activityViewModel: AiSubscribePageViewModel, private val aiSubscribePageMediaListView: AiSubscribePageMediaListView) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.ai_subscribe_page_media_item, parent, false)
        return AiSubscribePageMediaViewHolder(view)
    }

    /**
     * The item must be a Media and the holder one made by onCreateViewHolder, or the casts throw;
     * listeners are set again on every bind so they capture the current media.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val holder = viewHolder as AiSubscribePageMediaViewHolder
        val media = item as Media

        holder.avatar.loadImage(media.mediaCodeImg, R.drawable.ai_media_default_avatar, R.drawable.ai_media_default_avatar)
        holder.name.text = trim(media.mediaCode)
        holder.mediaArea.setOnClickListener {
            onMediaItemClick(media, it)
        }

        holder.subscribeButton.isSelected = AiSubscribeListUtil.isSubscribed(media)
        holder.subscribeButton.setOnClickListener {
            onSubscribeClick(media, it)
        }

        holder.mediaArea.setOnFocusChangeListener { v, hasFocus ->
            onNameFocusChange(holder, v, hasFocus)
        }
        holder.subscribeButton.setOnFocusChangeListener { v, hasFocus ->
            onSubscribeFocusChange(v, hasFocus)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        Logger2.d("AiSubscribePageMediaPresenter", "onUnbindViewHolder: ")
    }

    private fun onMediaItemClick(media: Media, view: View) {
        val intent = Intent(view.context, AiMediaPageActivity::class.java)
        intent.putExtra("MEDIA_ID_KEY", media.mediaId)
        view.context.startActivity(intent)
        //神策埋点
        val click = TrackEventSubscriptionHomePageClick(media)
        val track = click.trackBean
        track.ClickType = "内容"
        // Topic name and position follow the list type: 0 gives the popularity-list string and
        // "1", 1 gives the recommend-subscribe string and "2", 2 gives the everyone-is-watching
        // string and "3", and any other type gives empty strings.
        track.topicName = when (aiSubscribePageMediaListView.mMediaListViewType) {
            2 -> view.resources.getString(R.string.ai_everyone_is_watching)
            1 -> view.resources.getString(R.string.ai_recommend_subscribe)
            0 -> view.resources.getString(R.string.ai_popularity_list)
            else -> ""
        }
        track.topicPosition = when (aiSubscribePageMediaListView.mMediaListViewType) {
            2 -> "3"
            1 -> "2"
            0 -> "1"
            else -> ""
        }
        // The position is one-based, so media at index 4 of the list view is reported as "5".
        track.recommendPosition = "${aiSubscribePageMediaListView.indexOfMedia(media) + 1}"

        SensorTrack.instant.track(click)
        //神策埋点
        val click2 = TrackEventItemClickAI(null, view.context, 2, ItemClickShowType.SUBSCRIBE)
        val track2 = click2.trackBean
        track2.substanceid = media.mediaId
        track2.substancename = media.mediaCode
        track2.medianumID = media.mediaId
        track2.medianumNM = media.mediaCode
        track2.exp_id = media.expId
        // Only list type 0 reports the view model's current block title, and an empty string is
        // used when that title is null.
        if (aiSubscribePageMediaListView.mMediaListViewType==0){
            track2.mediafirstLevelProgramType= activityViewModel.currentBlockTitle ?:""
        }
        track2.contentType = "媒体号"
        track2.topicName = when (aiSubscribePageMediaListView.mMediaListViewType) {
            2 -> view.resources.getString(R.string.ai_everyone_is_watching)
            1 -> view.resources.getString(R.string.ai_recommend_subscribe)
            0 -> view.resources.getString(R.string.ai_popularity_list)
            else -> ""
        }
        track2.recommendPosition = "${aiSubscribePageMediaListView.indexOfMedia(media) + 1}"
        SensorTrack.instant.track(click2)
    }

    private fun onSubscribeClick(media: Media, v: View) {
        // The view's context chain must contain an Activity, because the result is asserted
        // non-null with !!.
        val context = findActivity(v)
        changeSubscribeStatus(context!!, media)
    }

    private fun changeSubscribeStatus(context: Context, media: Media) {
        // Default subscriptions cannot be toggled: the user gets a toast, and neither the view
        // model nor tracking is touched.
        if (AiSubscribeListUtil.containsDefaultMediaId(media.mediaId)) {
            Logger2.i(TAG, "changeMediaSuscribeStatus media subscriberSource is default ")
            GlobalConfig.showToast(context, context.resources.getString(
                R.string.ai_default_subscribe_can_not_cancel))
            return
        }

        // Unsubscribing waits for the popup, while subscribing inserts and tracks at once; both
        // paths pass the state from before the change, so the event reads as a cancel when the
        // media was subscribed.
        val isSubscribed = AiSubscribeListUtil.isSubscribed(media)
        if (isSubscribed) {
            showConfirmDialog(context, media, isSubscribed)
        } else {
            activityViewModel.insertMediaSubscribe(media)
            refreshSubscription(media, isSubscribed)
        }
    }

    /**
     * Unwraps nested ContextWrapper layers through baseContext until an Activity is found, and
     * returns null once it reaches a context that is not a wrapper.
     */
    fun findActivity(view: View): Activity? {
        var context = view.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    private fun showConfirmDialog(context: Context, media: Media, subscribed: Boolean) {
        AiSubscribePageUnSubPop(context, media, object : AiSubscribePageUnSubPop.IAiSubscribePageUnSub {
            override fun doUnsubscribe(media: Media) {
                activityViewModel.deleteMediaSubscribe(media)
                refreshSubscription(media, subscribed)
            }

        }).show(R.id.textView2)
    }

    /**
     * Only sends the subscription tracking event: the label is the unsubscribe text when
     * currentSubscribed is true and the subscribe text otherwise, and list type 0 adds the block
     * title.
     */
    private fun refreshSubscription(media: Media, currentSubscribed: Boolean) {
        //神策埋点
        val trackEventUsersSub = TrackEventUsersSub(media.mediaId, media.mediaCode,
            if (currentSubscribed) "取消订阅" else "订阅", "订阅管理")
        if (aiSubscribePageMediaListView.mMediaListViewType == 0) {
            trackEventUsersSub.trackBean.mediafirstLevelProgramType = activityViewModel.currentBlockTitle ?: ""
        }
        SensorTrack.instant.track(trackEventUsersSub)
    }

    private fun onNameFocusChange(holder: AiSubscribePageMediaViewHolder, v: View, hasFocus: Boolean) {
        FocusHelper.applyFocusEffect(v, hasFocus)

        // The name text turns black while the area is focused and white otherwise, and gaining
        // focus asks the list view to report shown items.
        holder.name.setTextColorRes(if (hasFocus) R.color.text_color_black else R.color.text_color_white)
        if (hasFocus) {
            aiSubscribePageMediaListView.reportItemShow()
        }
    }

    private fun onSubscribeFocusChange(v: View, hasFocus: Boolean) {
        FocusHelper.applyFocusEffect(v, hasFocus)

        if (hasFocus) {
            aiSubscribePageMediaListView.reportItemShow()
        }
    }

    companion object {
        private const val TAG = "AiSubscribePageMediaPresenter"
    }
}
