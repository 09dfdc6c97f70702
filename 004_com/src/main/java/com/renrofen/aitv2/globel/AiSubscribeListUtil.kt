/*
 * Builds the app's subscription list by merging default subscriptions from the CMS with locally
 * stored media. On first load it fetches the province and the CMS defaults in parallel and stores
 * the defaults. It then maps the local media LiveData so that the defaults come first, followed by
 * local items with new mediaIds. Until a load runs, isSubscribedId and containsDefaultMediaId
 * return false. After clear, the next load fetches the defaults again. The helper methods add a
 * manager placeholder at the front of a list or a "more" placeholder at the end.
 */
package com.renrofen.aitv2.globel

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.bean.AiPageBlock
import com.renrofen.aitv2.bean.IpAddress
import com.renrofen.aitv2.bean.IpAddressWrapper
import com.renrofen.aitv2.media.MediaDataSourceSupport
import com.renrofen.aitv2.net.HttpClient
import com.renrofen.aitv2.net.awaitApiResponse
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.room.SubscriberSourceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 用于AiTV2,合并默认配置和用户配置订阅列表
 */
object AiSubscribeListUtil {
    private const val TAG = "AiSubscribeListUtil"

    /**
     * Set by each fresh load and read by mergeSubscribeList and containsDefaultMediaId; clear does
     * not reset it.
     */
    private var subscribeList: List<Media>? = null // 默认订阅列表，防止重复

    /**
     * While this is non-null, loadSubscribeListLiveData returns it without making any network
     * calls.
     */
    var subscribeListLiveData: LiveData<List<Media>>? = null // 获取到的订阅列表

    /**
     * The same placeholder instances are reused by every call to appendMoreEntry and
     * prependManagerEntry.
     */
    private val moreMedia = Media(subscriberSource = SubscriberSourceType.MORE)
    private val managerMedia = Media(subscriberSource = SubscriberSourceType.MANAGER)

    private suspend fun getDefaultSubscribe(scope: CoroutineScope): List<Media> {
        var list: List<Media> = ArrayList<Media>()

        // Both requests start at once on the caller's scope, so their wait times overlap before
        // either await.
        val deferredAddress = scope.async {
            awaitApiResponse { getProvinceAddress() }
        }
        val deferredCmsSubscribe = scope.async {
            awaitApiResponse { loadCmsSubscriberList() }
        }

        val addressResponse = deferredAddress.await()
        // Only a non-empty province is saved under "province_name"; a failed call or an empty
        // province publishes "全国" and saves nothing.
        if (addressResponse.isSuccess) {
            val province = addressResponse.data?.response?.province
            if (province?.isNotEmpty() == true) {
                GlobalConfig.mmkv
                        .encode("province_name", addressResponse.data?.response?.province)
                GlobalConfig.provinceLiveData.value = addressResponse.data?.response?.province
            } else {
                GlobalConfig.provinceLiveData.value = "全国"
            }
        } else {
            GlobalConfig.provinceLiveData.value = "全国"
        }
        Logger2.info(TAG, "getDefaultSubscriber: ${GlobalConfig.mmkv.decodeString("province_name", "全国")} " +
                " " +
                "${GlobalConfig.mmkv.decodeString("province_name")}"
        )

        // The CMS list replaces the empty default only when the call succeeds with a non-empty
        // body.
        val defaultCmsSubscribe = deferredCmsSubscribe.await()
        if (defaultCmsSubscribe.isSuccess && defaultCmsSubscribe.data?.isNotEmpty() == true) {
            list = defaultCmsSubscribe.data!!
        }
        return list
    }

    private suspend fun getProvinceAddress(): IpAddressWrapper {
        // Once a province is saved, a success wrapper is built locally and the IP lookup is
        // skipped.
        val province = GlobalConfig.mmkv.decodeString("province_name")
        return if (province?.isNotEmpty() == true) {
            IpAddressWrapper("1", "success", IpAddress(province = province))
        } else {
            HttpClient
                    .ipAddressApi
                    .getIpAddress()
        }
    }

