/*
 * Runs an incentive-ad flow on top of TencentPlayTask: construction marks the task as motivate,
 * binds null content to the ad cache and starts the ad request. When playVideo is called and the
 * inherited completed flag is set, the ids and names of the motivate ad spaces are sent to
 * CmsRequests.addDuration. An error code of "0" starts the incentive ad one second later with the
 * first rule; every other outcome calls onAdFailed.
 */
package com.renrofen.plugin.player.player.tencent

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.DefinitionConfig
import com.renrofen.cms.bean.ModelResult
import com.renrofen.log.TvLogHelper
import com.renrofen.MainThreadPoster
import com.renrofen.plugin.player.player.fast.IncentiveAdRequest
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.pub.ad.AdCacheManager
import com.renrofen.utils.JsonUtil

class IncentiveAdTask(
    view: NewTVLauncherPlayerView?,
    val request: IncentiveAdRequest
) : TencentPlayTask(view) {
    companion object{
        private const val TAG32 = "IncentiveAdTask"
    }
    /**
     * Runs after the superclass constructor, so playerView and the inherited fields are already
     * set.
     */
    init {
        isMotivate =  true
        reportPlay()
        requestAd()
    }

    private fun requestMotivate(){
        // Ids and names are joined with "-", e.g. ids 3 and 7 give "3-7"; a null or empty motivate
        // list sends empty strings.
        val ids = StringBuilder()
        val names = StringBuilder()
        adBean?.adspaces?.motivate?.forEach {
            if (ids.isEmpty()){
                ids.append(it.id)
            }else{
                ids.append("-").append(it.id)
            }
            if (names.isEmpty()){
                names.append(it.name)
            }else{
                names.append("-").append(it.name)
            }
        }

        val cmsResultCallback = object : CmsResultCallback {
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                TvLogHelper.error(TAG32,"code:$code,desc:$desc")
                request.onAdFailed()
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                TvLogHelper.error(TAG32,"result:$result")
                val modeResult = JsonUtil.fromJson<ModelResult<Any>>(result, ModelResult<Any>().javaClass)
                TvLogHelper.error(TAG32,"modeResult:${modeResult?.errorCode}")
                // Only the first motivate space's first rule is used, and it may be null when
                // either list is missing or empty.
                val motivate = adBean?.adspaces?.motivate?.getOrNull(0)
                val rule = motivate?.motivateRule?.getOrNull(0)
                if (modeResult?.errorCode == "0") {
                    // Delayed 1000 ms through the main-thread poster before the ad starts.
                    MainThreadPoster.getInstance().postDelayed({
                        request.startIncentiveAd(rule)
                    }, 1000)
                } else {
                    request.onAdFailed()
                }
            }
        }
        CmsRequests.addDuration(
            ids.toString(),
            names.toString(),
            cmsResultCallback
        )
    }

    /**
     * The config is ignored; without the completed flag the request is failed at once.
     */
    override  fun playVideo(config: DefinitionConfig?) {
        if (completed) {
            requestMotivate()
        } else {
            request.onAdFailed()
        }
    }

    /**
     * Does nothing when the view or its ad cache is missing.
     */
    override fun reportPlay() {
        AdCacheManager.getLazyInstance().getAdCacheFor(playerView?.context)?.bindContent(null)
    }
}
