/*
 * Loads the ad page shown on a content detail screen and passes it to an OperationPositionView.
 * getPage picks one of two sources by contentType. Portrait content types request the DETAIL_AD
 * portrait page with the item's recommendParams and convert it to Page objects. All other types
 * use a base URL looked up from BootGuide. Only successful, parsed replies reach the view; errors
 * and non-ok replies are dropped without notice.
 */
package com.renrofen.cms.contract

import android.text.TextUtils
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.PortraitPage
import com.renrofen.cms.utils.PortraitConverter
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.utils.fromJsonType

class OperationPositionPreSenterK(val view: OperationPositionView) : IOperationPositionPreSenterK {
    override fun getPage(content: Content?) {
        try {
            // Key prefixes depend on whether contentType contains TV or CG, checked in that order;
            // for example, contentType "TX-TV" with contentID "123" gives the first key
            // "detailAD-TV-contentId-123".
            var channelId1 = when {
                content?.contentType?.contains("TV") == true -> "detailAD-TV-contentId-"
                content?.contentType?.contains("CG") == true -> "detailAD-CG-contentId-"
                else -> "detailAD-contentId-"
            }
            val channelId2 = when {
                content?.contentType?.contains("TV") == true -> "detailAD-TV-videoType-"
                content?.contentType?.contains("CG") == true -> "detailAD-CG-videoType-"
                else -> "detailAD-videoType-"
            }
            // Lookup falls back from the content id key to the videoType key and then to the
            // catch-all 全部 key, stopping at the first non-empty URL. A null content still builds
            // keys, with the text null in place of the id.
            var baseUrl = BootGuide.getBaseUrl(channelId1 + content?.contentID)
            if (baseUrl.isEmpty()) {
                baseUrl = BootGuide.getBaseUrl(channelId2 + content?.videoType)
            }
            if (baseUrl.isEmpty()) {
                baseUrl = BootGuide.getBaseUrl("${channelId2}全部")
            }
            // These types take the portrait route even when a base URL was found, so the lookup
            // result above goes unused for them.
            if (TextUtils.equals(content?.contentType, "TX-PS") ||
                    TextUtils.equals(content?.contentType, "PS") ||
                    TextUtils.equals(content?.contentType, "TX-TV") ||
                    TextUtils.equals(content?.contentType, "TV") ||
                    TextUtils.equals(content?.contentType, "TX-CG") ||
                    TextUtils.equals(content?.contentType, "CG") ||
                    TextUtils.equals(content?.contentType, "CT")) {
                CmsRequests.getPortraitPage("DETAIL_AD", content?.recommendParams, object : CmsResultCallback {
                    override fun onCmsResult(data: String?, requestId: Long) {
                        val pageData: ModelResult<ArrayList<PortraitPage>>? = data.fromJsonType<ModelResult<ArrayList<PortraitPage>>>(object : TypeToken<ModelResult<ArrayList<PortraitPage>>>() {

                        }.type)
                        if (pageData?.isOk == true) {
                            view.onPageDataResult(PortraitConverter.exchangePortraitPageListSyncPageList(pageData.data))
                        }
                    }

                    override fun onCmsError(requestId: Long, code: String?, message: String?) {

                    }

                })
            } else {
                // With no base URL from any of the three keys, no request is made and the view is
                // never called.
                if (baseUrl.isNullOrEmpty()) {
                    return
                }
                CmsRequests.getPage(baseUrl, object : CmsResultCallback {
                    override fun onCmsResult(data: String?, requestId: Long) {
                        val pageData: ModelResult<ArrayList<Page>>? = data.fromJsonType<ModelResult<ArrayList<Page>>>(object : TypeToken<ModelResult<ArrayList<Page>>>() {

                        }.type)
                        if (pageData?.isOk == true) {
                            view.onPageDataResult(pageData.data)
                        }
                    }

                    override fun onCmsError(requestId: Long, code: String?, message: String?) {

                    }

                })
            }
        } catch (e: Exception) {
            // Any exception while building the keys or starting a request is only printed, and the
            // view gets no result.
            e.printStackTrace()
        }
    }
}
