/*
 * Binds Media items into subscription head items and handles their focus, click and key events.
 * Each bind picks the avatar, background and badge visibility from the subscriber source and, for
 * default sources, the media type. A single manageMode flag held by the presenter is flipped by
 * the manager item or by Back/Escape, and each flip is copied to activityViewModel.editMode.
 * Outside manage mode, clicks open AiMediaPageActivity; in manage mode, clicks on optional
 * subscriptions open an unsubscribe popup. Every click also sends a SensorTrack event built from
 * the item and its position in the head view.
 */
package com.renrofen.aitv2.otherpage.subscribe

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.aitv2.R
import com.renrofen.aitv2.extension.loadImage
import com.renrofen.aitv2.globel.FocusHelper
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.otherpage.media.AiMediaPageActivity
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.room.SubscriberSourceType
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventSubscriptionHomePageClick

class AiSubscribePageHeadViewPresenter(
    private val activityViewModel: AiSubscribePageViewModel,
    private val aiSubscribePageHeadView: AiSubscribePageHeadView,
) :
    Presenter() {

    companion object {
        private const val TAG = "AiSubscribePageHeadView"
    }

    /**
     * Shared by all holders this presenter binds, so a flip affects the badges each item shows the
     * next time it is bound.
     */
    private var manageMode: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return AiSubscribePageHeadViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.ai_subscribe_page_head_view_item, parent, false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // The casts throw ClassCastException unless the holder came from onCreateViewHolder and
        // the item is a Media.
        viewHolder as AiSubscribePageHeadViewHolder
        val data = item as Media

        viewHolder.name.text = data.mediaCode

        // For example, a DEFAULT NORMAL item loads mediaCodeImg with the default avatar as
        // placeholder and error image, while RECOMMEND and LOCAL use fixed drawables; other media
        // types keep whatever the recycled view last showed.
        when (data.subscriberSource) {
            SubscriberSourceType.DEFAULT -> {
                when (data.mediaType) {
                    MediaType.RECOMMEND -> {
                        viewHolder.avatar.setImageResource(R.drawable.ai_panel_subscribe_recommend_bg)
                        viewHolder.view.setBackgroundResource(R.drawable.ai_panel_subscriber_recommend_item_bg)
                    }

                    MediaType.LOCAL -> {
                        viewHolder.avatar.setImageResource(R.drawable.ai_panel_subscribe_local_bg)
                        viewHolder.view.setBackgroundResource(R.drawable.ai_panel_subscriber_local_item_bg)
                    }

                    MediaType.NORMAL -> {
                        viewHolder.avatar.loadImage(
                            data.mediaCodeImg,
                            R.drawable.ai_media_default_avatar,
                            R.drawable.ai_media_default_avatar
                        )
                        viewHolder.view.setBackgroundResource(R.drawable.ai_panel_subscriber_normal_item_bg)
                    }

                    else -> {

                    }
                }
                // Default subscriptions never show the delete badge; in manage mode they show the
                // lock badge instead.
                viewHolder.delete.visibility = View.INVISIBLE
                viewHolder.lock.visibility = if (manageMode) View.VISIBLE else View.INVISIBLE
            }

            SubscriberSourceType.OPTIONAL -> {
                viewHolder.avatar.loadImage(
                    data.mediaCodeImg,
                    R.drawable.ai_media_default_avatar,
                    R.drawable.ai_media_default_avatar
                )
                viewHolder.view.setBackgroundResource(R.drawable.ai_panel_subscriber_normal_item_bg)

                // Optional subscriptions are the only ones that can show the delete badge, and
                // only while manage mode is on.
                viewHolder.delete.visibility =
                    if (manageMode) View.VISIBLE else View.INVISIBLE
                viewHolder.lock.visibility = View.INVISIBLE
            }

            SubscriberSourceType.MANAGER -> {
                // The avatar follows the current mode, so a rebind keeps the done or manage icon
                // consistent with manageMode.
                viewHolder.avatar.setImageResource(if (manageMode) R.drawable.ai_subscribe_page_manager_item_done_bg else R.drawable.ai_subscribe_page_manager_item_manager_bg)
                viewHolder.view.setBackgroundResource(R.drawable.ai_panel_subscriber_normal_item_bg)

                viewHolder.delete.visibility =
                    View.INVISIBLE
                viewHolder.lock.visibility = View.INVISIBLE

            }

            else -> {}
        }

        viewHolder.view.setOnFocusChangeListener { v, hasFocus ->
            FocusHelper.applyFocusEffect(v, hasFocus)
            if (hasFocus) {
                // The name is revealed and set selected (for a marquee) only on NORMAL non-manager
                // items; on focus loss every item hides its name with GONE.
                if (data.mediaType == MediaType.NORMAL && data.subscriberSource != SubscriberSourceType.MANAGER) {
                    viewHolder.name.isSelected = true
                    viewHolder.name.visibility = View.VISIBLE
                }
            } else {
                viewHolder.name.isSelected = false
                viewHolder.name.visibility = View.GONE
            }
        }

        viewHolder.view.setOnClickListener {
            var trackEventSubscriptionHomePageClick =
                TrackEventSubscriptionHomePageClick(data)
            // The manager branch replaces the event built from data with a parameterless one, so
            // only the click type and content name are sent for it.
            if (data.subscriberSource == SubscriberSourceType.MANAGER) {
                manageMode = !manageMode
                if (manageMode) {
                    viewHolder.avatar.setImageResource(R.drawable.ai_subscribe_page_manager_item_done_bg)
                } else {
                    viewHolder.avatar.setImageResource(R.drawable.ai_subscribe_page_manager_item_manager_bg)
                }
                activityViewModel.editMode.value = manageMode
                trackEventSubscriptionHomePageClick = TrackEventSubscriptionHomePageClick()
                trackEventSubscriptionHomePageClick.trackBean.ClickType = "按钮"
                trackEventSubscriptionHomePageClick.trackBean.substancename = "管理"
            } else if (data.subscriberSource == SubscriberSourceType.DEFAULT) {
                // Default items open the media page only when they are NORMAL and manage mode is
                // off; RECOMMEND and LOCAL clicks, and any click in manage mode, only send
                // tracking.
                if (!manageMode && data.mediaType == MediaType.NORMAL) {
                    it.context.startActivity(
                        Intent(
                            it.context,
                            AiMediaPageActivity::class.java
                        ).putExtra(
                            "MEDIA_ID_KEY", data.mediaId
                        )
                    )
                }
                trackEventSubscriptionHomePageClick.trackBean.ClickType = "内容"
                trackEventSubscriptionHomePageClick.trackBean.topicName =
                    it.context.resources.getString(R.string.ai_my_subscribe)
                trackEventSubscriptionHomePageClick.trackBean.topicPosition = "0"
                // The position reported is wherever the head view currently finds this Media.
                trackEventSubscriptionHomePageClick.trackBean.recommendPosition =
                    aiSubscribePageHeadView.indexOfMedia(data).toString()
            } else {
                // Reached by OPTIONAL items and by any source other than MANAGER and DEFAULT.
                if (!manageMode) {
                    it.context.startActivity(
                        Intent(
                            it.context,
                            AiMediaPageActivity::class.java
                        ).putExtra(
                            "MEDIA_ID_KEY", data.mediaId
                        )
                    )
                } else {
                    // The !! throws if no Activity is found behind the view's context.
                    val activity = findActivity(it)!!
                    showActionPopup(activity, data)
                }
                trackEventSubscriptionHomePageClick.trackBean.ClickType = "内容"
                trackEventSubscriptionHomePageClick.trackBean.topicName =
                    it.context.resources.getString(R.string.ai_my_subscribe)
                trackEventSubscriptionHomePageClick.trackBean.topicPosition = "0"
                trackEventSubscriptionHomePageClick.trackBean.recommendPosition =
                    aiSubscribePageHeadView.indexOfMedia(data).toString()
            }

            //构建神策数据
            SensorTrack.instant.track(trackEventSubscriptionHomePageClick)
        }

        // Only key-down events are handled; everything else is passed on by returning false.
        viewHolder.view.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                // While managing, D-pad down is consumed so focus cannot move down out of this
                // item.
                if (manageMode && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.action == KeyEvent.ACTION_DOWN) {
                    return@setOnKeyListener true
                }

                // Back or Escape leaves manage mode and returns true, so the key goes no further
                // while managing.
                if (manageMode && (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                    manageMode = !manageMode
                    activityViewModel.editMode.value = manageMode
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
    }

    /**
     * Only logs; the listeners stay on the view until the next bind replaces them.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        Logger2.debug(TAG, "onUnbindViewHolder: ")
    }

    private fun showActionPopup(context: Context, media: Media) {
        // Confirming in the popup hands the media to activityViewModel.deleteMediaSubscribe.
        AiSubscribePageUnSubPop(context, media, object : AiSubscribePageUnSubPop.IAiSubscribePageUnSub {
            override fun doUnsubscribe(media: Media) {
                activityViewModel.deleteMediaSubscribe(media)
            }

        }).show(R.id.textView2)
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears, e.g. a theme wrapper around an
     * Activity returns that Activity after one step. It returns null once a context is neither an
     * Activity nor a wrapper.
     */
    fun findActivity(view: View): Activity? {
        var context = view.context
        while (true) {
            context = when (context) {
                is Activity -> return context
                is ContextWrapper -> context.baseContext
                else -> return null
            }
        }
    }
}
