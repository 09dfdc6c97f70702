/*
 * Holds the player screen's state and publishes it as LiveData: the channel list, the playing
 * programme, playback options, pay prompts, and the previous and recommend lists. Channel
 * selection runs from getChannelList to changeChannel to changeProgramme, which publishes
 * playingProgramme. getPlayerModel creates one PlayerProgrammeModel per channel id on first use
 * and keeps it in channelModels. saveHistory records the last normal programme and position per
 * channel, and changeChannel can replay them when that channel is chosen again. Network loads run
 * in viewModelScope, and the previous and related jobs are cancelled before each relaunch so that
 * only the newest request keeps running.
 */
package com.garrora.ai21.player.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrora.ai21.Ai21Config
import com.garrora.ai21.bean.Ai21PayBean
import com.garrora.ai21.bean.Channel
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.PlayerProgrammeType
import com.garrora.ai21.bean.QRCodeEntity
import com.garrora.ai21.ktx.vipLevelOf
import com.garrora.ai21.net.HttpClient
import com.garrora.ai21.player.PlayDir
import com.garrora.ai21.player.ProgrammeType
import com.garrora.ai21.player.repository.UserCenterRepository
import com.garrora.ai21.utils.DefinitionData
import com.garrora.ai21.utils.ListSearchUtils
import com.renrofen.aitv2.globel.Logger2
import com.garrora.ai21.utils.ProgrammeMapper
import com.garrora.ai21.utils.setPref
import com.renrofen.TimeUtils2 as TimeUtils
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import java.util.Observable
import java.util.Observer

class PlayerDataViewModel : ViewModel() {
    companion object {
        const val TAG = "PlayerDataViewModel"
        /**
         * Both ad types are written to Ai21PayBean.adType by updatePayBean, picked by the bean's
         * isNewTvAd flag.
         */
        const val AD_TYPE_NEWTV = "JUMP_MEMBER_CENTER_AD_TYPE_NEWTV"
        const val AD_TYPE_TX = "JUMP_MEMBER_CENTER_AD_TYPE_TX"
    }

    /**
     * Holds the normal programme that was playing when a PREVIOUS_PROGRAMME started.
     * playNextProgramme continues from it, so the normal list resumes after the previous item
     * ends.
     */
    private var previousProgramme: PlayerProgramme? = null

    private val userCenterRepository = UserCenterRepository()

    val channelIdLive = MutableLiveData<String>()

    private val mutablePlayingProgramme = MutableLiveData<PlayerProgramme>()
    val playingProgramme: LiveData<PlayerProgramme>
        get() = mutablePlayingProgramme

    /**
     * Written only by updateCurrentChannel. While it is empty, findCurrentChannel returns null.
     */
    var currentChannelId: String = ""
        private set
    /**
     * Index of currentChannelId in the channel list. It follows the playing channel, while
     * selectedIndexData follows the list selection.
     */
    private val channelIndexLive = MutableLiveData<Int>()
    val channelIndexData: LiveData<Int>
        get() = channelIndexLive
    /**
     * Channel objects in this list are changed in place (subscribeStatus), and then the same list
     * is assigned back so that observers are notified again.
     */
    internal val channelListLive = MutableLiveData<List<Channel>>()
    val channelListData: LiveData<List<Channel>>
        get() = channelListLive
    private val speedLive = MutableLiveData<Float>()
    val speedData: LiveData<Float>
        get() = speedLive
    private val definitionLive = MutableLiveData<DefinitionData>()
    val definitionData: LiveData<DefinitionData>
        get() = definitionLive
    private val payLive = MutableLiveData<Ai21PayBean>()
    val payData: LiveData<Ai21PayBean>
        get() = payLive
    private val payAdLive = MutableLiveData<Ai21PayBean>()
    val payAdData: LiveData<Ai21PayBean>
        get() = payAdLive
    private val loginRequiredLive = MutableLiveData<Boolean>()
    val loginRequiredData: LiveData<Boolean>
        get() = loginRequiredLive
    /**
     * One instance is changed and re-published, so definitionData observers always get this same
     * object.
     */
    private val definitionInfo = DefinitionData()
    /**
     * Per-channel programme models keyed by channel id. Entries are added only by getPlayerModel.
     */
    private val channelModels = linkedMapOf<String, PlayerProgrammeModel>()

    /**
     * Last normal programme per channel id. saveHistory writes it, and changeChannel reads it when
     * useHistory is true.
     */
    private val historyProgrammes = linkedMapOf<String, PlayerProgramme>()

