/*
 * Appends each page of short videos to the block's list and republishes the whole list to the
 * player observers. On the first page, if nothing is playing yet (position -1) and neither the
 * list nor the go button has focus, playback starts at item 0. The first page is dispatched with
 * no separate page items; later pages pass their own items.
 */
package tv.newtv.cboxtv.v2.widget.block.immersiveList

import com.renrofen.cms.bean.ShortData
import com.renrofen.log.TvLogHelper
import com.renrofen.player.PlayerObservable

/**
 * 分页数据回调
 */
class ImmersiveListPageDataCallback(val block: ImmersiveListBlock) : Function2<Int, List<ShortData>?, Unit> {

    override fun invoke(index: Int, shortData: List<ShortData>?) {
        TvLogHelper.debug(
            "ImmersiveListBlock",
            "pageDataCallback:  currentPlayPosition=${block.currentPlayPosition}  " +
                "index=$index  shortData.size=${shortData?.size}"
        )

        if (!shortData.isNullOrEmpty()) {
            if (block.shortVideoList.isEmpty()) {
                block.shortVideoList.addAll(shortData)
            } else {
                block.shortVideoList.addAll(block.shortVideoList.size, shortData)
            }
        }

        if (block.currentPlayPosition == -1 && index == 1) {
            if (block.listView?.hasFocus() != true && block.goBtn?.hasFocus() != true) {
                block.doPlay(0)
            }
        }

        PlayerObservable.getInstance().dispatchPlayList(
            block.shortVideoList,
            if (index == 1) null else shortData,
            block.currentPlayPosition,
            10
        )
    }
}
