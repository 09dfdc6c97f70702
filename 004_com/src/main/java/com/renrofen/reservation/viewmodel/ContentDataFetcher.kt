/*
 * Refreshes a Content object with CMS data chosen by its contentType and reports the outcome
 * through callbacks that always run on the Main dispatcher. fetchContentData checks the id and
 * type, then switches to IO. There it calls one of three fetch helpers, each of which turns a
 * thrown exception into null. For the listed types, the fetched fields are copied into the
 * caller's Content by a converter. The converters change and return that same instance, so whoever
 * holds originalContent sees the new values.
 */
package com.renrofen.reservation.viewmodel

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.TencentPs
import com.renrofen.log.Logger2.TvLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 内容数据获取类，负责获取和转换各种类型的内容数据
 */
object ContentDataFetcher {
    
    private const val TAG = "ContentDataFetcher"
    
    /**
     * 将获取到的Content字段写入原始Content
     */
    private fun convertContentToContent(original: Content, content: Content?): Content? {
        // Writes into original itself; when content is null, all four fields become null rather
        // than keeping their old values.
        return original.apply {
            contentID = content?.contentID
            title = content?.title
            hImage = content?.hImage
            vImage = content?.vImage
        }
    }

    /**
     * 将RaceContent字段写入原始Content
     */
    private fun convertRaceContentToContent(original: Content, content: RaceContent): Content? {
        TvLogHelper.debug(TAG, "convertRaceContentToContent raceContent = $content")
        return original.apply {
            // contentId maps to contentID; besides title and images, contentType, videoType and
            // videoClass are replaced too.
            contentID = content.contentId
            title = content.title
            contentType = content.contentType
            vImage = content.vImage
            hImage = content.hImage
            videoType = content.videoType
            videoClass = content.videoClass
        }
    }

    /**
     * 将TencentPs字段写入原始Content
     */
    private fun convertTencentPsToContent(original: Content, tencentPs: TencentPs): Content? {
        // A missing payload returns null, which fetchContentData reports as CONVERSION_ERROR.
        if (tencentPs.data == null) return null
        TvLogHelper.debug(TAG, "convertTencentPsToContent tencentPs = $tencentPs")
        val entry = tencentPs.data
        return original.apply {
            // seriessubId becomes contentID, typeName becomes videoType, subType becomes
            // videoClass, and newPicVt/newPicHz supply the vertical and horizontal images.
            contentID = entry.seriessubId
            title = entry.title
            subTitle = entry.subTitle
            contentType = entry.contentType
            vImage = entry.newPicVt
            hImage = entry.newPicHz
            videoType = entry.typeName
            videoClass = entry.subType
        }
    }

    /**
     * 挂起函数，获取PS内容
     */
    private suspend fun fetchPsContent(contentId: String): ModelResult<Content>? {
        try {
            // Any exception is logged and becomes null, so a thrown request reaches the caller as
            // onError(null, null), the same as a missing response.
            return CmsRequests.getSuspendContent(contentId)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "fetchPsContent error: ${e.message}")
        }
        return null
    }

    /**
     * 挂起函数，获取CT内容
     */
    private suspend fun fetchRaceContent(contentId: String): ModelResult<RaceContent>? {
        try {
            // Same pattern: a failure here yields null, and the CT branch then calls onError with
            // a null code and message.
            return CmsRequests.getNewTvCtInfoSuspend(contentId)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "fetchRaceContent error: ${e.message}")
        }
        return null
    }

    /**
     * 挂起函数，获取Tencent PS内容
     */
    private suspend fun fetchTxPsContent(contentId: String): TencentPs? {
        try {
            // A null return here is reported by the caller as NO_DATA rather than as an exception.
            return CmsRequests.getTencentPsSuspend(contentId)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "fetchTxPsContent error: ${e.message}")
        }
        return null
    }

    /**
     * 获取内容数据
     * @param originalContent 原始内容数据
     * @param onSuccess 成功回调
     * @param onError 错误回调
     */
    suspend fun fetchContentData(
        originalContent: Content?,
        onSuccess: suspend (Content) -> Unit,
        onError: suspend (String?, String?) -> Unit
    ) {
        // A null input returns without calling either callback.
        if (originalContent == null) return
        // Null id or type becomes "", so one emptiness check covers both null and blank. For
        // example, contentID "123" with contentType null yields CONTENT_ID_OR_TYPE_EMPTY.
        val contentId = originalContent.contentID ?: ""
        val contentType = originalContent.contentType ?: ""
        
        if (contentId.isEmpty() || contentType.isEmpty()) {
            withContext(Dispatchers.Main) {
                onError("CONTENT_ID_OR_TYPE_EMPTY", "内容ID或类型为空")
            }
            return
        }
        
        try {
            // Requests run on IO, and each callback below is switched back to Main before it is
            // invoked.
            withContext(Dispatchers.IO) {
                // The type picks the request. TX-PS uses the Tencent request, and CT and TX-CT use
                // the CT request. The listed PS-family types and any type not listed use the PS
                // request.
                when (contentType) {
                    "TX-PS" -> {
                        val tencentPs = fetchTxPsContent(contentId)
                        TvLogHelper.debug(TAG,"fetchTxPsContent result: $tencentPs")
                            if (tencentPs != null) {
                                convertTencentPsToContent(originalContent, tencentPs)?.let {
                                    withContext(Dispatchers.Main) {
                                        onSuccess(it)
                                    }
                                } ?: run {
                                    withContext(Dispatchers.Main) {
                                        onError("CONVERSION_ERROR", "content == null")
                                    }
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    onError("NO_DATA", "获取TX-PS数据失败")
                                }
                            }

                    }
                    "CT", "TX-CT" -> {
                        val result = fetchRaceContent(contentId)
                        TvLogHelper.debug(TAG,"fetchRaceContent result: $result")
                        // Success needs both a non-null result and isOk; otherwise its error code
                        // and message are passed on as they are.
                        if (result != null && result.isOk) {
                            val commonContent =  result.data?.let { convertRaceContentToContent(originalContent, it) }
                            withContext(Dispatchers.Main) {
                                commonContent?.let { onSuccess(it) }
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                onError(result?.errorCode, result?.errorMessage)
                            }
                        }
                    }
                    "CG", "PS", "TV", "TX-CG", "TX-TV" -> {
                        val result = fetchPsContent(contentId)
                        TvLogHelper.debug(TAG,"fetchPsContent result: $result")
                        if (result != null && result.isOk) {
                            // Only contentID, title and the two images come from the PS response;
                            // every other field of originalContent keeps its value.
                            val commonContent =   convertContentToContent(originalContent, result.data)
                            withContext(Dispatchers.Main) {
                                commonContent?.let { onSuccess(it) }
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                onError(result?.errorCode,result?.errorMessage)
                            }
                        }
                    }
                    else -> {
                        // For types not listed, the fetched Content goes to onSuccess directly
                        // instead of being merged into originalContent, and no result is logged.
                        val result = fetchPsContent(contentId)
                        if (result != null && result.isOk) {
                            withContext(Dispatchers.Main) {
                                result.data?.let { onSuccess(it) }
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                onError(result?.errorCode,result?.errorMessage)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Also catches exceptions thrown by onSuccess or onError, because they run inside this
            // try block; these are reported through onError with code EXCEPTION.
            TvLogHelper.error(TAG, "fetchContentData error: ${e.message}")
            withContext(Dispatchers.Main) {
                onError("EXCEPTION", e.message)
            }
        }
    }
}
