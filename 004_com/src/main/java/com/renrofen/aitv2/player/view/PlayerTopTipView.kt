/*
 * Shows a prompt with a programme's poster and title and two buttons, one to go and watch and one
 * to decline. setData stores the programme, and the stored topType later decides which button runs
 * the 15-second countdown in show. Both buttons reset childViewType to NONE. Going to watch also
 * makes the programme's media current and moves its data to play index 0.
 */
package com.renrofen.aitv2.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.extension.inflateLayout
import com.renrofen.aitv2.extension.loadImage
import com.renrofen.aitv2.player.viewmodel.ShowChildViewType

class PlayerTopTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePlayerChildView(context, attrs, defStyleAttr) {


    /**
     * Set by setData; it stays null until then, and in that case goToPlay does nothing and show
     * starts the countdown on the decline button.
     */
    private var programme: MediaProgramme? = null

    init {
        context.inflateLayout(R.layout.view_player_top_tip, this, true)
        needAutoDismiss = false

        findCachedView(R.id.id_go_look)!!.setOnClickListener(::onGoLookClick)
        findCachedView(R.id.id_no_look)!!.setOnClickListener(::onNoLookClick)
    }

    private fun onGoLookClick(view: View) {
        goToPlay()
    }

    private fun onNoLookClick(view: View) {
        playerViewModel.childViewType.value = ShowChildViewType.NONE
    }

    private fun goToPlay() {
        // An absent or empty mediaId leaves the view model unchanged, so the prompt stays open.
        if (!programme?.mediaId.isNullOrEmpty()) {
            playerViewModel.childViewType.value = ShowChildViewType.NONE
            playerViewModel.currentMediaId.value = programme?.mediaId

            // The "" fallback cannot be used here, because the check above already requires a
            // non-empty id.
            playerViewModel.getOrCreateMediaData(programme?.mediaId ?: "").changePlayIndex(0)
        }
    }

    override fun dismiss() {
        // Both button countdowns are cancelled here.
        super.dismiss()
        (findCachedView(R.id.id_go_look)!! as PlayerBtnView).cancelCountdown()
        (findCachedView(R.id.id_no_look)!! as PlayerBtnView).cancelCountdown()
    }


    fun setData(mediaProgramme: MediaProgramme) {
        this.programme = mediaProgramme
        (findCachedView(R.id.id_programme_poster)!! as ImageView).loadImage(mediaProgramme.hImage)
        (findCachedView(R.id.id_programme_title)!! as TextView).text = mediaProgramme.title
    }

    override fun show() {
        // Only a topType of 1 puts the countdown on the go-look button; any other value, or a
        // missing programme, puts it on the no-look button.
        if (this.programme?.topType == 1) {
            (findCachedView(R.id.id_go_look)!! as PlayerBtnView).startCountdown(15)
        } else {
            (findCachedView(R.id.id_no_look)!! as PlayerBtnView).startCountdown(15)
        }
        super.show()
        // Focus goes to the go-look button whichever button has the countdown.
        findCachedView(R.id.id_go_look)!!.requestFocus()
    }
}
