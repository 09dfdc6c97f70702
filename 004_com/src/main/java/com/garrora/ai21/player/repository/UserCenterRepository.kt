/*
 * Keeps a cached list of subscribed channel ids in step with the user-center service, and builds
 * the ordered channel list shown to the user. getChannelList starts the channel page request and
 * the subscription request together, stores the returned ids in subscribedIds, then passes both to
 * buildChannelList for ordering. addSubscribeChannel and deleteSubscribeChannel change that cache
 * and then upload the whole list. For this reason, getChannelList or refreshChannelsSubscribe
 * needs to fill the cache before channels are added or removed.
 */
package com.garrora.ai21.player.repository

import com.garrora.ai21.Ai21Config
import com.garrora.ai21.bean.Ai21SubscribeData
import com.garrora.ai21.bean.Channel
import com.garrora.ai21.bean.QRCodeEntity
import com.garrora.ai21.ktx.parseVipFlag
import com.garrora.ai21.net.HttpClient
import com.garrora.ai21.utils.DimenUtils
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.cms.BootGuide
import com.renrofen.libs.Libs
import com.renrofen.utils.SystemUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withContext

class UserCenterRepository {
    companion object {
        const val TAG = "UserCenterRepository"
    }

    /**
     * Null until subscriptions are fetched or a channel is first added. Every update sends this
     * whole list, so it stands for the full subscription set.
     */
    private var subscribedIds: MutableList<String>? = null

    /**
     * Orders channels as AI channel, recommend channel, subscribed, then unsubscribed. For
     * example, [A(ai), B, C, D] with subscribed ids [D] gives [A, D, B, C].
     */
    private fun buildChannelList(
        list: List<Channel>,
        subscribedChannelIds: List<String>?
    ): List<Channel> {
        val subscribedChannels = arrayListOf<Channel>()
        val unsubscribes = arrayListOf<Channel>()
        val newList = arrayListOf<Channel>()
        var aiChannel: Channel? = null
        var recommendChannel: Channel? = null
        // The two special channels get fixed negative ids and are placed first. They are added
        // even when the vip filter below would drop them.
        aiChannel = list.firstOrNull {
            it.actionType == "OPEN_AI_MYCCTVCHANNEL"
        }
        aiChannel?.channelId = "-100002"
        recommendChannel = list.firstOrNull { it.actionType == "OPEN_AI_RECOMMEND" }
        recommendChannel?.apply {
            channelType = 6
            channelId = "-100001"
        }
        // distinctBy keeps the first channel for each id. The filter keeps vip flags 0, 5 and 6,
        // and keeps 7 only for AI-CHANNEL content.
        list.distinctBy {
            it.channelId
        }.filter {
            val vipFlag = it.vipFlag.parseVipFlag()
            vipFlag == 0 || vipFlag == 5 || vipFlag == 6 || (vipFlag == 7 && it.contentType == "AI-CHANNEL")
        }.forEach {
            if (it.actionType != "OPEN_AI_MYCCTVCHANNEL" && it.actionType != "OPEN_AI_RECOMMEND") {
                if (subscribedChannelIds?.contains(it.channelId) == true) {
                    // This sets the flag on the caller's Channel object, and only ever to true.
                    // Unsubscribed channels keep whatever value they already had.
                    it.subscribeStatus = true
                    subscribedChannels.add(it)
                } else {
                    unsubscribes.add(it)
                }
            }
        }
        aiChannel?.let { newList.add(it) }
        recommendChannel?.let { newList.add(it) }
        newList.addAll(subscribedChannels)
        newList.addAll(unsubscribes)
        return newList
    }

    suspend fun addSubscribeChannel(channelId: String) {
        // The token is read on the IO dispatcher. An empty or null token ends the call before the
        // cache is touched.
        val token = withContext(Dispatchers.IO) {
            Ai21Config.instant.getToken()
        }
        if (token.isNullOrEmpty()) {
            Logger2.info(TAG, "addSubscribeChannel: has not login")
            return
        } else {
            if (subscribedIds != null) {
                subscribedIds!!.add(channelId)
            } else {
                subscribedIds = mutableListOf(channelId)
            }
        }
        // The full cached list is uploaded, not only the new id. A request error is logged and
        // swallowed, and the local change is not undone.
        HttpClient.userCenterApi.updateSubscribes(
            Authorization = "Bearer $token",
            ids = subscribedIds!!
        ).catch {
            Logger2.info(TAG, "addSubscribeChannel: ${it.message}")
        }.collect {
            Logger2.info(TAG, "addSubscribeChannel: $it")
        }
    }