    /**
     * Playback position saved with historyProgrammes under the same channel id. It is copied into
     * historyPosition before a history replay.
     */
    private val historyPositions = linkedMapOf<String, Long>()

    private val programmeListLive = MutableLiveData<List<PlayerProgramme>>()
    val programmeListData: LiveData<List<PlayerProgramme>>
        get() = programmeListLive

    internal val previousListLive = MutableLiveData<List<PlayerProgramme>>()
    val previousListData: LiveData<List<PlayerProgramme>>
        get() = previousListLive

    internal val recommendListLive = MutableLiveData<List<PlayerProgramme>>()
    val recommendListData: LiveData<List<PlayerProgramme>>
        get() = recommendListLive


    var pageIndexes = mutableListOf<Int>()


    private val titleLive = MutableLiveData<String>()
    val titleData: LiveData<String>
        get() = titleLive
    private val definitionNameLive = MutableLiveData<String>()
    val definitionNameData: LiveData<String>
        get() = definitionNameLive
    private val proportionLive = MutableLiveData<Int>()
    val proportionData: LiveData<Int>
        get() = proportionLive

    /**
     * selected channel index
     */
    private val selectedIndexLive = MutableLiveData<Int>()
    /**
     * Set through setSelectedIndex and updateSelectedIndex. selectedChannel and checkLoadMore read
     * it to pick the channel.
     */
    val selectedIndexData: LiveData<Int>
        get() = selectedIndexLive

    private val qrCodeLive = MutableLiveData<QRCodeEntity>()
    val qrCodeData: LiveData<QRCodeEntity>
        get() = qrCodeLive

    /**
     * These backing lists are cleared and refilled in place and then posted, so observers hold the
     * same instance that later changes.
     */
    var programmeList = mutableListOf<PlayerProgramme>()
    var previousList = mutableListOf<PlayerProgramme>()
    var recommendList = mutableListOf<PlayerProgramme>()

    // The seek bar's recommend list: the positions shown, reported as item shows while the list
    // holds focus.
    private val recommendShowPositions = mutableListOf<Int>()
    private var recommendListFocused = false

    /**
     * Returns the live list, not a copy. Callers add and remove positions in it directly.
     */
    fun recommendShowPositions(): MutableList<Int> = recommendShowPositions

    fun isRecommendListFocused(): Boolean = recommendListFocused

    fun setRecommendListFocused(focused: Boolean) {
        recommendListFocused = focused
    }

    // The seek bar's previous list: shown, and holding focus.
    var previousShowing = false
        private set
    private var previousListFocused = false

    fun setPreviousShowing(showing: Boolean) {
        previousShowing = showing
    }

    fun isPreviousListFocused(): Boolean = previousListFocused

    fun setPreviousListFocused(focused: Boolean) {
        previousListFocused = focused
    }

    // A live channel's recommendations are programmes with a start time (the time-listed style).
    fun isRecommendStyle2(): Boolean =
        recommendListData.value?.firstOrNull()?.startTime?.isNotEmpty() == true

    // The player reports a finished seek, which lets the seek bar take the OK key again.
    private val seekCompletedLive = MutableLiveData<Boolean>()
    val seekCompleted: LiveData<Boolean>
        get() = seekCompletedLive

    /**
     * postValue lets the player report from any thread. Each call posts true again, even if the
     * value is already true.
     */
    fun notifySeekCompleted() {
        seekCompletedLive.postValue(true)
    }

    // The id of the programme after the playing one in its channel's list, or "".
    val nextProgrammeId: String
        get() {
            // Example: programmes [A, B, C] with B playing gives index 1 and returns C's
            // contentId. With C playing, getOrNull(3) is null and "" is returned. Reading this can
            // create and init a model through getPlayerModel.
            val playing = playingProgramme.value ?: return ""
            val programmes = getPlayerModel(playing.channelId).programmes.value ?: return ""
            val index = programmes.indexOf(playing)
            if (index < 0) return ""
            return programmes.getOrNull(index + 1)?.contentId ?: ""
        }

    /**
     * Kept so that loadPreviousList and loadRelatedRecommend can cancel the running load before
     * they start another.
     */
    var previousListJob: Job? = null
    var relatedJob: Job? = null

    /**
     * Reset to false at the start of every loadRelatedRecommend.
     */
    var hasRelatedRecommend = false

    var trySeeEnded: Boolean = false

    var isLoadingMore = false

    var isLiveSeek = false

