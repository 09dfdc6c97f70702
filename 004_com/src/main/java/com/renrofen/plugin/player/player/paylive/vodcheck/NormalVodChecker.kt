package com.renrofen.plugin.player.player.paylive.vodcheck

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.VideoDataStruct
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil

/**
 * The checker of the CMS's own programmes: it loads the programme's content and hands the
 * listener its play data (the content, its type and paid flag, which the player applies); a
 * programme the CMS does not have, or an empty id, fails the check.
 */
class NormalVodChecker(private val context: Context?, private val listener: VodCheckListener) : VodChecker {

    companion object {
        private const val TAG = "NormalVodChecker"
    }

    private var stopped = false
    private var checkSeq = 0

    override fun stop() {
        stopped = true
    }

    override fun checkVod(contentUUID: String?, seriesUUID: String?, isCarousel: Boolean,
                          siteSource: Boolean, fast: Boolean) {
        stopped = false
        val seq = ++checkSeq
        if (contentUUID.isNullOrEmpty()) {
            listener.onChkError("-1", "contentUUID is empty")
            return
        }
        CmsRequests.getContent(contentUUID, false, object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                if (stopped || seq != checkSeq) return
                val model: ModelResult<Content>? = JsonUtil.fromJsonType(result,
                        object : TypeToken<ModelResult<Content>>() {}.type)
                val content = model?.data
                if (content == null) {
                    listener.onChkError(model?.errorCode, model?.errorMessage)
                    return
                }
                val struct = VideoDataStruct()
                struct.content = content
                struct.contentType = content.contentType
                struct.vipFlag = content.vipFlag
                struct.isFast = fast
                struct.isAlternate = isCarousel
                listener.onVodchkResult(struct, contentUUID)
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                if (stopped || seq != checkSeq) return
                TvLogHelper.error(TAG, "checkVod $contentUUID: $code $desc")
                listener.onChkError(code, desc)
            }
        })
    }
}
