/*
 * A FrameLayout that owns a PlayerHelper and acts as its PlayerCallback, forwarding full-screen,
 * prepare and release requests to the helper. Episode changes reported back are passed on to the
 * attached shortVideoBlock, and the other callbacks do nothing. The helper is created during init,
 * so it exists before any public method is called.
 */
package tv.newtv.cboxtv.v2.widget.block.shortvideo

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renrofen.PlayerHelper
import com.renrofen.ProgramPlayer
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.log.TvLogHelper
import tv.newtv.cboxtv.v2.widget.block.ShortVideoBlock

class ShortVideoLayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), PlayerCallback {

    private var playerHelper: PlayerHelper? = null

    init {
        initialize(context, attrs)
    }

    /**
     * Set by its owner; while it is null, episode change events are dropped.
     */
    var shortVideoBlock: ShortVideoBlock? = null

    private fun initialize(context: Context, attrs: AttributeSet?) {
        playerHelper = PlayerHelper(context, this)
    }

    fun enterFullScreen() {
        TvLogHelper.debug("ShortVideoLayer", "enterFullScreen()")
        playerHelper?.enterFullScreen()
    }

    override fun onEpisodeChange(index: Int, position: Int) {
        shortVideoBlock?.onEpisodeChange(index,position)
    }

    fun preparePlayer(data: Any?, position: Int) {
        TvLogHelper.debug("ShortVideoLayer", "preparePlayer(data=$data)")
        // Creates the remote background player first, then asks the helper to play data from
        // position with this layer as the callback.
        playerHelper?.createRemoteBgPlayer()
        playerHelper?.playShortVideo(data, position, 0, this)
    }

    fun releasePlayer() {
        TvLogHelper.debug("ShortVideoLayer", "releasePlayer()")
        playerHelper?.releasePlayer()
    }

    override fun allPlayComplete(isCompete: Boolean, message: String?, player: ProgramPlayer?) {

    }

    override fun programChange() {
    }

    override fun onPlayerClick(player: ProgramPlayer?) {

    }

}