    /**
     * Set through setPreview and cleared by resetPlayState when the programme changes. saveHistory
     * skips saving while it is true.
     */
    var isPreview = false
        private set
    var previewPosition: Long = 0
        private set
    var tencentVideoInfo: KttvNetVideoInfo? = null
        private set

    /**
     * Set by getChannelList to the index of the chosen default channel.
     */
    var selectedChannelIndex: Int = 0


    /**
     * Creates and inits a model on first request. findChannel may return null here if the channel
     * list has no such id. An existing model whose programmes are null or empty has initData
     * called again on each request, so callers can use this to retry an empty channel.
     */
    fun getPlayerModel(channelId: String): PlayerProgrammeModel {
        var model = channelModels[channelId]
        if (model == null) {
            Logger2.i(TAG, "getPlayerModel init channelId $channelId")
            model = PlayerProgrammeModel(findChannel(channelId), this)
            model.initData()
            channelModels[channelId] = model
        } else {
            if (model.programmes.value.isNullOrEmpty()) {
                Logger2.i(TAG, "getProgrammeModel size == 0 channelId $channelId")
                model.initData()
            }
        }
        return model
    }


    fun getProgrammesLive(channelId: String): LiveData<DiffArrayList<PlayerProgramme>>? {
        return getPlayerModel(channelId).programmes
    }

    /**
     * Any exception goes to the handler and is only printed. A null result leaves the earlier QR
     * code in place.
     */
    fun getQrCode() {
        val pre =
            CoroutineExceptionHandler { _, exception ->
                exception.printStackTrace()
            }
        viewModelScope.launch(pre) {
            val result = userCenterRepository.getCCTVSubscribeQrCode()
            if (null != result) {
                qrCodeLive.value = result
            }
        }
    }

    fun loadRelatedRecommend(playerProgramme: PlayerProgramme) {
        hasRelatedRecommend = false
        // The old job is cancelled first, so an earlier loader cannot keep running beside the new
        // one.
        relatedJob?.cancel()
        relatedJob = viewModelScope.launch {
            RelatedRecommendListLoader(this@PlayerDataViewModel, playerProgramme).execute()
        }
    }

    /**
     * An empty programSetId clears the recommend list without a request. A flow error is printed
     * and also clears it. Otherwise each emission goes to RelatedRecommendCollector, with
     * nearPages passed through.
     */
    internal suspend fun getRelatedRecommendPage(
        playerProgramme: PlayerProgramme,
        programSetId: String,
        nearPages: Boolean
    ) {
        if (programSetId.isEmpty()) {
            clearRecommendList()
            return
        }
        HttpClient.cmsApi
            .getRelatedRecommendPage(
                Ai21Config.instant.region,
                Ai21Config.instant.userAgent,
                programSetId,
                Ai21Config.instant.appVersion
            )
            .catch {
                it.printStackTrace()
                clearRecommendList()
            }
            .collect(RelatedRecommendCollector(this, playerProgramme, nearPages))
    }

    /**
     * Assigns value directly, so it must be called on the main thread.
     */
    fun notifyLoginRequired() {
        loginRequiredLive.value = true
    }

    /**
     * Returns without publishing when nothing is playing or the playing channel is not in the
     * list. A free channel builds the bean from the playing programme's content fields. Any other
     * channel builds it from the channel itself, with empty programme-level fields. isAd picks
     * which LiveData receives the bean.
     */
    fun updatePayBean(trySeeEnd: Boolean, newTvAd: Boolean, isAd: Boolean = false) {
        val playerProgramme = mutablePlayingProgramme.value ?: return
        val channel = findChannel(playerProgramme.channelId) ?: return

        val payBean: Ai21PayBean
        if (channel.isFree) {
            payBean = Ai21PayBean()
            payBean.contentId = playerProgramme.programSetId
            payBean.contentUUID = playerProgramme.programSetUuid
            payBean.contentType = playerProgramme.contentType
            payBean.vipProductId = playerProgramme.vipProductId
            payBean.title = ""
            payBean.MAMID = playerProgramme.MAMID
            payBean.vipFlag = playerProgramme.vipFlag
            payBean.contentLevel = playerProgramme.contentVideoType
            payBean.payStatus = playerProgramme.payStatus
            payBean.cInjectId = playerProgramme.cInjectId
            payBean.isTrySeeEnd = trySeeEnd
            payBean.isNewTvAd = newTvAd
            if (isAd) payBean.adType = if (payBean.isNewTvAd) AD_TYPE_NEWTV else AD_TYPE_TX
        } else {
            payBean = Ai21PayBean()
            payBean.contentId = channel.channelId
            payBean.contentUUID = channel.channelId
            payBean.contentType = channel.contentType
            payBean.vipProductId = channel.vipProductId
            payBean.title = channel.channelName
            payBean.MAMID = ""
            payBean.verticalImage = channel.img
            // Maps the level to a flag string. For example, level 5 or 6 gives "3", 7 gives "4",
            // and 0 or any other level gives "0".
            val vipLevel = vipLevelOf(channel.vipFlag)
            payBean.vipFlag = when (vipLevel) {
                0 -> "0"
                5, 6 -> "3"
                7 -> "4"
                else -> "0"
            }
            payBean.contentLevel = ""
            payBean.payStatus = ""
            payBean.cInjectId = ""
            payBean.isTrySeeEnd = trySeeEnd
            payBean.isNewTvAd = newTvAd
            if (isAd) payBean.adType = if (payBean.isNewTvAd) AD_TYPE_NEWTV else AD_TYPE_TX
        }

        // Ad prompts and normal pay prompts go to separate observers, so both can be handled on
        // their own.
        if (isAd) {
            payAdLive.value = payBean
        } else {
            payLive.value = payBean
        }
    }

