package com.renrofen.tasks

/**
 * The result and the parameters may be null, so implementations must handle that.
 */
interface TaskCallback<T> {
    /*
    * 任务成功返回回调接口
    * result:返回的任务结果
    * taskParam:请求参数*/
    fun onSuccess(result: T?, taskParam: TaskParam?)

    /*
    * 任务错误回调
    * taskParam:错误的任务参数
    * code: 错误码
    * desc: 错误描述
    * throwable: 异常*/
    fun onError(taskParam: TaskParam?, code: String?, desc: String?, throwable: Throwable?)
}
