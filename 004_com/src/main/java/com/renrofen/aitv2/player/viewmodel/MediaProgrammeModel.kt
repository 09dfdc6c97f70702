/*
 * Keeps the playlist, current play index and media page for one media as LiveData, filled from the
 * network on coroutineScope. initData picks the loading path by playerType. COLUMN replaces the
 * list from loadColumn. DETAIL seeds the list with defMediaProgramme and PANEL starts empty, and
 * both then append pages via loadMore. Every other type first calls getTop(INIT), which places a
 * top programme and then chains into loadMore. A shared isLoading flag makes a second load return
 * early while one is outstanding. playNextProgramme advances the index and asks for more pages
 * when the end is near.
 */
package com.renrofen.aitv2.player.viewmodel

import androidx.lifecycle.MutableLiveData
import com.renrofen.aitv2.bean.AiMediaPage
import com.renrofen.aitv2.bean.DiffArrayList
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.bean.ProgrammeType
import com.renrofen.aitv2.bean.mediaProgrammeDiffList
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.room.MediaType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * mediaId is the key passed to playerViewModel.findMedia and is stamped as sourceMediaId on loaded
 * programmes; defMediaProgramme is only used by the DETAIL path.
 */
class MediaProgrammeModel(
    val mediaId: String,
    private val playerType: PlayerType,
    private val coroutineScope: CoroutineScope,
    private val playerViewModel: PlayerViewModel,
    private val defMediaProgramme: MediaProgramme? = null
) {

    companion object {
        private const val TAG = "MediaProgrammeModel"

        private const val DEFAULT_PAGE_SIZE = 20

        const val PAGE_SIZE = 20
    }

    /**
     * Next page to request in loadMore; it only advances after a successful response, so a failed
     * page is requested again next time.
     */
    private var pageIndex = 0

    /**
     * Set before each request and cleared in both catch and collect; loadColumn, loadMore, getTop
     * and getMediaInfo return early while it is true.
     */
    private var isLoading = false

    /**
     * Null means no position has been chosen yet, and setLastIndex and loadMore only fill it in
     * that case; -1 is set when a load fails or returns nothing playable.
     */
    val playIndex = MutableLiveData<Int>()

    /**
     * Mutated in place and then reassigned, because setValue is what notifies observers even when
     * the instance is the same.
     */
    val playList = MutableLiveData<DiffArrayList<MediaProgramme>>()

    val startIndex = MutableLiveData<Int>()

    /**
     * Stays null until getMediaInfo succeeds, which is also what allows getMediaInfo to retry.
     */
    val mediaPage = MutableLiveData<AiMediaPage>()

    private var needsInit: Boolean

    init {
        needsInit = true
    }

    /**
     * Loads a column's programmes in one request of up to 100 items and replaces the whole
     * playlist rather than appending, so pageIndex is never advanced on this path.
     */
    private suspend fun loadColumn() {
        Logger2.d(
            TAG,
            "loadColumn playerType $playerType isLoading $isLoading columnContentId:${playerViewModel.programmeId} playerViewModel.contentCode ${playerViewModel.contentCode} playerViewModel.contentExtra ${playerViewModel.contentExtra}"
        )

        // All three content fields must be non-empty, and the player must be COLUMN; otherwise
        // nothing is requested and playIndex is left untouched.
        if (playerType != PlayerType.COLUMN || playerViewModel.contentCode.isEmpty() || playerViewModel.contentExtra.isEmpty()
            || playerViewModel.programmeId.isEmpty()
        )
            return

        if (isLoading) {
            return
        }

        isLoading = true

        // secondCode joins the mapped value with the raw extra, so an extra with no mapping still
        // yields a leading comma, e.g. ",X".
        httpFlow {
            PMSHttp.requestVod(
                page = pageIndex,
                pageSize = 100,
                firstCode = playerViewModel.contentCode,
                secondCode = (PMSChannelCode.SECOND_CODE_MAPPER[playerViewModel.contentExtra] ?: "") + "," + playerViewModel.contentExtra
            )
        }
            .catch { cause ->
                isLoading = false
                Logger2.e(TAG, "loadColumn http error ${cause.message}")
                // Only a player with no index yet gets -1, so a failed reload does not disturb a
                // playlist that is already playing.
                if (playIndex.value == null) {
                    changePlayIndex(-1)
                }
            }
            .collect {
                val newDiffArrayList = mediaProgrammeDiffList()
                it.data?.let { data ->
                    newDiffArrayList.addAll(data)
                }
                // Stamps every programme with fields taken from playerViewModel's current content;
                // a programme counts as top when its extra is "1".
                newDiffArrayList.forEach { programme ->
                    programme.mediaId = playerViewModel.contentTitle
                    programme.mediaCode = playerViewModel.contentSubTitle
                    programme.mediaCodeImg = playerViewModel.contentId
                    programme.mediaVideoType = playerViewModel.contentImage
                    programme.mediaVideoClass = playerViewModel.contentUrl

                    programme.sourceMediaId = playerViewModel.contentTitle
                    programme.isTop = programme.extra == "1"
                }
                val initIndex = newDiffArrayList.indexOfFirst { programme -> programme.contentId == playerViewModel.programmeId }
                playList.value = newDiffArrayList
                // Falls back to the first item when programmeId is not in the list; an empty
                // response leaves initIndex at -1, which is then published as the play index.
                if (initIndex == -1 && newDiffArrayList.size > 0) {
                    changePlayIndex(0)
                } else {
                    changePlayIndex(initIndex)
                }

                isLoading = false
            }

    }

    /**
     * Appends one recommendation page to the playlist; the COLUMN type is excluded because its
     * list comes whole from loadColumn.
     */
    private suspend fun loadMore() {
        Logger2.d(TAG, "loadMore playerType $playerType isLoading $isLoading")

        if (playerType == PlayerType.COLUMN) {
            return
        }

        if (isLoading) {
            return
        }

        // 根据当前播放节目类型从远程或者本地获取数据
        val mediaType = if (playerType == PlayerType.DETAIL || playerType == PlayerType.PANEL) {
            // DETAIL and PANEL always use the normal feed; other types use the media's stored
            // type, defaulting to NORMAL when findMedia returns null.
            MediaType.NORMAL
        } else {
            playerViewModel.findMedia(mediaId)?.mediaType ?: MediaType.NORMAL
        }

        Logger2.d(TAG, "loaderMore mediaId: $mediaId mediaType: $mediaType")

        isLoading = true

        // 推荐类型时的当前节目
        val firstProgrammeContent =
            if (mediaType == MediaType.RECOMMEND) playerViewModel.currentProgramme else null

        // Only the RECOMMEND type sends the current programme's contentId; NORMAL and LOCAL send
        // an empty one.
        httpFlow {
            when (mediaType) {
                MediaType.NORMAL, MediaType.RECOMMEND -> PMSHttp.requestRecommend(
                    page = pageIndex,
                    pageSize = DEFAULT_PAGE_SIZE,
                    contentId = firstProgrammeContent?.contentId ?: "",
                    positionId = getRecommendType(mediaType)
                )
                MediaType.LOCAL -> PMSHttp.requestLocalRecommend(
                    page = pageIndex,
                    contentId = firstProgrammeContent?.contentId ?: "",
                    pageSize = DEFAULT_PAGE_SIZE
                )
            }
        }
            .catch { cause ->
                Logger2.e(TAG, "loadMore http error ${cause.message}")
                // -1 is only published when there is nothing at all to play; an existing list
                // keeps its index after a failed page.
                if ((playList.value == null) || playList.value!!.isEmpty()) {
                    changePlayIndex(-1)
                }
                isLoading = false
            }
            .collect {
                Logger2.d(TAG, "loaderMore 获取返回结果")
                Logger2.d(
                    TAG,
                    "loadMore playload 返回条数: ${it.data?.size} mediaId: $mediaId " +
                            "ProgrammeType:${summarizeContentTypes(it.data)}"
                )
                // Appends to the existing list, or to a new one on the first page, and tags each
                // item with the item type and this mediaId.
                val playlist = playList.value ?: mediaProgrammeDiffList()
                it.data?.forEach { programme ->
                    programme.field = getItemType(mediaType)
                    programme.sourceMediaId = mediaId
                    playlist.add(programme)
                }
                playList.value = playlist
                pageIndex++
                needsInit = false

                // Picks the first item only if no index was set earlier, for example by getTop or
                // the DETAIL seed.
                if (playIndex.value == null && playlist.isNotEmpty()) {
                    changePlayIndex(0)
                }

                isLoading = false
            }

        // Runs after the flow finishes, when isLoading has been cleared, so its own isLoading
        // guard does not block it.
        getMediaInfo()

    }

    /**
     * Restores a previous position only when none is set yet; a null lastIndex or an existing
     * playIndex leaves things unchanged.
     */
    private fun setLastIndex(lastIndex: Int?) {
        Logger2.i("MediaProgrammeModel", "lastIndex $lastIndex playIndex.value ${playIndex.value}")
        if (playIndex.value == null && lastIndex != null) {
            changePlayIndex(lastIndex)
        }
    }

    private fun getItemType(type: MediaType): String {
        return when (type) {
            MediaType.NORMAL,
            MediaType.RECOMMEND,
            MediaType.LOCAL -> "all_item_type"
        }
    }

    /**
     * Fetches the media page once for NOR and PANEL players, and for NOR only when the media's
     * type is NORMAL. Errors are swallowed and mediaPage stays null, so a later refreshMediaInfo
     * can try again.
     */
    private suspend fun getMediaInfo() {
        if (isLoading) {
            return
        }
        if (playerType != PlayerType.NOR && playerType != PlayerType.PANEL) {
            return
        }
        if (mediaPage.value != null) {
            return

        }
        if (playerType == PlayerType.NOR && playerViewModel.findMedia(mediaId)?.mediaType != MediaType.NORMAL) {
            return
        }

        httpFlow { PMSHttp.requestAiMediaPage(mediaId) }
            .catch {}
            .collect {
                mediaPage.value = it.data
            }
    }

    /**
     * Counts items per contentType for logging; types a, a, b give "a:2,b:1", and a null list
     * gives "".
     */
    private fun summarizeContentTypes(list: List<MediaProgramme>?): String {
        return list?.groupingBy { it.contentType }?.eachCount()
            ?.map { entry -> "${entry.key}:${entry.value}" }?.joinToString(",") ?: ""

    }

    private fun getRecommendType(type: MediaType) = when (type) {
        MediaType.NORMAL,
        MediaType.RECOMMEND -> "recommend"
        MediaType.LOCAL -> "local"
    }

    private fun getPersonalType(type: MediaType) = when (type) {
        MediaType.NORMAL,
        MediaType.RECOMMEND -> "personal_recommend"
        MediaType.LOCAL -> "popular_play"
    }

    /**
     * Fetches the programme that should sit at the head of the playlist. INIT chains into
     * loadMore, CHANGE_MEDIA restores lastIndex, and LOOP re-checks the top and calls function
     * when it changes.
     */
    suspend fun getTop(type: GetTopType, lastIndex: Int? = null, function: ((MediaProgramme) -> Unit)? = null) {
        Logger2.d(TAG, "getTop start mediaId:$mediaId type:$type isLoading $isLoading")
        // Even while busy, a CHANGE_MEDIA call still restores its lastIndex, so the position is
        // not lost.
        if (isLoading) {
            if (type == GetTopType.CHANGE_MEDIA) {
                setLastIndex(lastIndex)
            }
            return
        }
        Logger2.d(TAG, "getMediaById(mediaId) ${playerViewModel.findMedia(mediaId)}")
        val media = playerViewModel.findMedia(mediaId) ?: return
        // Non-NORMAL media has no top request; they go straight to paging, and CHANGE_MEDIA only
        // reloads when it has no position to restore.
        if (media.mediaType != MediaType.NORMAL) {
            if (type == GetTopType.INIT) {
                loadMore()
            } else if (type == GetTopType.CHANGE_MEDIA) {
                setLastIndex(lastIndex)
                if (lastIndex == null) {
                    loadMore()
                }
            }
            return
        }
        isLoading = true

        httpFlow {
            // lastValue is "1" only for COLUMN players and empty for the rest.
            PMSHttp.requestMediaTopProgramme(
                mediaCode = mediaId,
                firstCode = playerViewModel.contentCode,
                secondCode = playerViewModel.contentExtra,
                lastValue = if (playerType == PlayerType.COLUMN) "1" else "",
                contentId = playerViewModel.programmeId
            )
        }
            .catch { cause ->
                Logger2.e(TAG, "getTop http error ${cause.message}")
                // On failure the same follow-up as a null top runs, so INIT still ends up loading
                // pages.
                isLoading = false

                if (type == GetTopType.CHANGE_MEDIA) {
                    setLastIndex(lastIndex)
                } else if (type == GetTopType.INIT) {
                    loadMore()
                }
            }
            .collect {
                Logger2.i(TAG, "getTop 获取返回结果")
                val top = it.data
                if (top != null) {
                    top.sceneType = getPersonalType(media.mediaType)
                    top.field = "player_${getPersonalType(media.mediaType)}"
                    top.isTop = true
                    top.sourceMediaId = mediaId
                    val playList = playList.value ?: mediaProgrammeDiffList()
                    val oldtop = playList.getOrNull(0)
                    // A different old top is dropped if it was live, or demoted in place to a
                    // normal item otherwise.
                    if (oldtop?.isTop == true && oldtop.contentId != top.contentId) {
                        if (oldtop.contentType == ProgrammeType.NEWTV_LIVE.value || oldtop.contentType == ProgrammeType.TENCENT_LIVE.value) {
                            Logger2.i(TAG, "remove old top contentType ${oldtop.contentType} playIndex: ${playIndex.value} playList.size ${playList.size}")
                            playList.remove(oldtop)
                            this@MediaProgrammeModel.playList.value = playList
                            // Removing item 0 shifts everything left, so an index of 3 becomes 2
                            // and an index of 0 becomes null. An index that is already 0 is only
                            // re-published for LOOP with a non-empty list.
                            if (playIndex.value == 0) {
                                if (type == GetTopType.LOOP && playList.size > 0) {
                                    changePlayIndex(0)
                                }
                            } else {
                                playIndex.value?.run {
                                    if (this - 1 >= 0) {
                                        changePlayIndex(this - 1)
                                    } else {
                                        changePlayIndex(null)
                                    }
                                }
                            }
                        } else {
                            // The copy keeps its slot at position 0 but loses its top flag, so it
                            // plays as an ordinary item.
                            val newTop = oldtop.deepCopy()
                            newTop.isTop = false
                            playList.remove(oldtop)
                            playList.add(0, newTop)
                            this@MediaProgrammeModel.playList.value = playList
                        }
                    }
                    when (type) {
                        GetTopType.INIT -> {
                            // The index returned by addTop becomes the play index, and isLoading
                            // is cleared first so the chained loadMore is not rejected.
                            val i = playList.addTop(top, 0)
                            this@MediaProgrammeModel.playList.value = playList
                            changePlayIndex(i)
                            isLoading = false
                            loadMore()
                        }
                        GetTopType.CHANGE_MEDIA -> {
                            // The top is inserted at lastIndex, or 0 when it is null, while the
                            // play index is set to 0.
                            playList.addTop(top, lastIndex ?: 0)
                            this@MediaProgrammeModel.playList.value = playList
                            changePlayIndex(0)
                            isLoading = false
                        }
                        GetTopType.LOOP -> {
                            // Acts only when the head item's contentId or top flag differs from
                            // the fetched top, so an unchanged top triggers no index change or
                            // callback.
                            if (playList.getOrNull(0)?.contentId != top.contentId ||
                                playList.getOrNull(0)?.isTop != top.isTop
                            ) {
                                Logger2.i(TAG, "getTop loop change")
                                val i = playList.addTop(top, playIndex.value ?: 0)
                                this@MediaProgrammeModel.playList.value = playList
                                changePlayIndex(i)
                                function?.invoke(top)
                            }
                            isLoading = false
                        }
                    }
                } else {
                    Logger2.d(TAG, "getTop mediaId:$mediaId top is null")
                    Logger2.w(TAG, "getTop  top is null")
                    // With no top returned, a live head is removed only when at least one other
                    // item remains, and a non-live head is demoted to a normal item.
                    val playList = playList.value
                    playList?.let { list ->
                        val top = list.getOrNull(0)
                        if (top?.isTop == true) {
                            if (top.contentType == ProgrammeType.NEWTV_LIVE.value || top.contentType == ProgrammeType.TENCENT_LIVE.value) {
                                Logger2.i(TAG, "top clear when null contentType ${top.contentType} playList.size ${playList.size}")
                                if ((type == GetTopType.CHANGE_MEDIA && playList.size > 1) || (type == GetTopType.LOOP && playList.size > 1)) {
                                    list.remove(top)
                                    this@MediaProgrammeModel.playList.value = list
                                    val value: Int? = if (type == GetTopType.CHANGE_MEDIA) {
                                        lastIndex
                                    } else {
                                        playIndex.value
                                    }
                                    // The reference index comes from lastIndex for CHANGE_MEDIA
                                    // and from playIndex for LOOP. 0 stays 0 and n becomes n-1; a
                                    // null or negative value leaves the index alone.
                                    value?.takeIf { index -> index >= 0 }?.let { index ->
                                        if (index == 0) {
                                            Logger2.i(TAG, "changePlayIndex 0")
                                            changePlayIndex(0)
                                        } else {
                                            Logger2.i(TAG, "playIndexValue - 1 ${index - 1}")
                                            changePlayIndex(index - 1)
                                        }
                                    }

                                }
                            } else {
                                val newtop = top.deepCopy()
                                newtop.isTop = false
                                list.remove(top)
                                list.add(0, newtop)
                                this@MediaProgrammeModel.playList.value = list

                            }
                        }
                    }
                    isLoading = false

                    // Same follow-up as the failure path: INIT pages, and CHANGE_MEDIA restores
                    // lastIndex or pages when there is none.
                    if (type == GetTopType.INIT) {
                        loadMore()
                    } else if (type == GetTopType.CHANGE_MEDIA) {
                        setLastIndex(lastIndex)
                        if (lastIndex == null)
                            loadMore()
                    }

                }

            }

    }

    /**
     * Entry point; every load it starts is launched on coroutineScope, while the DETAIL seed is
     * published synchronously before paging begins.
     */
    fun initData() {
        startIndex.value = 0

        when (playerType) {
            PlayerType.COLUMN -> {
                // 栏目
                coroutineScope.launch {
                    loadColumn()
                }
            }
            PlayerType.DETAIL -> {
                // 详情页
                defMediaProgramme?.let {
                    val playlist = mediaProgrammeDiffList()
                    playlist.add(it)
                    playList.value = playlist
                    changePlayIndex(0)
                }

                coroutineScope.launch {
                    loadMore()
                }

            }
            PlayerType.PANEL -> {
                // 节目单
                coroutineScope.launch {
                    loadMore()
                }
            }
            else -> {
                // 正常流程
                coroutineScope.launch {
                    getTop(GetTopType.INIT)
                }

            }
        }
    }


    fun loader() {
        coroutineScope.launch {
            loadMore()
        }

    }

    /**
     * Returns false when already at the last item or when the list is empty or null; a null index
     * counts as -1, so the first call plays item 0.
     */
    fun playNextProgramme(): Boolean {
        Logger2.d(TAG, "playNextProgramme this.playIndex.value ${playIndex.value} this.playList.value?.size ${playList.value?.size}")
        val playIndexValue = playIndex.value ?: -1
        val newIndex = playIndexValue + 1
        if (newIndex < (playList.value?.size ?: 0)) {
            changePlayIndex(newIndex)
            // Prefetches once the old index is past size - 20. With 50 items, moving from index 31
            // (above 30) triggers loadMore, and moving from 29 does not.
            val myListSize = (playList.value?.size ?: 0) - 20
            if (playIndexValue > myListSize) {
                coroutineScope.launch { loadMore() }
            }
            return true
        } else {
            return false
        }
    }

    fun refreshMediaInfo() {
        coroutineScope.launch {
            getMediaInfo()
        }
    }

    /**
     * LiveData.setValue must run on the main thread, so every caller, including code launched on
     * coroutineScope, has to be on it.
     */
    fun changePlayIndex(newIndex: Int?) {
        Logger2.d(TAG, "changePlayIndex newIndex:$newIndex model:$this hasActiveObservers:${playIndex.hasActiveObservers()}")
        playIndex.value = newIndex
    }
}
