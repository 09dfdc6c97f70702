/*
 * Requests related-content recommendations for a detail page and passes the parsed reply to a
 * RecommendListener. The request starts in the init block, so constructing an instance is enough
 * to send it. The callbacks read the listener property when they run, so replacing it before the
 * reply arrives redirects the result.
 */
package tv.newtv.cboxtv

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.libs.Constant
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.VersionUtils

open class RecommendController(val context: Context, var listener: RecommendListener,
                               val contentId: String, val contentType: String, val videoType: String){

    companion object {
        const val TAG = "RecommendController"
    }

    init {
        requestRelatedRecommend()
    }

    private fun requestRelatedRecommend() {
        CmsRequests.relatedRecommend(buildRequestParams(), object : CmsResultCallback {

            override fun onCmsResult(result: String?, id: Long) {

                // If parsing yields null, neither listener method is called.
                val data : SensorAutoData? = JsonUtil.fromJson(result, SensorAutoData::class.java)
                TvLogHelper.d(TAG, "modelResult = $data")
                data?.let {
                    listener.onRecommendResult(data)
                }
            }

            override fun onCmsError(errCode: Long, errMsg: String?, id: String?) {
                // Every CMS error goes to the same argument-less callback; the code and message
                // are not passed on.
                listener.onRecommendError()
            }
        })
    }

    /**
     * Asks for six items from the detailpage_related_recommend field for this content, tagged with
     * the app version and stored UUID. The UUID falls back to an empty string when none is saved.
     */
    private fun buildRequestParams() : HashMap<String, String>{
        val params = HashMap<String, String>()
        val version = VersionUtils.getAppVersion(context)
        params["version"] = version

        val uuid = StorageManager.getConfig().getString(Constant.UUID_KEY, "")
        params["uuid"] = uuid
        params["videoType"] = videoType
        params["field"] = "detailpage_related_recommend"
        params["size"] = "6"
        params["contentId"] = contentId
        params["contentType"] = contentType
        return params
    }
}
