/*
 * Keeps the programme list for one channel, loads it from one of several backends chosen by the
 * channel's fields, and publishes it through a LiveData, while the first item to play and error
 * markers go out as java.util.Observable notifications. initData must run first: it seeds an empty
 * list, starts the first loadMore, and for two kinds of channel starts polling loops in the owning
 * ViewModel's viewModelScope. loadMore merges each response into the same list instance with
 * addAllWithDiff, republishes only when that reports a change, and tracks paging with hasMore and
 * pageIndex. Open channels are pruned of finished programmes every second and reloaded every 60
 * seconds, and channelType 5 refreshes a live sub-programme title every 10 seconds.
 */
package com.garrora.ai21.player.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garrora.ai21.Ai21Config
import com.garrora.ai21.bean.Channel
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.PlayerProgrammeType
import com.garrora.ai21.net.HttpClient
import com.garrora.ai21.player.ProgrammeType
import com.garrora.ai21.utils.DateUtils
import com.garrora.ai21.utils.ListSearchUtils
import com.renrofen.aitv2.globel.Logger2
import com.garrora.ai21.ktx.toLongTime
import com.renrofen.cms.BootGuide
import com.renrofen.TimeUtils2 as TimeHelper
import java.util.Observable
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The channel may be null, in which case loadMore only reports an error for an empty list;
 * playerDataViewModel supplies the coroutine scope, the current channel id and playing programme,
 * and receives changeProgramme and setTitle calls.
 */
