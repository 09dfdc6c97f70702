/*
 * Shows the immersive panel with the channel list and program list, and maps remote keys to
 * channel changes while it has focus. show and dismiss toggle the controls-shown state in
 * playerControllerViewModel and pass the parent's show or dismiss on to both lists.
 * dispatchKeyEvent reads and writes the selected channel through playerDataViewModel. A scroll
 * listener on the channel list sets isChannelListScrolling, which dispatchKeyEvent uses to drop
 * key-downs during scrolling. While attached, the view listens for login changes and asks
 * playerDataViewModel to refresh channel subscriptions when the state changes.
 */
package com.garrora.ai21.player.view.immersive

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garrora.ai21.Ai21FullScreenActivity
import com.garrora.ai21.R
import com.garrora.ai21.ktx.performKeyAnimation
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.view.BasePlayerChildView
import com.renrofen.aitv2.globel.Logger2
import com.garrora.ai21.utils.clearIsNewer
import com.garrora.ai21.utils.isNewer
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.garrora.ai21.ktx.isFastClick

/**
 * 沉浸式组件，包含频道列表和节目单
 */
class Ai21ImmersiveComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePlayerChildView(context, attrs, defStyleAttr), UserProvider.LoginStateListener {

    companion object {
        const val TAG = "Ai21ImmersiveComponent"
    }

    /**
     * Identifies this view as the CHANNEL_LIST entry, the flag that show and
     * PlayerControllerViewModel.hideViews work with.
     */
    override fun getChildViewType(): ChildViewType {
        return ChildViewType.CHANNEL_LIST
    }

