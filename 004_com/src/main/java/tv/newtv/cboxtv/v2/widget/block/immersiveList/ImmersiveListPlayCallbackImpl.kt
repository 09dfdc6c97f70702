/*
 * Reacts to player events for an ImmersiveListBlock. It keeps the list selection, the
 * recommendation and the tracking target in step with the playing item, and it clears the block's
 * play view when playback ends or is released.
 */
package tv.newtv.cboxtv.v2.widget.block.immersiveList

import com.renrofen.ProgramPlayer
import com.renrofen.cms.bean.ShortData
import com.renrofen.log.TvLogHelper
import tv.newtv.cboxtv.views.PlayerLayerHolder

/**
 * 播放回调
 */
class ImmersiveListPlayCallbackImpl(private val block: ImmersiveListBlock) : ImmersiveListPlayCallback {

    override fun onEpisodeChange(index: Int, position: Int) {
        TvLogHelper.debug("ImmersiveListBlock", "onEpisodeChange: index=$index" +
                "  checkLive(index)=${block.checkLive(index)}")

        // Posted to the list view, so the selection change runs after the current event rather
        // than inside the callback.
        block.listView?.post {
            block.listView?.setSelectedPositionSmooth(index)
            block.shortVideoAdapter?.setSelectedPosition(index)
        }

        // An index beyond the list skips the tracking update. Missing ids are stored as empty
        // strings, and the position is stored 1-based, so index 0 is stored as "1".
        block.shortVideoList.getOrNull(index)?.let {
            block.mSensorTarget?.let { bean ->
                bean.putValue("log_id", it.logId ?: "")
                bean.putValue("exp_id", it.expId ?: "")
                bean.putValue("strategy_id", it.strategyId ?: "")
                bean.putValue("retrieve_id", it.retrieveId ?: "")
                bean.putValue("recommendPosition", (index + 1).toString())
            }
        }

        // A live item is started through doPlay; for any other item, only the current position and
        // the recommendation are updated.
        if (block.checkLive(index)) {
            block.doPlay(index)
        } else {
            block.currentPlayPosition = index
            block.changeRecommend(block.currentPlayPosition)
        }
    }

    override fun allPlayComplete(isError: Boolean, info: String?, player: ProgramPlayer?) {
        TvLogHelper.debug("ImmersiveListBlock", "allPlayComplete:isError=$isError info=$info")
        // The play view is dropped only while the block still has a context.
        if (block.context != null) {
            block.mPlayView = null
        }
    }

    override fun onLiveError(code: String?, desc: String?) {
        TvLogHelper.debug("ImmersiveListBlock", "onLiveError: code=$code desc=$desc ")
    }

    override fun onRelease() {
        TvLogHelper.debug("ImmersiveListBlock", "onRelease")

        block.listView?.setSelectedPosition(block.currentPlayPosition)
        block.mPlayView = null
    }

    override fun onControlViewVisible(visible: Boolean) {
        TvLogHelper.debug("ImmersiveListBlock", "onControlViewVisible: visible=$visible")
        if (!visible) {
            // getOrNull returns null for position -1 or an index past the end, so no pre-link is
            // shown then.
            val shortData: ShortData? = block.shortVideoList.getOrNull(block.currentPlayPosition)
            if (shortData?.contentType == "ad") {
                block.mPlayView?.showPreLink()
            }
        }
    }

    override fun onPlayerLoseFocus() {
        TvLogHelper.debug("ImmersiveListBlock", "onPlayerLoseFocus: ")

        // Shows the controls first. If the list or the go button holds focus, the controls are
        // then scheduled to hide after 10 000 ms. In every case, the list selection is reset to
        // the playing item.
        block.context?.let {
            PlayerLayerHolder.obtain(it, block.mPageUUID)?.setControlViewVisible(true)
        }

        if (block.listView?.hasFocus() == true) {
            block.hideControlView(10 * 1000)
        } else if (block.goBtn?.hasFocus() == true) {
            block.hideControlView(10 * 1000)
        }
        block.listView?.setSelectedPosition(block.currentPlayPosition)
    }
}
