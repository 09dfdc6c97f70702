/*
 * Handles a report by fetching two entities concurrently, merging their lists, marking the first
 * block item as recommended and handing the result to the view. If the fetch fails, the exception
 * handler only logs it and the view gets no callback.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.Constant
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.utils.StringHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CCTVSpecialBlockTypePersenterK(view: ProgramCallback) : ReportCallback {
    val view = view

    class ExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.e("CCTVSpecialPersenterK", "exception->" + exception)
        }
    }

    val exceptionHandler:CoroutineExceptionHandler = ExceptionHandler(CoroutineExceptionHandler.Key)
    override fun onReport(uuid: String, index: Int, update: Boolean, url: String) {
        MainScope().launch(exceptionHandler) {
            // Both requests start before either is awaited, so they run concurrently.
            val deferred1 = async {UserCenterRequest.getCctvSpecial(uuid)}
            val deferred2 = async {UserCenterRequest.getBlockCctvSpecialById(url)}
            val cctvSpecialEntity = deferred1.await()
            val blockCCTVSpecialEntity = deferred2.await()
            // index of the first block item, marked as recommended
            var recommendIndex = 0;

            val contents = ArrayList<TencentSubContent>()
            if (cctvSpecialEntity.data?.list != null) {
                contents.addAll(cctvSpecialEntity.data!!.list)
                // If the first list is missing, the index stays 0 and the first block item still
                // gets the mark.
                recommendIndex = contents.size;
            }
            if (blockCCTVSpecialEntity.data != null) {
                contents.addAll(blockCCTVSpecialEntity.data!!)
            }
            val blockParam = StringHelper.parseQueryParams(url);
            if (blockParam.containsKey("fixedData")) {
                // Overwrites a shared global, so the last report with this query parameter wins.
                Constant.FIXEDDATA = blockParam["fixedData"]
            }
            // With 3 special items and no block items, index 3 equals the size and nothing is
            // marked.
            if (recommendIndex < contents.size) {
                contents.get(recommendIndex).recommend = "recommend"
            }
            view.getProgramSuccess(cctvSpecialEntity,index,update,contents)
        }
    }
}
