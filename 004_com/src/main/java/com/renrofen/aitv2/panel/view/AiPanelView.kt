/*
 * Hosts the AI panel, a constraint layout that inflates a subscribe list, a media list and a
 * player that is inflated later, and serves as its own lifecycle owner and main-thread coroutine
 * scope. Construction registers a random session id with the activity's PlayerViewModel and wires
 * the media list's callbacks to move focus, show or hide the player container and forward
 * full-screen requests. Attaching marks the lifecycle STARTED, gives both lists one panel view
 * model and starts loading the subscribe list, after which the player stub is inflated and given
 * its callbacks. Detaching cancels that load, marks the lifecycle DESTROYED and releases the
 * session's resources, while window visibility stops or resumes the player.
 */
package com.renrofen.aitv2.panel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProviders
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.extension.getResourceString
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.media.MediaDataSourceSupport
import com.renrofen.aitv2.panel.callback.IPanelViewCallback
import com.renrofen.aitv2.panel.viewmodel.AiPanelViewModel
import com.renrofen.aitv2.player.controller.PlayerViewCallBack
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventExitPanel
import kotlinx.android.synthetic.main.ai_panel_view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import com.renrofen.aitv2.player.AiTVPlayerView

class AiPanelView : ConstraintLayout, LifecycleOwner, CoroutineScope {

    /**
     * Coroutines launched from this view run on the main thread, and cancelChildren on detach
     * stops them while keeping the scope's job alive for a later attach.
     */
    private val mainScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    companion object {
        const val TAG = "AiPanelView"
    }

    /**
     * The cast requires the view's context to be a FragmentActivity, and because init touches this
     * property, any other context fails during construction.
     */
    private val playerViewModel by
        lazy { ViewModelProviders.of(context as FragmentActivity)[PlayerViewModel::class.java] }

    /**
     * Generated once per view instance, the same id is passed to updateUuid in init and to
     * clearResources on detach, which ties cleanup to this panel's session.
     */
    private val sessionId = UUID.randomUUID().toString()

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * Starts in INITIALIZED, is moved to STARTED on attach and to DESTROYED on detach, so anything
     * observing this owner is active only while the view is attached.
     */
    private val lifecycleRegistry = LifecycleRegistry(this as LifecycleOwner)
    /**
     * Created directly instead of through a ViewModelProvider, so it lives exactly as long as this
     * view and is the single instance both lists receive on attach.
     */
    private val panelViewModel = AiPanelViewModel()

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    init {
        // Runs before the layout is inflated and is also the first access that resolves the lazy
        // playerViewModel.
        playerViewModel.updateUuid(sessionId)
        LayoutInflater.from(context)
            .inflate(R.layout.ai_panel_view, this)

        findViewById<AiPanelMediaListView>(R.id.ai_panel_media_listview).setPanelViewCallBack(object : IPanelViewCallback {
            // Returns the subscribe list's requestFocus result, so the caller learns whether focus
            // actually moved.
            override fun requestSubscribeListFocus(): Boolean {
                return findViewById<AiPanelSubscribeListView>(R.id.ai_panel_subscribe_listview).requestFocus()
            }

            override fun onBackPressed() {
                findViewById<AiPanelSubscribeListView>(R.id.ai_panel_subscribe_listview).requestFocus()
            }

            override fun exitFullScreen() {
                // INVISIBLE keeps the container's space in the constraint layout, unlike GONE, and
                // the title is cleared along with it.
                ai_panel_player_view_container?.visibility = View.INVISIBLE
                ai_panel_program_title?.text = null
            }

            override fun enterFullScreen(): Boolean {
                // Full screen is entered only while the preview container is shown, and false
                // tells the caller nothing was done.
                if (ai_panel_player_view_container?.visibility == View.VISIBLE) {
                    findViewById<AiTVPlayerView?>(R.id.ai_panel_player_view)?.enterFullScreen()
                    return true
                }
                return false
            }

            override fun onMediaFloorSelected(position: Int?) {
                Logger2.i(TAG, "onMediaFloorSelected: $position")
                // Move the player container down by the selected floor's offset
                position?.also {
                    // Example: if the dimension resolves to D pixels and the floor offset is 40,
                    // topMargin becomes D + 40. A null position skips the move, but the container
                    // is still made visible.
                    val layoutParams =
                        ai_panel_player_view_container.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin =
                        this@AiPanelView.resources.getDimensionPixelSize(R.dimen.height_205px) + it
                    // Reassigning layoutParams is what makes the container pick up the changed
                    // margin.
                    ai_panel_player_view_container.layoutParams = layoutParams
                    this@AiPanelView.requestLayout()
                }
                ai_panel_player_view_container?.visibility = View.VISIBLE
            }

            override fun onProgramChanged(
                programme: MediaProgramme?,
                media: Media?
            ) {
                Logger2.i(
                    TAG, "onProgramChanged==" +
                            "${media?.mediaId}===${playerViewModel.currentMediaId.value}"
                )
                // Clears the title only when the changed programme belongs to the media currently
                // playing, and a null media matches only when no media id is current.
                if (media?.mediaId == playerViewModel.currentMediaId.value) ai_panel_program_title?.text =
                    null
            }

        })

    }

