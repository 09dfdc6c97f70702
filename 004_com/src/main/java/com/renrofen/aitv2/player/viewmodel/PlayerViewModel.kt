/*
 * Holds the player screen's state as LiveData and keeps one MediaProgrammeModel per media id in a
 * map, creating each one lazily through getOrCreateMediaData. Switching media sets currentMediaId
 * first and then fetches or creates that media's model; a reused model has its play index cleared
 * and a CHANGE_MEDIA top fetch launched in viewModelScope. Media order and wraparound come from
 * the shared subscribe list in AiSubscribeListUtil. All state is tied to a page uuid: updateUuid
 * and clearResources reset every LiveData, empty the map and close the coroutine scope's job. The
 * `.value` setters used here must run on the main thread.
 */
package com.renrofen.aitv2.player.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renrofen.aitv2.bean.DiffArrayList
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventMediaChange
import java.io.Closeable
import kotlinx.coroutines.launch

class PlayerViewModel : ViewModel() {
    companion object {
        private const val TAG = "PlayerViewModel"
    }

    //region 提示Loading
    val loadingText = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()
    /**
     * Null means unset: clearResources writes null, and showPlayerLoading always writes a concrete
     * value.
     */
    val loadingCancelable = MutableLiveData<Boolean?>()
    //endregion

    //region 小提示
    val hintText = MutableLiveData<String>()
    /**
     * Null after clearResources, which observers can tell apart from an explicit false.
     */
    val hintVisible = MutableLiveData<Boolean?>()
    //endregion

    val resultFlag = MutableLiveData<Boolean?>()

    //媒资相关
    private val mediaDataMap = HashMap<String, MediaProgrammeModel>()

    //当前播放的媒资
    val currentMediaId = MutableLiveData<String?>()

    //节目播放方式
    val playerType = MutableLiveData<PlayerType?>()

    val childViewType = MutableLiveData<ShowChildViewType?>()

    val menuVisible = MutableLiveData<Boolean?>()

    val tipText = MutableLiveData<String>()

    val currentProgrammeLiveData = MutableLiveData<MediaProgramme?>()

    var contentTitle: String = ""
    var contentSubTitle: String = ""
    var contentId: String = ""
    var contentImage: String = ""
    var contentUrl: String = ""
    var contentCode: String = ""
    var contentTag: String = ""
    var contentPoster: String = ""
    var contentExtra: String = ""
    var programmeId: String = ""
    /**
     * An empty string means no page is bound; updateUuid and clearResources compare incoming uuids
     * against this.
     */
    var currentUuid: String = ""

    /**
     * 获取当前播放的位置
     */
    val currentIndex: Int
        get() = currentMediaId.value?.let { indexOfMedia(it) } ?: 0

    /**
     * 获取当前的媒资
     */
    val currentModel: MediaProgrammeModel?
        get() = currentMediaId.value?.let {
            // Reading this getter has side effects: it may create and initialise a model or launch
            // an INIT fetch.
            getOrCreateMediaData(it)
        }

    val currentProgramme: MediaProgramme?
        get() {
            val mediaId = currentMediaId.value ?: return null
            val mediaData = getOrCreateMediaData(mediaId)
            val playList = mediaData.playList.value ?: return null
            // A null playIndex becomes -1, so getOrNull yields null, as it does for any
            // out-of-range index.
            val index = mediaData.playIndex.value ?: -1
            return playList.getOrNull(index)
        }

    /**
     * 通过反射移除并关闭viewModelScope对应的Job
     */
    private fun hasPlay() {
        try {
            // PlayerViewModel is final, so its superclass is ViewModel, where the tag map field is
            // looked up.
            val t = javaClass.superclass

            val field = t.getDeclaredField("mBagOfTags")
            field.isAccessible = true

            val value = field.get(this) as? HashMap<Any?, Any?>
            if (value != null) {
                // Locks on the map object itself while removing the job entry.
                synchronized(value) {
                    val any = value.remove("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY") as? Closeable
                    any?.close()
                }
            }
        } catch (e: Exception) {
            // Any reflection failure is printed and swallowed, so clearResources still finishes
            // without the job being closed.
            e.printStackTrace()
        }

    }

