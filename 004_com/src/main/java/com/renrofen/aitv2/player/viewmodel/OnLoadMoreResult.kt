/*
 * Applies a load-more response to the model. Error code 204 updates the media status through
 * MediaDataSourceSupport and ends the load. Any other response tags each returned programme,
 * merges the programmes into the play list with addAllWithDiff and updates the paging state. Both
 * return paths clear the loading flag.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.bean.MediaProgrammes
import com.renrofen.aitv2.bean.mediaProgrammeDiffList
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.media.MediaDataSourceSupport
import com.renrofen.aitv2.room.MediaType

internal suspend fun MediaProgrammeModel.onLoadMoreResult(
    programmes: MediaProgrammes,
    mediaType: MediaType
) {
    if (programmes.errorCode == "204") {
        Logger2.warn("MediaProgrammeModel", "loadMore http errorCode 204")
        setLoading(false)
        val local = MediaDataSourceSupport.getInstance()
        local.changeMediaStatus(mediaId)
        val localPlayList = playList.getValue()
        if (localPlayList == null || localPlayList.isEmpty()) { //本地数据为空切网络数据为空
            changePlayIndex(-1)
        }
        return
    }
    val httpDataSource = programmes.data
    val oldList = playList.getValue() ?: mediaProgrammeDiffList()
    // This is read before the merge, so the first programme is selected only when the list started
    // empty.
    val isEmpty = oldList.size == 0
    Logger2.debug(
        "MediaProgrammeModel",
        "loaderMore httpDataSize: " + httpDataSource?.size + " oldList.size "
                + oldList.size
    )
    if (!httpDataSource.isNullOrEmpty()) {
        for (i in httpDataSource) {
            i.AI = true
            i.sourceMediaId = mediaId
            i.sceneType = getPersonalTypeOf(mediaType)
            i.field = "player_" + getPersonalTypeOf(mediaType)
        }
        oldList.addAllWithDiff(httpDataSource)
        playList.setValue(oldList)
        if (isEmpty) {
            changePlayIndex(0)
        }
        // Fewer than 20 items is treated as the last page and stops further init, while a full
        // page advances pageIndex.
        if (httpDataSource.size < 20) {
            setNeedsInit(false)
        } else {
            pageIndex = pageIndex + 1
        }
    } else {
        // A null or empty data list also stops further init.
        if (oldList.size == 0) {
            changePlayIndex(-1)
        }
        setNeedsInit(false)
    }
    setLoading(false)
}
