package tv.newtv.cboxtv.focus

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Program
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil

/**
 * What a click on an ad does: the ad's event content (a Program as JSON) is opened through
 * JumpScreenUtils, and the ad's click (monitor) URLs are requested so the ad server counts the
 * click. Empty content opens nothing; empty URL lists report nothing.
 */
object AdClickDispatcher {

    private const val TAG = "AdClickDispatcher"

    /** Reports the click URLs only. */
    @JvmStatic
    fun dispatch(click: List<String>?) {
        reportClick(click)
    }

    /** Opens the event content, then reports the click URLs. */
    @JvmStatic
    fun dispatch(eventContent: String?, click: List<String>?) {
        open(eventContent)
        reportClick(click)
    }

    @JvmStatic
    fun dispatchClick(click: List<String>?) {
        reportClick(click)
    }

    @JvmStatic
    fun dispatchClick(eventContent: String?, click: List<String>?) {
        dispatch(eventContent, click)
    }

    @JvmStatic
    fun dispatchClickList(clickList: List<String>?) {
        reportClick(clickList)
    }

    /** Opens the program of the ad, then reports its track URLs. */
    @JvmStatic
    fun jump(programJson: String?, trackUrls: List<String>?) {
        open(programJson)
        reportTracks(trackUrls)
    }

    @JvmStatic
    fun reportTracks(trackUrls: List<String>?) {
        reportClick(trackUrls)
    }

    @JvmStatic
    fun reportClick(urls: List<String>?) {
        urls?.filter { it.isNotBlank() }?.forEach { url ->
            try {
                CmsRequests.getJson(url, object : CmsResultCallback {
                    override fun onCmsResult(result: String?, reqId: Long) {
                        TvLogHelper.debug(TAG, "click reported: $url")
                    }

                    override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                        TvLogHelper.error(TAG, "click report failed: $url code=$code desc=$desc")
                    }
                })
            } catch (e: Exception) {
                TvLogHelper.error(TAG, "click report failed: $url $e")
            }
        }
    }

    private fun open(eventContent: String?) {
        if (eventContent.isNullOrEmpty()) {
            return
        }
        val program = JsonUtil.fromJson(eventContent, Program::class.java)
        if (program == null) {
            TvLogHelper.error(TAG, "event content is not a program: $eventContent")
            return
        }
        JumpScreenUtils.jump(program)
    }
}
