/*
 * Fetches a collection for contentId on the IO dispatcher and, when its errorCode is "0", tries
 * the collection's items one at a time. Each item becomes a TxPsTask built from its seriessubId
 * and contentType and linked to this task. The item task's success is re-dispatched as this task's
 * result, and its error moves on to the next index. Other error codes are reported directly, and
 * exceptions go to TxCsPsTaskExceptionHandler.
 */
package com.renrofen.tasks.impl

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.TencentCsPs
import com.renrofen.cms.bean.TencentPs
import com.renrofen.tasks.Task
import com.renrofen.tasks.TaskParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TxCsPsTask(taskParam: TaskParam) : Task<TencentPs>(taskParam) {
    override fun start(scope: CoroutineScope): Job {

        return scope.launch(TxCsPsTaskExceptionHandler(this)) {
            val tencentCsPs = withContext(Dispatchers.IO) {
                CmsRequests.getSuspendTencentCsPs(this@TxCsPsTask.contentId)
            }
            if (tencentCsPs.errorCode == "0") {
                requestPsDataByPosition(tencentCsPs, 0)
            } else {
                dispatchError(tencentCsPs.errorCode, tencentCsPs.errorMessage)
            }
            startNext(scope)
        }
    }


    /**
     * Requests the item at [pos]; on failure moves on to the next item of the collection.
     */
    private fun requestPsDataByPosition(tencentCsPs: TencentCsPs, pos: Int): Boolean {
        // With two items, positions 0 and 1 are tried in turn, and a failure at 1 calls back with
        // pos 2, which fails this check. So error "1005" means either an empty collection or that
        // every item failed.
        if (tencentCsPs.data.size > pos) {
            val csPsData = tencentCsPs.data[pos]
            val txTask =
                TxPsTask(
                    TaskParam(
                        csPsData.seriessubId,
                        csPsData.contentType
                    )
                )
            linkTaskWith(txTask) {
                setOnSuccess { result, root ->
                    dispatchSuccess(result)
                }
                setOnError { result, code, message, root ->
                    requestPsDataByPosition(tencentCsPs, pos + 1)
                }
            }
        } else {
            dispatchError("1005", "合集内容为空")
            return false
        }
        // Returns true when an item task was linked and false when the positions ran out.
        return true
    }
}