    /**
     * The local subscribeStatus changes only after the repository call returns. If the call
     * throws, the handler skips both the flag change and the re-notify.
     */
    fun addSubscribeChannel(channelId: String) {
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
        }) {
            userCenterRepository.addSubscribeChannel(channelId)
            channelListLive.value?.firstOrNull { it.channelId == channelId }?.subscribeStatus = true
            channelListLive.value = channelListLive.value
        }

    }

    /**
     * An empty id returns at once. Only channels with openType 1 and a non-negative position pass
     * the time to their model, so for example -1 is ignored.
     */
    fun changeLivePosition(channelId: String, position: Long) {
        Logger2.d(TAG, "changeLivePosition $channelId $position")
        if (channelId.isEmpty()) {
            return
        }
        findChannel(channelId)?.let {
            if (it.openType == 1 && position >= 0) {
                getPlayerModel(channelId).setOpenChannelTime(position)
            }
        }

    }

    fun changeProgramme(playerProgramme: PlayerProgramme, autoPlay: Boolean) {
        Logger2.d(TAG, "changeProgramme: $playerProgramme")
        // The normal programme is remembered only when switching from a normal one to a previous
        // one, so chains of previous items keep the first normal programme.
        if (playerProgramme.type == PlayerProgrammeType.PREVIOUS_PROGRAMME) {
            mutablePlayingProgramme.value?.let {
                if (it.type == PlayerProgrammeType.NOR_PROGRAMME) {
                    previousProgramme = it
                }
            }
        }

        // Equality decides this, so re-sending the same programme keeps the preview flags and
        // video info.
        if (mutablePlayingProgramme.value != playerProgramme) {
            resetPlayState()
        }

        if (
            playerProgramme.type == PlayerProgrammeType.PREVIOUS_PROGRAMME ||
            playerProgramme.type == PlayerProgrammeType.NOR_PROGRAMME
        ) {
            findChannel(playerProgramme.channelId)?.let {
                playerProgramme.section_name = it.channelName
                // These fields are filled only when the channel is in the list. section_sort is
                // the channel's list index as text.
                playerProgramme.section_sort = channelListData.value?.indexOf(it)?.toString() ?: "0"

                if (playerProgramme.type == PlayerProgrammeType.NOR_PROGRAMME) {
                    // module_sort is 1-based. Index 2 gives "3", a programme not in the list (-1)
                    // gives "0", and a null list gives "1".
                    playerProgramme.module_sort =
                        (getPlayerModel(it.channelId).programmes.value?.indexOf(playerProgramme)
                            ?: 0).plus(1).toString()
                } else {
                    playerProgramme.module_sort = ""
                }
            }

            // One of two fixed labels, picked by autoPlay.
            playerProgramme.playMethod = if (autoPlay) "自动" else "手动"
        }

        // The current channel is updated before publishing, so playingProgramme observers already
        // see the matching currentChannelId and channel index.
        updateCurrentChannel(playerProgramme.channelId)
        mutablePlayingProgramme.setValueSafely(playerProgramme)
    }

    /**
     * Skips the my-cctv channel and channels with channelType 1 and openType 1. Otherwise it loads
     * more when fewer than 10 items are left from this one to the end. Example: size 30 and index
     * 22 give 8, so loadMore runs.
     */
    fun checkLoadMore(program: PlayerProgramme) {
        if (selectedChannel()?.actionType == "OPEN_AI_MYCCTVCHANNEL") {
            Logger2.i(TAG, "checkLoadMore: my cctv channel do not need")
            return
        }
        if (selectedChannel()?.channelType == 1 && selectedChannel()?.openType == 1) {
            Logger2.i(TAG, "checkLoadMore: open channel cms model do not need")
            return
        }

        val channelId = selectedChannel()?.channelId ?: return
        val model = getPlayerModel(channelId)
        val programmes = model.programmes.value ?: return
        val programmeIndex = programmes.indexOf(program)
        // If the programme is missing, indexOf gives -1 and restCount becomes size + 1, so loading
        // starts only for lists with fewer than 9 items.
        val restCount = programmes.size - programmeIndex
        if (restCount < 10) {
            viewModelScope.launch { model.loadMore() }
        }
    }

    /**
     * The request runs in the background. The local flag is cleared and observers re-notified at
     * once, whatever the request's outcome.
     */
    fun deleteSubscribeChannel(channelId: String) {
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
        }) {
            userCenterRepository.deleteSubscribeChannel(channelId)
        }
        channelListLive.value?.firstOrNull { it.channelId == channelId }?.subscribeStatus = false
        channelListLive.value = channelListLive.value
    }

    /**
     * Finds the current channel's index and steps by one without wrapping. Example: with 5
     * channels and the current one at index 4, NEXT tries index 5, finds nothing and returns
     * false. fromUser is passed on as useHistory.
     */
    fun playAdjacentChannel(dir: PlayDir, fromUser: Boolean, autoPlay: Boolean): Boolean {
        val channels = channelListLive.value ?: return false
        val index = channels.indexOfFirst { it.channelId == currentChannelId }
        if (index == -1) {
            return false
        }
        val newIndex = index + if (dir == PlayDir.PRE) -1 else +1
        return channels.getOrNull(newIndex)?.let {
            changeChannel(it.channelId, fromUser, autoPlay)
            true
        } ?: false
    }

    /**
     * Moves the list selection to the playing channel. Nothing changes if either the list or the
     * current channel is missing.
     */
    fun updateSelectedIndex() {
        val channels = channelListLive.value ?: return
        val current = findCurrentChannel() ?: return
        setSelectedIndex(channels.indexOf(current))
    }

    fun playNextProgramme(): Boolean {
        // While a previous item plays, the next programme is found from the remembered normal one,
        // so playback resumes in the normal list.
        val memProgramme =
            if (mutablePlayingProgramme.value?.type == PlayerProgrammeType.PREVIOUS_PROGRAMME)
                previousProgramme
            else
                mutablePlayingProgramme.value

        memProgramme?.let {
            val model = getPlayerModel(it.channelId)
            val programmes = model.programmes.value
            if (programmes != null) {
                val memIndex = programmes.indexOf(it)

                // Prefetch uses the same fewer-than-10 rule as checkLoadMore, except for the
                // my-cctv channel. It also runs when the programme is missing and memIndex is -1.
                if (selectedChannel()?.actionType != "OPEN_AI_MYCCTVCHANNEL" && programmes.size - memIndex < 10) {
                    viewModelScope.launch { model.loadMore() }
                }
                if (memIndex != -1) {
                    val nextProgramme = programmes.getOrNull(memIndex + 1)
                    if (nextProgramme != null) {
                        changeProgramme(nextProgramme, true)
                        return true
                    }
                }
            }
        }
        // At the end of this channel's list, or when no programme is known, playback moves to the
        // next channel. This returns false on the last channel.
        return playAdjacentChannel(PlayDir.NEXT, true, true)
    }

    /**
     * When logged in, only channels in the returned id list are set to subscribed, and the others
     * keep their flag. A null or empty result changes nothing. When logged out, every flag is
     * cleared.
     */
    fun refreshChannelsSubscribe(isLogin: Boolean) {
        Logger2.i(TAG, "refreshChannelsSubscribe: ")
        val channels = channelListLive.value
        if (channels.isNullOrEmpty()) {
            Logger2.i(TAG, "refreshChannelsSubscribe: no channel list")
            return
        }
        if (isLogin) {
            viewModelScope.launch {
                val result = userCenterRepository.refreshChannelsSubscribe()
                if (result.isNullOrEmpty()) {
                    Logger2.i(TAG, "refreshChannelsSubscribe onSuccess: list is null")
                    return@launch
                }
                channelListLive.value?.forEach {
                    if (result.contains(it.channelId)) {
                        it.subscribeStatus = true
                    }
                }
                channelListLive.value = channelListLive.value
            }
        } else {
            channelListLive.value?.forEach {
                it.subscribeStatus = false
            }
            channelListLive.value = channelListLive.value
        }
    }

    fun setSelectedIndex(selectedIndex: Int) {
        selectedIndexLive.setValueSafely(selectedIndex)
    }

    /**
     * Linear scans that return the first match, or null when the list is not loaded.
     */
    fun findMyCctvChannel(): Channel? {
        return channelListLive.value?.firstOrNull { it.actionType == "OPEN_AI_MYCCTVCHANNEL" }
    }

    fun findChannel(channelId: String): Channel? {
        return channelListLive.value?.firstOrNull { it.channelId == channelId }
    }

    /**
     * Only NOR_PROGRAMME items outside preview are saved. A later save for the same channel
     * replaces the earlier one.
     */
    fun saveHistory(historyProgramme: PlayerProgramme?, currentPosition: Long) {
        if (historyProgramme != null && historyProgramme.type == PlayerProgrammeType.NOR_PROGRAMME && !isPreview) {
            val channelId = historyProgramme.channelId
            Logger2.d(TAG, "save history channel:$channelId position:$currentPosition")
            historyProgrammes[channelId] = historyProgramme
            historyPositions[channelId] = currentPosition
        }
    }

    fun getChannelList(defaultChannelId: String?) {
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
            channelListLive.value = emptyList()
        }) {
            val result = userCenterRepository.getChannelList(this)
            if (!result.isNullOrEmpty()) {
                // Default order: the requested id, then the first OPEN_AI_RECOMMEND channel, then
                // the first channel that is not my-cctv, then the first item. Example: with no id
                // match and no recommend channel, [myCctv, news] picks news.
                val defaultChannel = result.firstOrNull { it.channelId == defaultChannelId }
                    ?: result.firstOrNull { it.actionType == "OPEN_AI_RECOMMEND" }
                    ?: result.firstOrNull { it.actionType != "OPEN_AI_MYCCTVCHANNEL" }
                    ?: result[0]
                selectedChannelIndex = result.indexOf(defaultChannel)
                // The list is published before changeChannel, because changeChannel reaches
                // findChannel through getPlayerModel, and findChannel reads channelListLive.
                channelListLive.value = result
                setSelectedIndex(selectedChannelIndex)
                // useHistory is true here, so a saved programme for the default channel is
                // preferred if it is still in its list.
                changeChannel(defaultChannel.channelId, true, true)
            } else {
                // Both an empty result and an exception leave an empty list, so observers can tell
                // a finished load from no load.
                channelListLive.value = emptyList()
            }
        }
    }

    /**
     * Speed is persisted under "SPEED" and published. setSkip below only persists.
     */
    fun setSpeed(speed: Float) {
        setPref("SPEED", speed)
        speedLive.setValueSafely(speed)
    }

    fun setSkip(skip: Int) {
        setPref("skip", skip)
    }

    /**
     * Returns null when nothing is selected, when the index is negative, or when it is past the
     * end of the list.
     */
    fun selectedChannel(): Channel? {
        val index = selectedIndexData.value ?: return null
        if (index < 0) {
            return null
        }
        return channelListLive.value?.getOrNull(index)
    }

    fun findCurrentChannel(): Channel? {
        if (currentChannelId.isEmpty()) {
            return null
        }
        return channelListLive.value?.firstOrNull { it.channelId == currentChannelId }
    }

    /**
     * The shared definitionInfo is updated and re-published. An st of 8 switches on preview.
     */
    fun setTencentVideoInfo(videoInfo: KttvNetVideoInfo) {
        tencentVideoInfo = videoInfo
        definitionInfo.setVideoInfo(videoInfo)
        definitionLive.value = definitionInfo
        if (videoInfo.st == 8) {
            Logger2.i(TAG, "setTencentVideoInfo try see")
            setPreview(
                true,
                if (previewPosition > 0) previewPosition.coerceAtMost(videoInfo.prePlayTime.toLong())
                else videoInfo.prePlayTime.toLong()
            )
        }
    }

    fun setPreview(isPreview: Boolean, previewPosition: Long) {
        this.isPreview = isPreview
        this.previewPosition = previewPosition
    }

    /**
     * Picks what to play: the saved history programme if useHistory is true and it is still in the
     * list, then for TX-LB channels the programme found by current time, then the first item. If
     * none of these exists, it plays a LOADING placeholder and waits for the model.
     */
    private fun changeChannel(channelId: String, useHistory: Boolean, autoPlay: Boolean) {
        Logger2.d(TAG, "changeChannel: $channelId")

        val channelModel = getPlayerModel(channelId)
        // A non-null but empty list skips every branch and reaches the placeholder path.
        val playList = channelModel.programmes.value
        //如果有播放列表直接播放第一个
        if (playList != null) {
            if (useHistory) {
                //播放历史记录
                val programme = historyProgrammes[channelId]
                if (programme != null) {
                    if (playList.contains(programme)) {
                        Logger2.d(TAG, "playHistory")
                        historyPositions[channelId]?.let {
                            programme.historyPosition = it
                        }
                        changeProgramme(programme, autoPlay)
                        return
                    }
                }
            }

            val channel = findChannel(channelId)
            if (channel?.contentType == "TX-LB") {
                //播放当前时间的节目
                val position = ListSearchUtils.findIndexByTime(
                    playList,
                    TimeUtils.currentTimeMillis(),
                    0,
                    playList.size - 1
                )
                val playBean = playList.getOrNull(position)
                if (playBean != null) {
                    Logger2.d(TAG, "playFirst===$position")
                    changeProgramme(playBean, autoPlay)
                    return
                }
            }

            val playBean = playList.getOrNull(0)
            if (playBean != null) {
                Logger2.d(TAG, "playFirst")
                changeProgramme(playBean, autoPlay)
                return
            }
        }

        updateCurrentChannel(channelId)
        // The placeholder is published through changeProgramme, so the UI shows the channel as
        // loading until the model notifies.
        val fakeProgramme = PlayerProgramme.get(channelId, PlayerProgrammeType.LOADING)
        changeProgramme(fakeProgramme, autoPlay)
        // A one-shot observer plays the model's programme only if this channel is still current. A
        // later channel change therefore ignores a late result.
        channelModel.addObserver(
            object : Observer {
                override fun update(observable: Observable, arg: Any) {
                    Logger2.d(TAG, "changeChannel update")
                    (arg as? PlayerProgramme)?.let {
                        Logger2.d(
                            TAG,
                            "playObserver currentPlayingChannelId:$currentChannelId channelId:${it.channelId}"
                        )
                        if (currentChannelId == it.channelId) {
                            //仍为当前频道则执行播放
                            changeProgramme(it, autoPlay)
                        }
                    }
                    // The observer removes itself after its first notification, even when arg is
                    // not a programme or the channel has changed.
                    observable.deleteObserver(this)
                }
            }
        )
        Logger2.d(TAG, "changeChannel end")
    }

    /**
     * Called only when the programme changes. The definition name and proportion become null, but
     * definitionInfo itself keeps its state.
     */
    private fun resetPlayState() {
        isPreview = false
        previewPosition = 0
        tencentVideoInfo = null
        definitionNameLive.value = null
        proportionLive.value = null
    }

    /**
     * The index is updated only when the channel is in the list. Otherwise channelIndexData keeps
     * its old value.
     */
    private fun updateCurrentChannel(channelId: String) {
        currentChannelId = channelId
        val channels = channelListLive.value
        val current = findCurrentChannel()
        if (channels != null && current != null) {
            channelIndexLive.value = channels.indexOf(current)
        }
    }

    fun setTitle(title: String) {
        titleLive.value = title
    }

    /**
     * 获取尾播时间
     */
    fun getTailTime(): String {
        // Returns "" when nothing is playing.
        return mutablePlayingProgramme.value?.tailTime ?: ""
    }

    /**
     * This changes definitionInfo but does not re-post definitionLive. Only the name is published.
     */
    fun setDefinition(tag: String) {
        this.definitionInfo.setCurDefinition(tag)
        definitionNameLive.setValueSafely(tag)
    }

    fun setProportion(proportion: Int) {
        this.definitionInfo.setProportion(proportion)
        proportionLive.setValueSafely(proportion)
    }

    /**
     * Clears in place and assigns with value, so it needs the main thread. The two below use
     * postValue.
     */
    fun clearProgrammeList() {
        programmeList.clear()
        programmeListLive.value = programmeList
    }

    fun clearPreviousList() {
        previousList.clear()
        previousListLive.postValue(previousList)
    }

    fun clearRecommendList() {
        recommendList.clear()
        recommendListLive.postValue(recommendList)
    }

    internal suspend fun getVodRelatedOrBlockRecommendList(
        path: String,
        playerProgramme: PlayerProgramme,
        isVod: Boolean
    ) {
        // A linked map keeps the parameters in insertion order.
        val param = linkedMapOf<String, String?>()
        param["channelCode"] = Ai21Config.instant.userAgent //渠道号
        param["version"] = Ai21Config.instant.appVersion //版本号
        param["userid"] = Ai21Config.instant.getUserId()
        param["uuid"] = Ai21Config.instant.model
        param["field"] = "AI21"

        // Content parameters are sent only for VOD. Otherwise the personal-recommend setting is
        // sent.
        if (isVod) {
            param["videoType"] = playerProgramme.contentVideoType
            param["contentId"] = playerProgramme.programSetId
            param["contentType"] = convertContentType(playerProgramme.contentType)
        } else {
            param["isRecommend"] = Ai21Config.instant.isPersonalRecommend().toString()
        }

        param["size"] = "20"

        HttpClient.bigDataApi.relatedRecommend(path, param)
            .catch {
                it.printStackTrace()
                clearRecommendList()
            }.collect {
                // Null or empty data clears the list. Otherwise the list is rebuilt in place, with
                // each item converted against the playing programme, and then posted.
                if (it.data.isNullOrEmpty()) {
                    clearRecommendList()
                    return@collect
                }
                recommendList.clear()
                Logger2.d(TAG, "===遍历转换数据成playerProgram")
                val nodesItem = it.data!!
                nodesItem.forEach { subItem ->
                    recommendList.add(
                        ProgrammeMapper.convert(
                            playerProgramme,
                            subItem,
                            isVod
                        )
                    )
                }
                recommendListLive.postValue(recommendList)
            }
    }

    /**
     * Maps the two VOD types to their request codes and passes any other value through. For
     * example, NEWTV_VOD's value gives "PS".
     */
    fun convertContentType(contentType: String): String {
        Logger2.d(TAG, "====转换前的子节目contenttype==" + contentType)
        return when (contentType) {
            ProgrammeType.NEWTV_VOD.value -> "PS"
            ProgrammeType.TENCENT_VOD.value -> "TX-PS"
            else -> contentType
        }
    }

    //加载往期列表
    fun loadPreviousList(playerProgramme: PlayerProgramme) {
        // The old job is cancelled before any early return, so a stale load stops even when
        // nothing new starts.
        previousListJob?.cancel()
        val programSetId = playerProgramme.programSetId
        // With no set id, programmeList is cleared and no request is made.
        if (programSetId.isNullOrEmpty()) {
            Logger2.d(TAG, "获取往期列表数据..这里节目集/栏目id为空")
            clearProgrammeList()
            return
        }
        Logger2.d(
            TAG,
            "获取往期列表数据..这里节目集id==${playerProgramme.programSetId}==是否是电视栏目==${playerProgramme.isTX_TVColumn}"
        )
        // TV columns always go through the NewTv loader, whatever their contentType.
        if (playerProgramme.isTX_TVColumn) {
            loadNewTvPrevious(playerProgramme)
            return
        }
        val contentType = playerProgramme.contentType
        // An unknown content type clears programmeList instead of loading.
        when (contentType) {
            ProgrammeType.NEWTV_VOD.value -> loadNewTvPrevious(playerProgramme)
            ProgrammeType.TENCENT_VOD.value -> loadTencentVodPrevious(playerProgramme)
            ProgrammeType.TENCENT_RP.value -> loadRpPrevious(playerProgramme)
            else -> clearProgrammeList()
        }
    }

    private fun loadRpPrevious(playerProgramme: PlayerProgramme) {
        // Each loader stores its job in previousListJob, so the next loadPreviousList can cancel
        // it.
        previousListJob = viewModelScope.launch {
            getRpPreviousList(playerProgramme)
        }
        return
    }

    private fun loadNewTvPrevious(playerProgramme: PlayerProgramme) {
        previousListJob = viewModelScope.launch {
            NewTvPreviousListLoader(this@PlayerDataViewModel, playerProgramme).execute()
        }
    }

    private fun loadTencentVodPrevious(playerProgramme: PlayerProgramme) {
        previousListJob = viewModelScope.launch {
            getTencentVodPreviousList(playerProgramme)
        }
    }
}