    suspend fun deleteSubscribeChannel(channelId: String) {
        val token = withContext(Dispatchers.IO) {
            Ai21Config.instant.getToken()
        }
        if (token.isNullOrEmpty()) {
            Logger2.info(TAG, "deleteSubscribeChannel: has not login")
            return
        } else {
            // Nothing is sent when the id is absent from the cache, including when the cache has
            // not been loaded.
            if (subscribedIds.isNullOrEmpty() || !subscribedIds!!.contains(channelId)) {
                Logger2.info(TAG, "deleteSubscribeChannel: this channel has not subscribe")
                return
            }
            subscribedIds!!.remove(channelId)
        }
        HttpClient.userCenterApi.updateSubscribes(
            Authorization = "Bearer $token",
            ids = subscribedIds!!
        ).catch {
            Logger2.error(TAG, "deleteSubscribeChannel: ${it.message}")
        }.collect {
            Logger2.info(TAG, "deleteSubscribeChannel: $it")
        }
    }

    /**
     * Returns the last value the flow emits. Any error is ignored, leaving null. The width is 256
     * dp converted to pixels.
     */
    suspend fun getCCTVSubscribeQrCode(): QRCodeEntity? {
        var qrCode: QRCodeEntity? = null
        HttpClient.userCenterApi.getQrCode(
            model = Ai21Config.instant.model,
            userAgent = Ai21Config.instant.userAgent,
            width = DimenUtils.dp2px(256),
            uid = SystemUtils.getDeviceId(
                Libs.get().getContext()
            )
        ).catch { }
            .collect {
                qrCode = it
            }
        return qrCode
    }

    suspend fun getChannelList(scope: CoroutineScope): List<Channel>? {
        var channels: List<Channel>? = null
        val token = withContext(Dispatchers.IO) {
            Ai21Config.instant.getToken()
        }
        // This is started before either result is awaited, so both requests run in the caller's
        // scope. Failures here are not caught, so the await below rethrows them.
        val channelListDirect = scope.async {
            HttpClient.cmsApi.getChannelPages(
                Libs.get().getAppKey(), Libs.get().getChannelId(),
                BootGuide.getBaseUrl("AI21_CHANNEL_LIST_PAGE_ID"), SystemUtils.getVersionName(
                    Libs.get().getContext()
                )
            ).toList().firstOrNull()
        }
        // The subscription request runs alongside the channel page request
        val subscribeDirect = if (token.isNullOrEmpty()) {
            null
        } else {
            scope.async {
                try {
                    HttpClient.userCenterApi.getSubscribes(
                        "Bearer $token"
                    ).toList().firstOrNull()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed subscription request yields null, so every channel is listed as
                    // unsubscribed and the cached ids are kept instead of the whole call failing.
                    null
                }
            }
        }
        val channelsDir = channelListDirect.await()
        // Only the channels of the first page are used.
        channels = channelsDir?.data?.getOrNull(0)?.channels
        // This replaces the cached ids unless the request failed. It is null when there is no token.
        val subscribeData = subscribeDirect?.await()
        // The cache is written when no subscription request was made (cleared to null) or when the
        // request succeeded.
        if (subscribeDirect == null || subscribeData != null) {
            subscribedIds = subscribeData?.data?.toMutableList()
        }
        // A null or empty channel list is returned as-is, without ordering.
        if (channels.isNullOrEmpty()) {
            return channels
        }
        return buildChannelList(channels!!, subscribeData?.data)
    }

    suspend fun refreshChannelsSubscribe(): List<String>? {
        var subScribeIds: List<String>? = null
        val token = withContext(Dispatchers.IO) {
            Ai21Config.instant.getToken()
        }
        if (token.isNullOrEmpty()) {
            Logger2.info(TAG, "refreshChannelsSubscribe: has not login")
        } else {
            HttpClient.userCenterApi.getSubscribes(
                "Bearer $token"
            ).catch {
                // On error the caller receives an empty list, while the cached ids stay unchanged.
                // Without a token the result is null.
                subScribeIds = emptyList()
            }.collect {
                subscribedIds = it.data.toMutableList()
                subScribeIds = subscribedIds
            }
        }
        return subScribeIds
    }
}
