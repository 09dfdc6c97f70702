/*
 * Launches a coroutine that fetches the sub-content list for this task's contentId on the IO
 * dispatcher, then reports it through dispatchSuccess or dispatchError and starts the next task in
 * the same scope. An exception thrown inside goes to SubContentTxTaskExceptionHandler and skips
 * startNext.
 */
package com.renrofen.tasks.impl

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.tasks.Task
import com.renrofen.tasks.TaskParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubContentTxTask(taskParam: TaskParam) : Task<List<TencentSubContent>>(taskParam) {

    override fun start(scope: CoroutineScope): Job {
        return scope.launch(SubContentTxTaskExceptionHandler(this)) {
            val result = withContext(Dispatchers.IO) {
                CmsRequests.getTencentSubContentSuspend(this@SubContentTxTask.contentId)
            }
            if (result.isOk) {
                // A successful result with null data is reported as an empty list, not as an
                // error.
                dispatchSuccess(result.data ?: arrayListOf())
            } else {
                dispatchError(result.errorCode, result.errorMessage)
            }
            startNext(scope)
        }
    }


}