    /**
     * The model is created before the checks below, so it exists even when the method returns
     * early.
     */
    suspend fun loopTop() {
        val mediaId = currentMediaId.value ?: return
        val mediaData = getOrCreateMediaData(mediaId)
        val media = findMedia(mediaId)
        if (playerType.value == PlayerType.COLUMN) {
            return
        }
        // A media id missing from the subscribe list gives a null mediaType, so it also returns
        // here.
        if (media?.mediaType != MediaType.NORMAL) {
            return
        }
        mediaData.getTop(GetTopType.LOOP) {
            // postValue is used because this callback may run off the main thread.
            currentProgrammeLiveData.postValue(it)
        }
    }

    fun onRightMenuClick(mediaId: String, mediaProgramme: MediaProgramme) {
        Logger2.d(TAG, "onRightMenuClick mediaId:$mediaId " )
        currentMediaId.value = mediaId
        val mediaData = getOrCreateMediaData(mediaId)
        val playList = mediaData.playList.value
        // indexOf gives -1 for a programme not in the list; 0 is used only when the list itself is
        // null.
        mediaData.changePlayIndex(playList?.indexOf(mediaProgramme) ?: 0)
    }


    fun switchMedia(dir: PlayDir): Boolean {
        val currentIndex = currentIndex
        // Wraps at both ends: with 5 items, NEXT from 4 gives 5 > 4, so 0; PRE from 0 gives -1, so
        // 4. With 0 items, NEXT from 0 gives 0.
        val listSize = (AiSubscribeListUtil.subscribeListLiveData?.value?.size ?: 0)
        val nextIndex = when (dir) {
            PlayDir.NEXT -> {
                (currentIndex + 1).let {
                    if (it > listSize - 1) 0 else it
                }
            }

            PlayDir.PRE -> {
                (currentIndex - 1).let {
                    if (it < 0) (listSize - 1) else it
                }
            }
        }

        // With one item or an empty list, nextIndex equals currentIndex, so nothing switches and
        // false is returned.
        if (nextIndex != currentIndex) {
            val playMedia = AiSubscribeListUtil.subscribeListLiveData?.value?.getOrNull(nextIndex)
                ?: return false

            val mediaId = playMedia.mediaId ?: return false

            currentMediaId.value = mediaId

            val flag = MediaLoadFlag()
            val mediaData = getOrCreateMediaData(mediaId, flag)

            // A newly created model loads through initData, so only a reused model is reset and
            // refetched, with its previous index passed along.
            if (!flag.isCreated()) {
                val oldIndex = mediaData.playIndex.value
                mediaData.changePlayIndex(null)
                viewModelScope.launch {
                    mediaData.getTop(GetTopType.CHANGE_MEDIA, oldIndex)
                }
            }
            SensorTrack.instant.track(TrackEventMediaChange())
            return true
        }

        return false
    }

    /**
     * Unlike switchMedia, this does not check that the media is present in the subscribe list.
     */
    fun playMedia(media: Media): Boolean {
        val mediaId = media.mediaId ?: return false
        currentMediaId.value = mediaId
        val flag = MediaLoadFlag()
        val mediaData = getOrCreateMediaData(mediaId, flag)

        if (!flag.isCreated()) {
            val oldIndex = mediaData.playIndex.value
            mediaData.changePlayIndex(null)
            viewModelScope.launch {
                mediaData.getTop(GetTopType.CHANGE_MEDIA, oldIndex)
            }
        }
        SensorTrack.instant.track(TrackEventMediaChange())
        return true
    }

    fun isCurrentReady(): Boolean {
        val mediaId = currentMediaId.value
        if (mediaId != null) {
            // The result comes from playNextProgramme on the current model, which is created first
            // if it is missing.
            val modelReady = getOrCreateMediaData(mediaId).playNextProgramme()
            return modelReady
        }
        return false
    }

    fun removeMediaData(mediaId: String) {
        if (mediaDataMap[mediaId] != null) {
            mediaDataMap.remove(mediaId)
        }
    }

    //region 页面信息释放
    fun updateUuid(uuid: String) {
        // The first uuid is only stored. A different later uuid clears everything, with
        // checkCurrent false because the new uuid never matches currentUuid.
        if (currentUuid.isNotEmpty() && currentUuid != uuid) {
            clearResources(uuid, false)
        }
        currentUuid = uuid
    }

