/*
 * Shows a play or pause icon in response to the view model's resultFlag. When the flag is true,
 * the view shows the play icon and stays visible. When it is false, the view shows the pause icon
 * and hides after 600 ms. When it is null, the view hides at once. FocusHelper is notified of each
 * pause or resume through the icon view.
 */
package com.renrofen.aitv2.player.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.renrofen.aitv2.R
import com.renrofen.aitv2.extension.inflateLayout
import com.renrofen.aitv2.globel.FocusHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlayerPauseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePlayerChildView(context, attrs, defStyleAttr) {

    /**
     * Holds the pending delayed dismiss so that a later flag change can cancel it.
     */
    private var pauseJob: Job? = null

    init {
        context.inflateLayout(R.layout.view_player_pasuse, this, true)
        needAutoDismiss = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        playerViewModel.resultFlag.observe(this, Observer<Boolean?> {
            // Any pending dismiss is cancelled first, so a pause right after a resume is not
            // hidden by the earlier timer.
            pauseJob?.cancel()
            if (it == true) {
                (findCachedView(R.id.iv_view_player_pause)!! as ImageView).setImageResource(R.drawable.ai_player_play)
                FocusHelper.onPaused(findCachedView(R.id.iv_view_player_pause)!! as ImageView)
                show()
            } else if (it == false) {
                (findCachedView(R.id.iv_view_player_pause)!! as ImageView).setImageResource(R.drawable.ai_player_pause)
                FocusHelper.onResumed(findCachedView(R.id.iv_view_player_pause)!! as ImageView)
                // The pause icon stays visible for 600 ms before the view hides.
                pauseJob = launch(playerViewModel.viewModelScope.coroutineContext) {
                    delay(600)
                    dismiss()
                }
            } else {
                dismiss()
            }
        })
    }

    companion object {
        const val TAG = "PlayerPauseView"
    }
}