class PlayerProgrammeModel(
    internal val channel: Channel?,
    internal val playerDataViewModel: PlayerDataViewModel
) : Observable() {
    companion object {
        private const val LOG_TAG = "PlayerProgrammeModel"
        const val PAGE_SIZE = 10
        /**
         * Page size sent to the paged requests, and the threshold below which a response is taken
         * as the last page.
         */
        private const val PAGE_LIMIT = 20
    }

    /**
     * Every coroutine here, including the endless loops from initData, runs in the owning
     * ViewModel's scope, so it stops only when that ViewModel is cleared; viewModelScope runs on
     * the main thread, which the LiveData value setter needs.
     */
    private val scope = playerDataViewModel.viewModelScope

    /**
     * The list held here is mutated in place by the loaders and pruners and then reassigned to
     * itself, because setting the value is what makes observers see the change.
     */
    private val mutableProgrammes = MutableLiveData<DiffArrayList<PlayerProgramme>>()

    val programmes: LiveData<DiffArrayList<PlayerProgramme>> = mutableProgrammes
    /**
     * Only the recommend request reads this, as startRank; the other loaders increment it without
     * sending it.
     */
    private var pageIndex = 0
    /**
     * Guards against overlapping loadMore calls; each request path resets it in both its catch and
     * its collect blocks.
     */
    private var isLoading = false
    /**
     * Once false, loadMore stops requesting and only reports an error if the list is still empty.
     */
    internal var hasMore = true
    /**
     * Zero means unset; otherwise refreshOpenChannelPrograms uses this fixed value instead of the
     * system clock while this channel is current.
     */
    private var openChannelTime = 0L
    /**
     * Holds the pending delayed reload, so a new schedule can cancel the previous one.
     */
    private var loadJob: Job? = null

    fun setOpenChannelTime(time: Long) {
        openChannelTime = time
    }

    /**
     * java.util.Observable only delivers to observers after setChanged, so the flag is set first;
     * the payload is a programme of type ERROR for this channel's id, or an empty id when there is
     * no channel.
     */
    fun notifyError() {
        setChanged()
        notifyObservers(PlayerProgramme.get(channel?.channelId.orEmpty(), PlayerProgrammeType.ERROR))
    }

    /**
     * Seeds an empty list only when none exists, so a repeated call keeps already loaded
     * programmes.
     */
    fun initData() {
        if (mutableProgrammes.value == null) {
            mutableProgrammes.value = playerProgrammeDiffList()
        }
        // The first load runs in its own coroutine because loadMore suspends on the network flow.
        scope.launch {
            loadMore()
        }
        // channelType 5 channels get a title refresh one second after start, then every 10
        // seconds; delay is cancellable, so the loop ends when the scope is cancelled.
        if(channel?.channelType == 5){
            scope.launch {
                delay(1000)
                refreshWondrousProgramInfo()
                while (true){
                    delay(10000)
                    refreshWondrousProgramInfo()
                }
            }
        }else if(channel?.channelType == 1 &&
            channel.openType == 1){
            // Open channels (channelType 1, openType 1) are pruned once per second after a
            // one-second start delay.
            scope.launch {
                delay(1000)
                while (true) {
                    refreshOpenChannelPrograms()
                    delay(1000)
                }
            }
        }
    }
    /**
     * Requests today's schedule, with the date formatted as yyyyMMdd; on failure it only logs and
     * leaves wondrousPrograms unchanged, and on success it replaces the list with the response
     * body's live list, which may be null.
     */
    private suspend fun fetchWondrousPrograms(programme: PlayerProgramme){
        Logger2.i(LOG_TAG,"getWondrousPrograms: ${programme.wondrousPrograms?.size} ${programme.title}")
        HttpClient.cmsApi.getLiveSchedule(
            region = Ai21Config.instant.region,
            userAgent = Ai21Config.instant.userAgent,
            channelId = programme.channelId,
            params = DateUtils.getInstance().timeFormat(DateUtils.getInstance().currentTimeMillis(), "yyyyMMdd"),
            screenResolutionType = "1",
            appVersion = Ai21Config.instant.appVersion
        ).catch {
            Logger2.e(LOG_TAG, "");
        }.collect {
            programme.wondrousPrograms = it.body?.live;
        }
    }
    /**
     * Drops every programme whose end time is before the reference time, and pushes the new head
     * to the player only when the head changed.
     */
    private fun refreshOpenChannelPrograms(){
        Logger2.i(LOG_TAG,"refreshOpenChannelPrograms")
        // The stored openChannelTime is used only when it is set and this model's channel is the
        // one now playing; otherwise the configured system time supplier is called.
        val nowTime = if(openChannelTime != 0L
            && playerDataViewModel.currentChannelId == channel?.channelId){
            openChannelTime
        }else{
            Ai21Config.instant.systemTime.invoke()
        }
        // Remembered before pruning so a change of the first item can be detected afterwards.
        val preContentId = programmes.value?.getOrNull(0)?.contentId
        // Removal goes through the iterator so the list can be changed while walking it; the whole
        // list is checked, not just its start.
        programmes.value?.iterator()?.apply {
            while (hasNext()){
                if(next().endTime.toLongTime() < nowTime){
                    remove()
                }
            }
        }
        val newContentId = programmes.value?.getOrNull(0)?.contentId
        // Example: with A ending at 10:00 and B at 11:00 and a reference time of 10:05, A is
        // removed, the head changes from A to B, and B is published; if nothing was removed the
        // head is the same and nothing is published.
        if(preContentId != newContentId){
            mutableProgrammes.value = programmes.value
            // Only the channel now playing switches programme, passing false as the second
            // argument to changeProgramme.
            if(playerDataViewModel.currentChannelId == channel?.channelId){
                programmes.value?.getOrNull(0)?.let {
                    playerDataViewModel.changeProgramme(it,false)
                }
            }
        }
    }
    /**
     * Works on the first programme whose contentType is NEWTV_LIVE or TENCENT_LIVE, and returns at
     * once when there is none.
     */
    private suspend fun refreshWondrousProgramInfo(){
        Logger2.i(LOG_TAG,"refreshWondrousProgramInfo: ")
        val wondrousProgram = programmes?.value?.firstOrNull {
            it.contentType == ProgrammeType.NEWTV_LIVE.value
                    || it.contentType == ProgrammeType.TENCENT_LIVE.value
        }?:return
        // The window compared here is the one stored by an earlier pass, written as millisecond
        // strings below and read back with toLongTime.
        val startTime = wondrousProgram.wondrousStartTime.toLongTime()
        val endTime = wondrousProgram.wondrousEndTime.toLongTime()
        val nowTime = DateUtils.getInstance().currentTimeMillis()
        // While the current time is still inside the stored window nothing is fetched or
        // republished, so the 10-second loop does no network work until that sub-programme ends.
        if(nowTime in startTime..endTime){
            Logger2.i(LOG_TAG,"refreshWondrousProgramInfo: 1");
            return
        }
        // Before fetching, the stored title and window are cleared, so if no schedule entry
        // matches below, the fields stay empty.
        if(wondrousProgram.wondrousPrograms.isNullOrEmpty()){
            wondrousProgram.wondrousTitle = ""
            wondrousProgram.wondrousStartTime = ""
            wondrousProgram.wondrousEndTime = ""
            fetchWondrousPrograms(wondrousProgram)
        }
        // Takes the first schedule entry whose parsed begin and end times contain the current
        // time, stores its name and times, sets it as the player title and stops scanning.
        wondrousProgram.wondrousPrograms?.let { programs ->
            for (program in programs) {
                val startTime = DateUtils.getInstance().parseTimeMillis(program.beginTime)
                val endTime = DateUtils.getInstance().parseTimeMillis(program.endTime)
                if(DateUtils.getInstance().currentTimeMillis() in startTime..endTime){
                    Logger2.i(LOG_TAG,"refreshWondrousProgramInfo: 2");
                    wondrousProgram.wondrousTitle = program.programName
                    wondrousProgram.wondrousStartTime = startTime.toString()
                    wondrousProgram.wondrousEndTime = endTime.toString()
                    Logger2.d(LOG_TAG,"=======更新观止频道直播节目实际名称==${program.programName}");
                    playerDataViewModel.setTitle(program.programName)
                    break
                }
            }
        }
        // Republishing the same list lets observers redraw the updated title fields even when no
        // entry matched.
        mutableProgrammes.value = programmes.value
        // Clearing the schedule after every pass that gets this far means the next pass outside
        // the stored window fetches it again.
        wondrousProgram.wondrousPrograms?.clear()
    }
    /**
     * Chooses the request by, in order, actionType, contentType, then channelType and openType,
     * and each branch merges its result into the shared list and updates the flags.
     */
    suspend fun loadMore() {
        // With no channel or no more pages, an error is reported only when nothing has loaded, so
        // existing programmes stay on screen.
        if (channel == null || !hasMore) {
            if (programmes.value.isNullOrEmpty()) {
                notifyError()
            }
            Logger2.e("PlayerProgrammeModel", "channel == null ${channel == null}, haveMore:$hasMore")
            return
        }
        Logger2.d("PlayerProgrammeModel", "loadMore channel ${channel.channelName} isLoading $isLoading")
        // The check and the set are not atomic, but all callers run on the main-thread scope, so a
        // second call sees the flag set by the first.
        if (isLoading) {
            return
        }
        isLoading = true
        // This branch rebuilds the list on every load instead of appending, and does not change
        // hasMore or pageIndex.
        if (channel.actionType == "OPEN_AI_MYCCTVCHANNEL") {
            HttpClient.userCenterApi.getCctvSpecial(
                Ai21Config.instant.model,
                Ai21Config.instant.userAgent
            )
                .let { CctvSpecialFlow(it, this) }
                .catch {
                    Logger2.e("PlayerProgrammeModel", "loadMore http error ${it.message}")
                    it.printStackTrace()
                    if (programmes.value.isNullOrEmpty()) {
                        notifyError()
                    }
                    isLoading = false
                }
                .collect {
                    val newList = filterProgrammes(it.data)
                    var oldList = programmes.value ?: playerProgrammeDiffList()
                    // Taken before the list is cleared, so the first-item notification below fires
                    // only on the very first successful load.
                    val isEmptyList = oldList.isEmpty()
                    Logger2.d(
                        "PlayerProgrammeModel",
                        "loaderMore httpDataSize: ${newList?.size} oldList.size ${oldList.size}"
                    )
                    if (!newList.isNullOrEmpty()) {
                        var isDiff = false
                        newList.forEach { item ->
                            item.isAI = false
                            item.type = PlayerProgrammeType.NOR_PROGRAMME
                        }
                        // The programme now playing is kept only when it equals an item already in
                        // the old list; otherwise no item is carried over.
                        val currentProgramme = playerDataViewModel.playingProgramme.value
                        val currentCacheItem = if (currentProgramme == null) {
                            null
                        } else if (oldList.any { old -> old == currentProgramme }) {
                            currentProgramme
                        } else {
                            null
                        }
                        // oldList is the instance held by the LiveData, so this clear empties the
                        // published list until it is reassigned.
                        oldList.clear()
                        if(currentCacheItem != null) {
                            // Putting the playing item back at index 0 keeps it first, ahead of
                            // the freshly loaded items added next.
                            oldList.add(0, currentCacheItem)
                        }
                        // Whether addAllWithDiff reports a change decides whether the LiveData is
                        // republished.
                        if (oldList.addAllWithDiff(newList)) {
                            isDiff = true
                        }
                        if (isDiff) {
                            mutableProgrammes.value = oldList
                        }
                        // Observers get the head of the list as the first programme to play, and
                        // only after the first load filled an empty list.
                        if (isEmptyList) {
                            setChanged()
                            if (oldList.size > 0) {
                                notifyObservers(oldList[0])
                            }
                        }
                    } else if (oldList.size == 0) {
                        notifyError()
                    }
                    isLoading = false
                }
            return
        } else if (channel.contentType == "TX-PS") {
            if (!programmes.value.isNullOrEmpty()) {
                Logger2.i(LOG_TAG, "loadMore: TX_PS already has subcontents")
                return
            }
            HttpClient.cmsApi.getTencentPsLong(
                region = Ai21Config.instant.region,
                userAgent = Ai21Config.instant.userAgent,
                start = ListSearchUtils.getStart(channel.channelId),
                end = ListSearchUtils.getEnd(channel.channelId),
                psId = channel.channelId,
                appVersion = Ai21Config.instant.appVersion
            )
                .let { TencentPsLongFlow(it, this) }
                .catch {
                    Logger2.e("PlayerProgrammeModel", "loadMore http error ${it.message}")
                    it.printStackTrace()
                    if (programmes.value.isNullOrEmpty()) {
                        notifyError()
                    }
                    isLoading = false
                }
                .collect {
                    val newList = filterProgrammes(it.data)
                    var isDiff = false
                    var oldList = programmes.value ?: playerProgrammeDiffList()
                    val isEmptyList = oldList.isEmpty()
                    Logger2.d(
                        "PlayerProgrammeModel",
                        "loaderMore httpDataSize: ${newList?.size} oldList.size ${oldList.size}"
                    )
                    if (!newList.isNullOrEmpty()) {
                        newList.forEach { item ->
                            item.isAI = false
                            item.type = PlayerProgrammeType.NOR_PROGRAMME
                        }
                        if (oldList.addAllWithDiff(newList)) {
                            isDiff = true
                        }
                        if (isDiff) {
                            mutableProgrammes.value = oldList
                        }
                        if (isEmptyList) {
                            setChanged()
                            if (oldList.size > 0) {
                                notifyObservers(oldList[0])
                            }
                        }
                        // This compares the filtered list size with PAGE_LIMIT, so filtering can
                        // end paging: 20 items returned with 3 filtered out leaves 17, which sets
                        // hasMore to false.
                        if (newList.size < PAGE_LIMIT) {
                            hasMore = false
                        } else {
                            pageIndex++
                        }
                    } else {
                        if (oldList.size == 0) {
                            notifyError()
                        }
                        hasMore = false
                    }
                    isLoading = false
                }
            return
        } else if (channel.contentType == "PS") {
            if (!programmes.value.isNullOrEmpty()) {
                Logger2.i(LOG_TAG, "loadMore: PS already has subcontents")
                return
            }
            // combine emits only after both requests have emitted, and the lambda passes on just
            // the getPsInfo response (t1) to NewTvPsLongFlow.
            HttpClient.cmsApi.getPsInfo(Ai21Config.instant.region,
                Ai21Config.instant.userAgent, channel.channelId
                , Ai21Config.instant.appVersion).combine(
                HttpClient.cmsApi.getPsContents(
                    region = Ai21Config.instant.region,
                    userAgent = Ai21Config.instant.userAgent,
                    start = ListSearchUtils.getStart(channel.channelId),
                    end = ListSearchUtils.getEnd(channel.channelId),
                    psId = channel.channelId,
                    appVersion = Ai21Config.instant.appVersion
                )
            ){ t1,t2->
                t1
            }.let { NewTvPsLongFlow(it, this) }
                .catch {
                    Logger2.e("PlayerProgrammeModel", "loadMore http error ${it.message}")
                    it.printStackTrace()
                    if (programmes.value.isNullOrEmpty()) {
                        notifyError()
                    }
                    isLoading = false
                }
                .collect {
                    val newList = filterProgrammes(it.data)
                    var isDiff = false
                    var oldList = programmes.value ?: playerProgrammeDiffList()
                    val isEmptyList = oldList.isEmpty()
                    Logger2.d(
                        "PlayerProgrammeModel",
                        "loaderMore httpDataSize: ${newList?.size} oldList.size ${oldList.size}"
                    )
                    if (!newList.isNullOrEmpty()) {
                        newList.forEach { item ->
                            item.isAI = false
                            item.type = PlayerProgrammeType.NOR_PROGRAMME
                        }
                        if (oldList.addAllWithDiff(newList)) {
                            isDiff = true
                        }
                        if (isDiff) {
                            mutableProgrammes.value = oldList
                        }
                        if (isEmptyList) {
                            setChanged()
                            if (oldList.size > 0) {
                                notifyObservers(oldList[0])
                            }
                        }
                        if (newList.size < PAGE_LIMIT) {
                            hasMore = false
                        } else {
                            pageIndex++
                        }
                    } else {
                        if (oldList.size == 0) {
                            notifyError()
                        }
                        hasMore = false
                    }
                    isLoading = false
                }
            return
        } else if(channel.contentType == "TX-LB") {
            if (!programmes.value.isNullOrEmpty()) {
                Logger2.i(LOG_TAG, "loadMore: TX-LB already has subcontents")
                return
            }
            HttpClient.cmsApi.getAlternateList(Ai21Config.instant.region, Ai21Config.instant.userAgent, channel.channelId)
                .let { AlternateListFlow(it, this) }
                .catch {
                    Logger2.e("PlayerProgrammeModel", "loadMore http error ${it.message}")
                    it.printStackTrace()
                    if (programmes.value.isNullOrEmpty()) {
                        notifyError()
                    }
                    isLoading = false
                }
                .collect {
                    // The raw response size, taken before filtering, drives the page check below:
                    // 20 returned with 3 filtered out still counts as a full page, so pageIndex is
                    // incremented.
                    val httpDataSize = it.data?.size ?:0;
                    val newList = filterProgrammes(it.data)
                    var isDiff = false
                    var oldList = programmes.value ?: playerProgrammeDiffList()
                    val isEmptyList = oldList.isEmpty()
                    Logger2.d(
                        "PlayerProgrammeModel",
                        "loaderMore httpDataSize: ${newList?.size} oldList.size ${oldList.size}"
                    )
                    if (!newList.isNullOrEmpty()) {
                        newList.forEach { item ->
                            item.isAI = false
                            item.type = PlayerProgrammeType.NOR_PROGRAMME
                        }
                        if (oldList.addAllWithDiff(newList)) {
                            isDiff = true
                        }
                        if (isDiff) {
                            mutableProgrammes.value = oldList
                        }
                        if (isEmptyList) {
                            setChanged()
                            val now = TimeHelper.currentTimeMillis()
                            // Select the programme that is playing at the current time
                            var selectIndex = ListSearchUtils.findIndexByTime(oldList, now, 0, oldList.size - 1)
                            // A negative index from the time search falls back to the first item.
                            if(selectIndex < 0){
                                selectIndex = 0
                            }
                            // The size check keeps an empty list from being indexed even after the
                            // fallback to 0.
                            if (oldList.size > 0) {
                                notifyObservers(oldList[selectIndex])
                            }
                        }
                        if (httpDataSize < PAGE_LIMIT) {
                            hasMore = false
                        } else {
                            pageIndex++
                        }
                    } else if (oldList.size == 0) {
                        notifyError()
                    }
                    isLoading = false
                }
            return
        } else if (channel.channelType == 3) {
            var lastcontentUuid = ""
            var lastEndTime = ""
            // With an empty list both cursor values stay as empty strings, so the first request
            // has no cursor.
            programmes.value?.takeIf {
                it.isNotEmpty()
            }?.let {
                lastcontentUuid = it[it.size - 1].contentUUID
                // The last start time is converted from milliseconds to seconds, for example
                // "1700000000000" becomes "1700000000"; a non-numeric value gives null, which
                // toString turns into the text "null".
                lastEndTime = (it[it.size - 1].startTime.toLongOrNull()?.div(1000)).toString()
            }
            HttpClient.txShufflingApi.getShuffling(
                channelCdeIds = channel.outTxChannelId,
                operatorPurpose = "cms_tencent",
                curPage = 1,
                pageSize = PAGE_LIMIT,
                lastcontentUuid = lastcontentUuid,
                lastEndTime = lastEndTime
            )
                .let { ShufflingFlow(it, this) }
                .catch {
                    Logger2.e(LOG_TAG, "loadMore http error ${it.message}")
                    it.printStackTrace()
                    if (programmes.value.isNullOrEmpty()) {
                        notifyError()
                    }
                    isLoading = false
                }
                .collect {
                    val httpDataSize = it.data?.size ?: 0;
                    val newList = filterProgrammes(it.data)
                    var isDiff = false
                    var oldList = programmes.value ?: playerProgrammeDiffList()
                    val isEmptyList = oldList.isEmpty()
                    Logger2.d(
                        LOG_TAG,
                        "loaderMore httpDataSize: ${newList?.size} oldList.size ${oldList.size}"
                    )
                    if (!newList.isNullOrEmpty()) {
                        newList.forEach { item ->
                            item.isAI = false
                            item.type = PlayerProgrammeType.NOR_PROGRAMME
                        }
                        if (oldList.addAllWithDiff(newList)) {
                            isDiff = true
                        }
                        if (isDiff) {
                            mutableProgrammes.value = oldList
                        }
                        if (isEmptyList) {
                            setChanged()
                            if (oldList.size > 0) {
                                notifyObservers(oldList[0])
                            }
                        }
                        if (httpDataSize < PAGE_LIMIT) {
                            hasMore = false
                        } else {
                            pageIndex++
                        }
                    } else {
                        if (oldList.size == 0) {
                            notifyError()
                        }
                    }
                    isLoading = false
                }
            return
        } else if (channel.channelType == 1 && channel.openType == 1) { //开放频道加载
            // Cancels any pending delayed reload, except when this call is itself running inside
            // that job, so the reload does not cancel itself.
            if (loadJob != currentCoroutineContext()[Job]) loadJob?.cancel()
            var lastProgram = programmes.value?.lastOrNull()
            // When the last programme ends more than 24 hours (86,400,000 ms) after the system
            // time, the request is skipped and retried in 60 seconds.
            if(lastProgram?.endTime.toLongTime() - (24 * 60 * 60 * 1000) > Ai21Config.instant.systemTime.invoke()){
                // Reset here because this early return skips the request, whose catch and collect
                // blocks would otherwise reset it.
                isLoading = false
                loadJob = scope.launch {
                    delay(60000)
                    loadMore()
                }
                return
            }
            HttpClient.cmsApi.getLivePrograms(
                Ai21Config.instant.region,
                Ai21Config.instant.userAgent,
                channel.channelId,
                Ai21Config.instant.appVersion
            )
                .let { CmsLiveFlow(it, this) }
                .catch {
                    Logger2.e(LOG_TAG, "loadMore http error ${it.message}")
                    it.printStackTrace()
                    if (programmes.value.isNullOrEmpty()) {
                        notifyError()
                    }
                    isLoading = false
                }
                .collect {
                    val newList = filterProgrammes(it.data)
                    var isDiff = false
                    var oldList = programmes.value ?: playerProgrammeDiffList()
                    val isEmptyList = oldList.isEmpty()
                    Logger2.d(
                        LOG_TAG,
                        "loaderMore httpDataSize: ${newList?.size} oldList.size ${oldList.size}"
                    )
                    if (!newList.isNullOrEmpty()) {
                        newList.forEach { item ->
                            item.isAI = false
                            item.type = PlayerProgrammeType.NOR_PROGRAMME
                        }
                        if (oldList.addAllWithDiff(newList)) {
                            isDiff = true
                        }
                        if (isDiff) {
                            mutableProgrammes.value = oldList
                        }
                        if (isEmptyList) {
                            setChanged()
                            if (oldList.size > 0) {
                                notifyObservers(oldList[0])
                            }
                        }
                    } else {
                        // An empty response reports an error only when nothing was loaded before,
                        // and hasMore is not touched.
                        if (oldList.isEmpty()) {
                            notifyError()
                        }
                    }
                    isLoading = false
                }
            // Scheduled after the request finishes, so open channels keep reloading every 60
            // seconds for as long as the scope lives.
            loadJob = scope.launch {
                loadMoreLater()
            }
        } else {
            // The remaining channels use the recommend service, which pages by offset: pageIndex 2
            // gives startRank 40 with pageSize 20.
            HttpClient.ai21BigDataApi.getRecommend(
                region = Ai21Config.instant.region,
                userAgent = Ai21Config.instant.userAgent,
                appVersion = Ai21Config.instant.appVersion,
                model = Ai21Config.instant.model,
                planSetId = "all_item_type",
                contentUuid = channel.channelId,
                channelType = channel.channelType.toString(),
                startRank = pageIndex * PAGE_LIMIT,
                pageSize = PAGE_LIMIT,
                baseurl = BootGuide.getBaseUrl("AI_CLOSE_LIVE")
            )
                .catch {
                    Logger2.e(LOG_TAG, "loadMore http error ${it.message}")
                    it.printStackTrace()
                    if (programmes.value.isNullOrEmpty()) {
                        notifyError()
                    }
                    isLoading = false
                }
                .collect {
                    var isDiff = false
                    var oldList = programmes.value ?: playerProgrammeDiffList()
                    val httpDataSize = it.data ?: listOf()
                    Logger2.d(
                        LOG_TAG,
                        "loaderMore httpDataSize:  ${httpDataSize.size} oldList.size ${oldList.size} error:${it.errorCode}"
                    )
                    val isEmptyList = oldList.isEmpty()
                    // Any errorCode other than the string "200" is a failure; it reports an error
                    // only for an empty list and leaves hasMore and pageIndex unchanged.
                    if (it.errorCode != "200") {
                        if (oldList.size == 0) {
                            notifyError()
                        }
                        isLoading = false
                    } else {
                        if (httpDataSize.isNotEmpty()) {
                            // Recommended items are marked as AI items, unlike every other branch,
                            // and are changed before filtering, so filtered items are changed too.
                            httpDataSize.forEach { item ->
                                item.isAI = true
                                item.type = PlayerProgrammeType.NOR_PROGRAMME
                                // The vipFlag values are remapped as the server sends them: "5" to
                                // "1", "6" to "3", "7" to "4", and any other value, including
                                // null, to "0".
                                item.vipFlag = when (item.vipFlag) {
                                    "5" -> "1"
                                    "6" -> "3"
                                    "7" -> "4"
                                    else -> "0"
                                }
                                // Items from a channel of type 1 get openChannelModel 0, and all
                                // others get -1.
                                item.openChannelModel = if (channel.channelType == 1) {
                                    0
                                } else {
                                    -1
                                }
                            }

                            val newList = filterProgrammes(httpDataSize)
                            Logger2.d(
                                LOG_TAG,
                                "loaderMore 过滤之后剩余newListSize: ${newList?.size} "
                            )
                            // The non-null assertion throws if filterProgrammes returns null for
                            // this non-empty input.
                            if (oldList.addAllWithDiff(newList!!)) {
                                isDiff = true
                            }
                            if (isDiff) {
                                mutableProgrammes.value = oldList
                            }

                            if (isEmptyList) {
                                setChanged()
                                if (oldList.size > 0) {
                                    notifyObservers(oldList[0])
                                }
                            }
                            // The page check uses the raw response size, so a full page of 20
                            // continues paging even when filtering removes items.
                            if (httpDataSize.size < PAGE_LIMIT) {
                                hasMore = false
                            } else {
                                pageIndex++
                            }
                        } else {
                            if (oldList.size == 0) {
                                notifyError()
                            }
                            hasMore = false
                        }
                        isLoading = false
                    }
                }
            // Closed channels of type 1 (openType 0) also reload 60 seconds after each recommend
            // request, replacing any pending reload.
            if (channel.channelType == 1 && channel.openType == 0) {
                loadJob?.cancel()
                loadJob = scope.launch {
                    loadMoreLater()
                }
            }
        }
    }
    /**
     * Waits 60 seconds and then calls loadMore again, which may schedule the next reload, so the
     * chain continues for as long as the scope lives.
     */
    private suspend fun loadMoreLater(){
        delay(60000)
        loadMore()
    }
}
