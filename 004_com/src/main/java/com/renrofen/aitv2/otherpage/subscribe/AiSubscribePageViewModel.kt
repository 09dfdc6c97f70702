/*
 * Loads and caches the media lists for a subscribe page, and sends subscribe inserts and deletes
 * to AiSubscribePageRepository. Each remote call follows the same steps. The repository body is
 * fetched and parsed with Gson on Dispatchers.IO and retried on failure. The result is then
 * published to a LiveData, or null is published if the request fails. For hot medias,
 * currentBlockTitle and mediaCache are shared across calls, so cached blocks are shown without a
 * request and late responses for a block no longer selected are not shown.
 */
package com.renrofen.aitv2.otherpage.subscribe

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.bean.AiPage
import com.renrofen.aitv2.bean.AiPageBlock
import com.renrofen.aitv2.bean.BigDataMediasWrapper
import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.ktx.viewmodel.bodyToString
import com.renrofen.aitv2.room.Media
import com.renrofen.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen

/**
 * Every request is launched in the injected coroutineScope, so whoever owns that scope decides
 * when pending requests are cancelled.
 */
class AiSubscribePageViewModel(val coroutineScope: CoroutineScope) : ViewModel() {
    companion object {
        const val TAG = "AiSubscribePageViewModel"

        /**
         * getNormalMediaList publishes floor 1 to floorOneMediaList and floor 2 to
         * floorTwoMediaList; FLOOR_TYPE_NONE and any other value match neither.
         */
        const val FLOOR_TYPE_NONE = 0

        const val FLOOR_TYPE_ONE = 1

        const val FLOOR_TYPE_TWO = 2
    }

    /**
     * Holds the block whose medias hotMediaList shows; each response is checked against it before
     * being published.
     */
    var currentBlockTitle: String? = null

    val editMode = MutableLiveData<Boolean?>()

    val loading = MutableLiveData<Boolean>().apply {
        value = false
    }

    val pages = MutableLiveData<List<AiPageBlock>>()

    val hotMediaList = MutableLiveData<List<Media>>()

    // block title -> medias already loaded for that block
    val mediaCache = HashMap<String, ArrayList<Media>>()

    val floorOneMediaList = MutableLiveData<List<Media>>()

    val floorTwoMediaList = MutableLiveData<List<Media>>()

    /**
     * Launched without waiting, so the caller gets no result or error back.
     */
    fun insertMediaSubscribe(media: Media) {
        coroutineScope.launch {
            AiSubscribePageRepository.insertMediaSubscribe(media)
        }
    }

    fun deleteMediaSubscribe(media: Media) {
        coroutineScope.launch {
            AiSubscribePageRepository.deleteMediaSubscribe(media)
        }
    }

    fun getHotMediaList(aiPageBlock: AiPageBlock) {
        Logger2.instance.debug(TAG, "getHotMediaList: ")
        // Asking again for the block already shown does nothing, even while its request is still
        // in flight.
        if (currentBlockTitle == aiPageBlock.blockTitle) {
            Logger2.instance.info(TAG, "getHotMediaList: now is show this type")
            return
        }
        // Set before any loading starts, so a response for a block that was selected earlier is
        // later seen as stale.
        currentBlockTitle = aiPageBlock.blockTitle
        val cacheList = mediaCache[aiPageBlock.blockTitle]
        // An empty cached list counts as a miss, so that block is loaded again.
        if (cacheList?.isNotEmpty() == true){
            hotMediaList.value = cacheList
        } else {
            // Only blockType "8" with isAI 2 loads its medias from the first program's dataUrl;
            // other blocks build them locally.
            if (aiPageBlock.blockType == "8" && aiPageBlock.isAI == 2) {
                val dataUrl = aiPageBlock.programs?.getOrNull(0)?.dataUrl
                if (dataUrl == null) {
                    hotMediaList.value = null
                } else {
                    coroutineScope.launch {
                        flow {
                            val body = AiSubscribePageRepository.getHotMediaList(aiPageBlock.programs!![0].dataUrl)
                            emit(body)
                        }.map { body ->
                            val wrapper = GsonBuilder().registerTypeAdapterFactory(
                                KotlinAdapterFactory()
                            ).create().fromJson(body.bodyToString(), BigDataMediasWrapper::class.java)
                            // The fetch and this parse run on Dispatchers.IO. retryWhen restarts
                            // them while attempt is 0 or 1, so a failing call is tried three times
                            // before catch runs.
                            return@map wrapper
                        }.flowOn(Dispatchers.IO).retryWhen { _, attempt ->
                            return@retryWhen attempt < 2
                        }.catch {
                            it.printStackTrace()
                            // A failure clears the list only if this block is still the selected
                            // one.
                            if (currentBlockTitle == aiPageBlock.blockTitle) hotMediaList.value = null
                        }.collect { wrapper ->
                            mediaCache[aiPageBlock.blockTitle] = wrapper.data
                            // The cache is filled even if the user has moved on, so returning to
                            // this block later shows it without a request.
                            if (currentBlockTitle == aiPageBlock.blockTitle) hotMediaList.value = wrapper.data
                        }
                    }
                }
            } else {
                // Each program is turned into a Media in order; if programs is null the list is
                // empty but still published.
                val medias = ArrayList<Media>()
                aiPageBlock.programs?.let {
                    for (program in it) {
                        medias.add(program.transformToMedia())
                    }
                }
                hotMediaList.value = medias
            }
        }
    }

    fun getHotTypeList() {
        // Without an account id no request is made, and hotMediaList, not pages, is cleared.
        if (AiTVConfig.instant.accountId.isNullOrEmpty()) {
            hotMediaList.value = null
        } else {
            coroutineScope.launch {
                flow {
                    val body = AiSubscribePageRepository.getHotTypeList()
                    emit(body)
                }.map { body ->
                    val page = GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory())
                        .create().fromJson(body.bodyToString(), AiPage::class.java)
                    return@map page
                }.flowOn(Dispatchers.IO).retryWhen { _, attempt ->
                    return@retryWhen attempt < 2
                }.catch {
                    it.printStackTrace()
                    pages.value = null
                }.collect {
                    pages.value = it.data
                }
            }

        }
    }

    fun getNormalMediaList(floorType: Int) {
        // For an unknown floor type the request is still sent, but its result and any failure are
        // dropped because there is no LiveData to publish to.
        val mediaListLiveData = when (floorType) {
            FLOOR_TYPE_ONE -> floorOneMediaList
            FLOOR_TYPE_TWO -> floorTwoMediaList
            else -> null
        }
        coroutineScope.launch {
            flow {
                val body = AiSubscribePageRepository.getNormalMediaList(floorType)
                emit(body)
            }.map { body ->
                val wrapper = GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory())
                    .create().fromJson(body.bodyToString(), BigDataMediasWrapper::class.java)
                return@map wrapper
            }.flowOn(Dispatchers.IO).retryWhen { _, attempt -> attempt < 2 }.catch {
                mediaListLiveData?.value = null
            }.collect { wrapper ->
                mediaListLiveData?.value = wrapper.data
            }
        }
    }

}