    /**
     * 展示小提示
     * @param show 是否显示小提示
     * @param text 小提示文字
     */
    fun showHintView(show: Boolean = true, text: String = "") {
        Logger2.d(TAG, "showHintView show $show text $text")
        hintText.value = text
        hintVisible.value = show
        //显示小提示时关闭Loading
        if (show) {
            showPlayerLoading(false)
        }
    }

    /**
     * 清空所有内容
     */
    fun clearResources(uuid: String, checkCurrent: Boolean = true) {
        // By default a caller holding a stale uuid cannot clear state that belongs to the current
        // page.
        if (checkCurrent && uuid != currentUuid) {
            Logger2.w(TAG, "clearResources uuid must same")
            return
        }
        Logger2.d(TAG, "clearResources")
        loadingText.value = ""
        loading.value = false
        loadingCancelable.value = null
        hintText.value = ""
        hintVisible.value = null
        mediaDataMap.clear()
        currentMediaId.value = null
        playerType.value = null
        // Reset to NONE rather than null, unlike the other nullable flags.
        childViewType.value = ShowChildViewType.NONE
        menuVisible.value = null
        resultFlag.value = null
        tipText.value = ""
        currentProgrammeLiveData.value = null
        currentUuid = ""
        PlayerCacheHolder.clear()
        // The job is closed last, after the models that captured viewModelScope have been dropped
        // from the map.
        hasPlay()
    }

    /**
     * 是否显示播放器Loading
     * @param isLoading 是否播放Loading
     * @param text Loading文字
     * @param cancelable 是否关闭播放器
     */
    fun showPlayerLoading(isLoading: Boolean, text: String = "", cancelable: Boolean = true) {
        Logger2.d(TAG, "showPlayerLoading $isLoading $text $cancelable")
        loading.value = isLoading
        loadingCancelable.value = cancelable
        loadingText.value = text
    }

    /**
     * 根据MediaId查找Media
     */
    fun findMedia(mediaId: String): Media? {
        return AiSubscribeListUtil.subscribeListLiveData?.value?.find { it.mediaId == mediaId }
    }

    /**
     * 获取Index上的Media
     */
    fun getMediaAt(index: Int): Media? {
        return AiSubscribeListUtil.subscribeListLiveData?.value?.getOrNull(index)
    }

    /**
     * 根据mediaId获取媒资数据，没有就新建
     */
    @Synchronized
    fun getOrCreateMediaData(
        mediaId: String,
        loadFlag: MediaLoadFlag? = null,
        mediaProgramme: MediaProgramme? = null
    ): MediaProgrammeModel {
        // @Synchronized serialises the map lookup and insertion when this is called from several
        // threads.
        val mediaData = mediaDataMap[mediaId]
        return if (mediaData == null) {
            Logger2.d(
                "PlayerViewModel",
                "getMediaData init mediaId $mediaId playerType ${playerType.value}"
            )
            // A model's player type is fixed when it is created; when none is set yet, NOR is
            // used.
            val type = playerType.value ?: PlayerType.NOR
            val result = MediaProgrammeModel(mediaId, type, viewModelScope, this, mediaProgramme)
            mediaDataMap[mediaId] = result
            result.initData()
            // Tells callers such as switchMedia and playMedia that the model is new, so they skip
            // the CHANGE_MEDIA reload.
            loadFlag?.setCreated(true)
            result
        } else {
            // An existing model whose list is null or empty gets an INIT fetch, but only in NOR
            // mode, and one is launched on every call while the list stays empty.
            if ((mediaData.playList.value?.size ?: 0) <= 0) {
                Logger2.d("PlayerViewModel", "getMediaData size == 0 playerType ${playerType.value}")
                if (playerType.value == PlayerType.NOR) {
                    viewModelScope.launch { mediaData.getTop(GetTopType.INIT) }
                }
            }
            mediaData
        }
    }

    //endregion

    /**
     * 获取当前点播ID的位置
     */
    fun indexOfMedia(mediaId: String): Int {
        return (AiSubscribeListUtil.subscribeListLiveData?.value?.indexOfFirst {
            it.mediaId == mediaId
        } ?: 0).coerceAtLeast(0)
    }

    /**
     * 获取播放列表
     */
    fun getMediaProgrammes(mediaId: String): LiveData<DiffArrayList<MediaProgramme>> {
        // Asking for a list can create and start loading a model for this id.
        val mediaData = getOrCreateMediaData(mediaId)
        return mediaData.playList
    }
}
