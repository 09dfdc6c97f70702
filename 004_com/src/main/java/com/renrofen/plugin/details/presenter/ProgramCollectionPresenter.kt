/*
 * Turns a selected sub-content or a recommendation URL into CMS requests and reports the parsed
 * results to the ProgramSelectListener given at construction. dispatchSubContent chooses between
 * the content lookup and the Tencent program lookup, while loadContentDetail and loadTencentPs are
 * called directly. Each callback parses the JSON result string and calls the matching view method,
 * passing the original SubContent along so the view can relate the answer to its item.
 * getRecommend instead runs a synchronous page request in a coroutine and hands the first page's
 * programs to the view.
 */
package com.renrofen.plugin.details.presenter

import android.text.TextUtils
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentProgram
import com.renrofen.cms.bean.TencentPs
import com.renrofen.plugin.details.view.ProgramSelectListener
import com.renrofen.utils.JsonUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgramCollectionPresenter (private val view: ProgramSelectListener) {
    /**
     * Skips the request when the id is null or empty, so the view gets no callback.
     */
    private fun loadContent(contentId: String?, content: SubContent) {
        if (TextUtils.isEmpty(contentId)) {
            return
        }
        CmsRequests.getContent(contentId, true, object : CmsResultCallback {
            override fun onCmsResult(result: String?, cancelId: Long) {
                try {
                    val content2 = JsonUtil.fromJsonType<ModelResult<Content>>(result, ContentDataTypeToken().type)
                    // Only a result that parses, reports success and carries data reaches the
                    // view; a parse exception is caught below and only printed.
                    if(content2 != null && content2.isOk()){
                        val content3 = content2.data
                        if(content3 != null){
                            view.onContentSelected(content3, content)
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }

            }

            // CMS errors are ignored, so the view hears nothing when the request fails.
            override fun onCmsError(cancelId: Long, code: String?, desc: String?) {
            }

        })
    }

    fun loadContentDetail(contentId: String?, content: SubContent) {
        CmsRequests.getContent(contentId, true, object : CmsResultCallback {
            override fun onCmsResult(result: String?, cancelId: Long) {
                try {
                    val content2 = JsonUtil.fromJsonType<ModelResult<Content>>(result, ContentTypeToken().type)
                    // Same checks as loadContent, but the result is delivered as a click through
                    // onContentClicked.
                    if(content2 != null && content2.isOk()){
                        val content3 = content2.data
                        if(content3 != null){
                            view.onContentClicked(content3, content)
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }

            }

            override fun onCmsError(cancelId: Long, code: String?, desc: String?) {
            }

        })
    }

    private fun loadTencentProgram(programId: String?, content: SubContent) {
        CmsRequests.getTencentProgram(programId, object : CmsResultCallback {
            override fun onCmsResult(result: String?, cancelId: Long) {
                try {
                // There is no success check here: whatever the parser returns goes straight to the
                // view.
                val content2 = JsonUtil.fromJson<TencentProgram>(result, TencentProgram::class.java)
                view.onTencentProgramSelected(content2, content)
                } catch (e: Exception){
                    e.printStackTrace()
                }

            }

            override fun onCmsError(cancelId: Long, code: String?, desc: String?) {
            }

        })
    }

    fun loadTencentPs(psId: String?, subContent: SubContent) {
        CmsRequests.getTencentPs(psId, object : CmsResultCallback {
            override fun onCmsResult(result: String?, cancelId: Long) {
                try {
                val tencentPs = JsonUtil.fromJson<TencentPs>(result, TencentPs::class.java)
                view.onTencentPsSelected(tencentPs, subContent)
                }catch (e: Exception){
                    e.printStackTrace()
                }

            }

            override fun onCmsError(cancelId: Long, code: String?, desc: String?) {
            }

        })
    }
    fun dispatchSubContent(contentType: String?, content: SubContent) {
        // The first test reads the contentType argument, while the Tencent test reads the
        // SubContent's own contentType field. For example, argument "CG" loads by contentID
        // whatever the field holds; a null argument with field "TX-PG" loads by programId;
        // anything else falls back to contentID.
        if (TextUtils.equals(contentType, "CG")) {
            loadContent(content.contentID, content)
        } else if (TextUtils.equals("TX-CP", content.contentType) || TextUtils.equals(
                "TX-PG",
                content.contentType
            )) {
            loadTencentProgram(content.programId, content)
        } else {
            //其它视频
            loadContent(content.contentID, content)
        }
    }

    private suspend fun getPageContent(contentId: String?): ModelResult<List<Page>>? {
        // Runs the blocking page request on the Default dispatcher so the Main thread is not held
        // while it waits.
        return withContext(Dispatchers.Default) {
            CmsRequests.getPageSync(contentId)
        }
    }

    fun getRecommend(url: String, content: Content) {
        // An uncaught exception in this coroutine is logged by LoggingExceptionHandler rather than
        // going to the thread's default handler.
        MainScope().launch(LoggingExceptionHandler(CoroutineExceptionHandler)) {
            val recommendData = getPageContent(url)
            // A null or unsuccessful result leaves the view uncalled.
            if (recommendData != null && recommendData.isOk()) {
                withContext(Dispatchers.Main) {
                    // Only the first page's programs are sent. For example, data [pageA, pageB]
                    // gives pageA.programs, while an empty or null list gives
                    // onProgramsLoaded(null).
                    view.onProgramsLoaded(recommendData.data?.getOrNull(0)?.programs)
                }
            }
        }
    }
}