    /**
     * Defaults keep their order at the front, and an item from list is added only if no default
     * has its mediaId. For example, defaults [A, B] and list [B, C] give [A, B, C]. Repeats within
     * list itself are kept.
     */
    private fun mergeSubscribeList(list: List<Media>): List<Media> {
        val result = ArrayList<Media>()
        result.addAll(subscribeList!!)
        list.forEach {
            for (element in subscribeList!!) {
                if (it.mediaId == element.mediaId) {
                    return@forEach
                }
            }
            result.add(it)
        }
        return result
    }

    private suspend fun loadCmsSubscriberList(): MutableList<Media> {
        val subscribeList = mutableListOf<Media>()
        val page = HttpClient
                .cmsApi
                .getCmsSubscriberList(AiTVConfig.instant.region, AiTVConfig.instant.sceneId, AiTVConfig.instant.cacheKey)
        // Only the programs of the first block are used; an errorCode other than "0" or empty data
        // gives an empty list.
        if (page.errorCode == "0" && page.data.isNotEmpty()) {
            val block = page.data[0]
            if (block.programs?.isNotEmpty() == true) {
                page.data[0].programs?.let { programs ->
                    for (aiPageProgram in programs) {
                        Logger2.debug(TAG, "loadCMSSubscriberList: $aiPageProgram")
                        subscribeList.add(aiPageProgram.transformToMedia())
                    }
                }
                // Keeps the first Media for each mediaId and preserves the original order.
                val removeDuplicateList = ArrayList<Media>()
                val mediaIdList = ArrayList<String>()
                for (media: Media in subscribeList) {
                    if (!mediaIdList.contains(media.mediaId)) {
                        mediaIdList.add(media.mediaId)
                        removeDuplicateList.add(media)
                    }
                }
                return removeDuplicateList
            }
        }
        return subscribeList
    }

    /**
     * 移除推荐和本地类型的条目，并在列表表头前面插入一个管理订阅占位 item
     */
    fun prependManagerEntry(list: List<Media>?): List<Media> {
        val result = ArrayList<Media>()
        if (list != null) {
            result.addAll(list)
        }
        // Removing through the iterator lets the list be filtered while it is being traversed.
        val iterator = result.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            if (element.mediaType == MediaType.RECOMMEND || element.mediaType == MediaType.LOCAL) {
                iterator.remove()
            }
        }
        // The manager entry is inserted after filtering, so it is first even when the input is
        // null or empty.
        result.add(0, managerMedia)
        return result
    }

    /**
     * 在列表末尾追加一个"更多"占位 item
     */
    fun appendMoreEntry(list: List<Media>?): List<Media> {
        val result = ArrayList<Media>()
        if (list != null) {
            result.addAll(list)
        }
        result.add(moreMedia)
        return result
    }
    fun clear() {
        Logger2.info(TAG, "clear: ")
        subscribeListLiveData = null
    }

    fun isSubscribed(media: Media): Boolean {
        return isSubscribedId(media.mediaId)
    }

    /**
     * Reads only the current LiveData value, so this is false before a load, after clear, or while
     * no value has been emitted.
     */
    fun isSubscribedId(mediaId: String): Boolean {
        subscribeListLiveData?.value?.let { list ->
            list.forEach {
                if (mediaId == it.mediaId) {
                    return true
                }
            }
        }
        return false
    }

    suspend fun loadSubscribeListLiveData(scope: CoroutineScope): LiveData<List<Media>> {
        if (subscribeListLiveData != null) {
            return subscribeListLiveData!!
        } else {
            // subscribeList is assigned before the map is built, so the merge lambda can read it.
            subscribeList = getDefaultSubscribe(scope)

            subscribeListLiveData = MediaDataSourceSupport.getInstance().getAllMediasLiveData().map { mergeSubscribeList(it) }

            return subscribeListLiveData!!
        }
    }

    /**
     * Compares against the CMS defaults only, not against the local media.
     */
    fun containsDefaultMediaId(mediaId:String):Boolean{
        if(subscribeList != null){
            subscribeList!!.forEach {
                if(mediaId == it.mediaId){
                    return true
                }
            }
        }
        return false
    }
}
