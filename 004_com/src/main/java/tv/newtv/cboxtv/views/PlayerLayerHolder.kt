/*
 * Routes player commands from content blocks to one shared video player layer per screen context.
 * The companion keeps a map from a context's identity hash to a HolderCache, and registerLayer
 * must run for that context before obtain or findFor can return anything. Each cache creates and
 * then reuses one holder per non-empty id, and every holder forwards its calls to the same host's
 * videoPlayerLayer. Each holder records the ids from its last prepare call, so that
 * releaseVideoPlayer only stops playback the layer still accepts for those ids. releaseContext
 * drops a context's cache, and later lookups return null until it is registered again.
 */
package tv.newtv.cboxtv.views

import android.content.Context
import android.widget.RelativeLayout
import com.renrofen.LivePlayerView
import com.renrofen.cms.bean.Program
import tv.newtv.cboxtv.v2.widget.block.immersiveList.ImmersiveListPlayCallback

/**
 * 说明：播放器控制器
 * */
class PlayerLayerHolder constructor(private val holders: PlayerLayerHost? = null) {

    /**
     * Written by the prepare methods and read only by releaseVideoPlayer's isAccept check.
     */
    private var primaryId: String? = null
    private var secondaryId: String? = null

    companion object {
        // Holder caches keyed by the identity hash of the controlling context
        private val holderMap = HashMap<String, HolderCache>()

        @JvmStatic
        fun releaseContext(context: Context) {
            val controller = System.identityHashCode(context).toString()
            val holders = holderMap.remove(controller)
            holders?.clear()
        }

        @JvmStatic
        fun registerLayer(layer: PlayerLayerHost) {
            val controller = System.identityHashCode(layer.controllerContext).toString()
            // The first registration for a context wins, and later hosts for the same context are
            // ignored until releaseContext removes the entry.
            if (holderMap[controller] == null) {
                holderMap[controller] = HolderCache(layer)
            }
        }

        @JvmStatic
        fun obtain(context: Context, id: String?): PlayerLayerHolder? {
            val controller = System.identityHashCode(context).toString()
            return holderMap[controller]?.getHolder(id)
        }

        /** the blocks look the holder up under this name */
        @JvmStatic
        fun findFor(context: Context, id: String?): PlayerLayerHolder? = obtain(context, id)
    }

    /**
     * False when there is no host or no layer, as well as when the layer reports the controls as
     * hidden.
     */
    val isControlViewVisible: Boolean
        get() = holders?.videoPlayerLayer?.getControlViewVisible() == true

    val playView: LivePlayerView?
        get() = holders?.videoPlayerLayer?.getPlayView()

    fun prepareVideoPlayer(
        primaryId: String?,
        secondaryId: String?,
        program: Program?,
    ) {
        this.secondaryId = secondaryId
        this.primaryId = primaryId
        holders?.videoPlayerLayer?.prepareVideoPlayer(primaryId, secondaryId, program)
    }

    fun prepareCustomSizeVideoPlayer(
        primaryId: String?,
        secondaryId: String?,
        program: Program?,
        params: RelativeLayout.LayoutParams?,
    ) {
        this.secondaryId = secondaryId
        this.primaryId = primaryId
        holders?.videoPlayerLayer?.prepareCustomSizeVideoPlayer(
            primaryId,
            secondaryId,
            program,
            params,
        )
    }

    fun prepareFullscreenVideoPlayer(
        secondaryId: String?,
        seek: Boolean,
        autoPlay: Boolean,
    ) {
        this.secondaryId = secondaryId
        // Fullscreen mode has no primary id, so a later release asks the layer to accept a null
        // primary.
        this.primaryId = null
        holders?.videoPlayerLayer?.prepareFullscreenVideoPlayer(secondaryId, seek, autoPlay)
    }

    fun releaseVideoPlayer(resetMaskBackground: String? = null) {
        holders?.videoPlayerLayer?.apply {
            // This keeps one holder from releasing playback that another holder has since prepared
            // on the shared layer.
            if (isAccept(secondaryId, primaryId)) {
                releaseVideoPlayer(resetMaskBackground)
            }
        }
    }

    fun resetBackground() {
        holders?.videoPlayerLayer?.resetBackgroundImage()
    }

    open class HolderCache(private val controller: PlayerLayerHost) {
        private val holders = LinkedHashMap<String, PlayerLayerHolder>()
        open fun clear() {
            holders.clear()
        }

        open fun getHolder(id: String?): PlayerLayerHolder? {
            // Null or empty ids get no holder, and nothing is cached for them.
            if (id.isNullOrEmpty()) {
                return null
            }
            // The same id always returns the same instance, so the ids stored by prepare persist
            // between lookups.
            return holders[id] ?: PlayerLayerHolder(controller).apply {
                this@HolderCache.holders[id] = this
            }
        }
    }

    fun setControlViewVisible(isControllerViewVisible: Boolean) {
        holders?.videoPlayerLayer?.setControlViewVisible(isControllerViewVisible)
    }

    fun setImmersiveListPlayCallback(callback: ImmersiveListPlayCallback?) {
        holders?.videoPlayerLayer?.setImmersiveListPlayCallback(callback)
    }

    fun setMaskBackground(resId: Int?) {
        holders?.videoPlayerLayer?.setMaskBackground(resId)
    }

    interface PlayerLayerHost {
        val controllerContext: Context?
        val videoPlayerLayer: VideoPlayerLayer?
    }
}