    init {
        // Passing attachToRoot as true inflates the layout's children straight into this view, so
        // the findViewById calls below search this component.
        LayoutInflater.from(context).inflate(R.layout.ai21_immersive_component, this, true)
        // With clipping off for both padding and children, children may draw past this view's
        // padding and bounds.
        clipToPadding = false
        clipChildren = false

        setOnFocusChangeListener { _, b -> Logger2.i(TAG, "onFocus : $b") }

        findViewById<Ai21ChannelListView>(R.id.ai21_channel_listview)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Dragging and settling count as scrolling, while idle and any other state
                    // clear the flag, so dispatchKeyEvent accepts keys again once the list stops.
                    isChannelListScrolling = when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING,
                        RecyclerView.SCROLL_STATE_SETTLING -> true
                        RecyclerView.SCROLL_STATE_IDLE -> false
                        else -> false
                    }
                }
            })
    }


    override fun dismiss() {
        // Checked before super.dismiss() and the INVISIBLE assignment below change visibility, so
        // setControlsShown(false) fires only when the panel was showing, not on a repeated
        // dismiss.
        if (visibility == View.VISIBLE) {
            playerControllerViewModel.setControlsShown(false)
        }
        super.dismiss()
        // INVISIBLE keeps the view in layout, unlike GONE, and makes getFirstFocusView return
        // null.
        visibility = View.INVISIBLE
        findViewById<Ai21ChannelListView>(R.id.ai21_channel_listview).onParentDismiss()
        findViewById<Ai21ChannelProgramListView>(R.id.ai21_program_listview).onParentDismiss()

        // The newer-tips view is requested once, because clearIsNewer resets the flag right after
        // and later dismissals skip this branch.
        if(isNewer(context)){
            playerControllerViewModel.showView(ChildViewType.NEWER_TIPS_VIEW)
            clearIsNewer(context)
        }
    }

    private var isChannelListScrolling = false

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Runs for every key event, up or down, before any filtering.
        startAutoDismiss()
        if (event.action == KeyEvent.ACTION_DOWN) {
            // A key-down is consumed without any action while the channel list is dragging or
            // settling, or when isFastClick(300) reports a fast repeat. This keeps
            // a held D-pad from skipping several channels at once.
            if (isFastClick(300)
                || isChannelListScrolling
            ) {
                Logger2.i(TAG, "dispatchKeyEvent: ${isChannelListScrolling}")
                return true
            }
            // Up and Down change the selected channel instead of moving focus, and they are
            // consumed even when the list is empty.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                val channels = playerDataViewModel.channelListData.value
                if (channels.isNullOrEmpty()) {
                    return true
                }
                val currentIndex = playerDataViewModel.selectedIndexData.value!!
                // At index 0 the key falls through to super.dispatchKeyEvent, so normal focus
                // handling takes over at the top edge.
                if (currentIndex > 0) {
                    // 切至上一频道
                    playerDataViewModel.setSelectedIndex(currentIndex - 1)
                    return true
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                val channels = playerDataViewModel.channelListData.value
                if (channels.isNullOrEmpty()) {
                    return true
                }
                val currentIndex = playerDataViewModel.selectedIndexData.value!!
                // The upper bound is the last index. With 10 channels at index 9, 9 < 9 fails and
                // the key falls through to super, as Up does at the top.
                if (currentIndex < (playerDataViewModel.channelListData.value?.let { it.size - 1 } ?: 0)) {
                    // 切至下一频道
                    playerDataViewModel.setSelectedIndex(currentIndex + 1)
                    return true
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // When no focusable view lies to the left inside this component, the key is
                // consumed so focus cannot leave. If the program list holds focus, its first child
                // runs performKeyAnimation.
                if (FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_LEFT) == null) {
                    if (findViewById<Ai21ChannelProgramListView>(R.id.ai21_program_listview) != null && findViewById<Ai21ChannelProgramListView>(R.id.ai21_program_listview).hasFocus()) {
                        if (findViewById<Ai21ChannelProgramListView>(R.id.ai21_program_listview).childCount > 0) {
                            val view = findViewById<Ai21ChannelProgramListView>(R.id.ai21_program_listview).getChildAt(0)
                            view.performKeyAnimation(event.keyCode, 2)
                        }
                    }
                    return true
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Mirrors the Left case: the program list's last child gets the animation, and the
                // key is consumed.
                if (FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_RIGHT) == null) {
                    if (findViewById<Ai21ChannelProgramListView>(R.id.ai21_program_listview) != null && findViewById<Ai21ChannelProgramListView>(R.id.ai21_program_listview).hasFocus()) {
                        if (findViewById<Ai21ChannelProgramListView>(R.id.ai21_program_listview).childCount > 0) {
                            val view = findViewById<Ai21ChannelProgramListView>(R.id.ai21_program_listview).getChildAt(findViewById<Ai21ChannelProgramListView>(R.id.ai21_program_listview).childCount - 1)
                            view.performKeyAnimation(event.keyCode, 2)
                        }
                    }
                    return true
                }

            }
        }
        // Key-ups, other keys, and left or right moves that have a focus target all reach normal
        // dispatch.
        return super.dispatchKeyEvent(event)
    }


    override fun show() {
        // Checked before super.show(), so setControlsShown(true) fires only on a change from
        // hidden to shown.
        if (visibility != VISIBLE) {
            playerControllerViewModel.setControlsShown(true)
        }
        super.show()

        val channels = playerDataViewModel.channelListData.value
        // With no channels the panel clears its own CHANNEL_LIST flag and returns before
        // bringToFront and the program list update.
        if (channels.isNullOrEmpty()) {
            Logger2.i(TAG, "show: hava no channel")
            playerControllerViewModel.hideViews(ChildViewType.CHANNEL_LIST)
            return
        }

        // Moves this view last among its parent's children so it draws over its siblings.
        bringToFront()

        // Focus is read from the grandparent, and the value is false when either parent is missing
        // or is not a View.
        val hasParentFocus = (parent?.parent as? View)?.hasFocus() ?: false

        findViewById<Ai21ChannelProgramListView>(R.id.ai21_program_listview).onParentShow(hasParentFocus)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The background depends on whether the host context is Ai21FullScreenActivity or some
        // other context.
        if (context is Ai21FullScreenActivity) {
            setBackgroundResource(R.drawable.ai21_immersive_component_bg_fullscreen)
        }else{
            setBackgroundResource(R.drawable.ai21_immersive_component_bg_panel)
        }

        // Pairs with removeListener in onDetachedFromWindow. If there is no UserProvider, nothing
        // is registered.
        HostProviders.getProvider(UserProvider::class.java)?.addLoginStateListener(this)
    }

    override fun onDetachedFromWindow() {
        HostProviders.getProvider(UserProvider::class.java)?.removeListener(this)
        super.onDetachedFromWindow()
    }

    fun getFirstFocusView(): View? {
            return if (visibility == VISIBLE) {
                findViewById<Ai21ChannelProgramListView>(R.id.ai21_program_listview)
            } else {
                null
            }
    }

    /**
     * Last seen login state. Because it starts at 0, a first callback with 0 triggers no refresh,
     * while a first callback with 1 does.
     */
    private var mLoginState: Int = 0

    override fun onLoginStateChange(loginState: Int, userInfo: UserProvider.UserInfo2?) {
        Logger2.i(TAG, "onLoginStateChange: $loginState  $mLoginState  ${this}")
        // Only a change triggers refreshChannelsSubscribe. Values other than 0 and 1 refresh
        // nothing, but they are still stored below.
        if (mLoginState != loginState) {
            // 0: 未登录, 1: 已登录
            when (loginState) {
                0 -> {
                    playerDataViewModel.refreshChannelsSubscribe(false)
                }
                1 -> {
                    playerDataViewModel.refreshChannelsSubscribe(true)
                }
            }
        }
        mLoginState = loginState
        Logger2.i(TAG, "onLoginStateChange: $loginState  $mLoginState")
    }

}