    override fun onAttachedToWindow() {
        Logger2.d(TAG, "onAttachedToWindow")
        super.onAttachedToWindow()
        // The lifecycle is already STARTED by the time the lists receive the view model and the
        // subscribe data below.
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
        // The same AiPanelViewModel instance is shared by both lists so they see one state.
        findViewById<AiPanelSubscribeListView>(R.id.ai_panel_subscribe_listview).setPanelViewModel(panelViewModel)
        findViewById<AiPanelMediaListView>(R.id.ai_panel_media_listview).setPanelViewModel(panelViewModel)
        getSubscriberListLiveData()

    }

    private fun getSubscriberListLiveData() {
        Logger2.d(TAG, "getSubscriberListLiveData: ")
        // Runs in this view's scope, so detaching before it finishes cancels it before the stub is
        // inflated.
        launch {
            // The shared subscribe-list state is emptied before loading, and it is emptied again
            // on detach.
            AiSubscribeListUtil.clear()
            val subscribeListLiveData =
                AiSubscribeListUtil.loadSubscribeListLiveData(this)

            Logger2.d(
                TAG,
                "ai_panel_media_listview====getSubscriberListLiveData===${subscribeListLiveData.value}"
            )
            // Both lists receive the same LiveData instance, so they stay in step.
            findViewById<AiPanelSubscribeListView>(R.id.ai_panel_subscribe_listview).setSubscribeListLiveData(subscribeListLiveData)
            findViewById<AiPanelMediaListView>(R.id.ai_panel_media_listview).setSubscribeListLiveData(subscribeListLiveData)
            // The player view exists only after this stub is inflated. Until then
            // findViewById<AiTVPlayerView?>(R.id.ai_panel_player_view) is null, hence the safe calls.
            findViewById<ViewStub?>(R.id.ai_panel_player_view_stub)?.inflate()

            findViewById<AiTVPlayerView?>(R.id.ai_panel_player_view)?.playerViewCallBack = object :
                PlayerViewCallBack {
                // Leaving full screen is delegated to the media list, and then the title is raised
                // above the player in z-order.
                override fun exitFullScreen() {
                    findViewById<AiPanelMediaListView>(R.id.ai_panel_media_listview).exitFullScreen()
                    ai_panel_program_title?.bringToFront()
                }

                override fun onAllCompletion() {
                    // Shows the hint view with the end-of-playback string once the player reports
                    // that all playback completed.
                    playerViewModel.showHintView(true, this@AiPanelView.getResourceString(R.string.ai_player_over))
                }

            }
        }
    }


    override fun onDetachedFromWindow() {
        Logger2.d(TAG, "onDetachedFromWindow")
        super.onDetachedFromWindow()
        mainScope.coroutineContext.cancelChildren()
        SensorTrack.instant.track(TrackEventExitPanel())
        // This deletion runs in a fresh MainScope, so the cancelChildren call above does not stop
        // it.
        MainScope().launch { MediaDataSourceSupport.getInstance().deleteMediaByStatus() }
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
        // Releases what the PlayerViewModel holds for this panel's session id.
        playerViewModel.clearResources(sessionId)
        AiSubscribeListUtil.clear()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        Logger2.d(TAG, "onWindowVisibilityChanged: $visibility")
        super.onWindowVisibilityChanged(visibility)
        // INVISIBLE or GONE stops the player and anything else resumes it. Before the stub is
        // inflated the player lookup is null and neither call happens.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            findViewById<AiTVPlayerView?>(R.id.ai_panel_player_view)?.onStop()
        } else {
            findViewById<AiTVPlayerView?>(R.id.ai_panel_player_view)?.onResume()
        }
    }
}
