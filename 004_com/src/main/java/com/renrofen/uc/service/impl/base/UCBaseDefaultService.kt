/*
 * Adapts a shared user-center service to one category of records: every operation is forwarded to
 * the proxy along with the name that the subclass returns from getUCTypeName. Each public call
 * returns at once and does its work in a coroutine launched in innerScope. Operations that take a
 * UCCallback hand it straight to the proxy, and turn any exception escaping the coroutine into
 * onFailed with an unknown-error result. Lookups run the proxy call on Dispatchers.IO, then
 * deliver the value to the action lambda back in innerScope's context, or pass null if an
 * exception is thrown.
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.IUCDefaultService
import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.uc.sqlite.QueryInfo

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 用户中心基类服务，在内部协程作用域中异步执行各项操作
 */
abstract class UCBaseDefaultService(
        service: IUCService,
        private val innerScope: CoroutineScope) : IUCDefaultService {

    /**
     * 代理真实服务
     */
    private val proxy = service

    override fun delete(ucBean: UserCenterBean, callback: UCCallback) {
        // Exceptions escaping the launched coroutine reach callback.onFailed through this handler;
        // a null throwable message is passed unchanged to createUnknownErrorResult.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            callback.onFailed(UCUtils.createUnknownErrorResult(throwable.message))
        }
        innerScope.launch(exceptionHandler) {
            // Unlike the lookups, there is no dispatcher switch here, so the proxy call runs on
            // whatever dispatcher innerScope carries.
            proxy.delete(getUCTypeName(), ucBean, callback)
        }
    }

    override fun deleteAll(callback: UCCallback) {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            callback.onFailed(UCUtils.createUnknownErrorResult(throwable.message))
        }
        innerScope.launch(exceptionHandler) {
            // getUCTypeName is evaluated inside the coroutine, so it is read when the launched
            // block runs, not at the moment deleteAll is called.
            proxy.deleteAll(getUCTypeName(), callback)
        }
    }

    override fun exist(ucBean: UserCenterBean, callback: UCCallback) {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            callback.onFailed(UCUtils.createUnknownErrorResult(throwable.message))
        }
        innerScope.launch(exceptionHandler) {
            proxy.exist(getUCTypeName(), ucBean, callback)
        }
    }

    override fun query(action: (List<UserCenterBean>?) -> Unit) {
        // Failure reaches the caller only as a null argument, and the throwable is dropped.
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            action(null)
        }
        innerScope.launch(exceptionHandler) {
            // withContext moves the lookup onto the IO pool and suspends until it returns; action
            // is then invoked on innerScope's dispatcher. For example, if the scope was built on
            // Dispatchers.Main, action runs on the main thread.
            val result = withContext(Dispatchers.IO) {
                proxy.query(getUCTypeName())
            }
            action(result)
        }
    }

    override fun queryAll(action: (List<UserCenterBean>?) -> Unit) {
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            action(null)
        }
        innerScope.launch(exceptionHandler) {
            val all = withContext(Dispatchers.IO) {
                proxy.queryAll(getUCTypeName())
            }
            action.invoke(all)
        }
    }

    /**
     * contentId is forwarded unchanged, and an empty string is not rejected here.
     */
    override fun queryByContentId(contentId: String, action: (UserCenterBean?) -> Unit) {
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            action(null)
        }
        innerScope.launch(exceptionHandler) {
            val ucBean = withContext(Dispatchers.IO) {
                proxy.queryByContentId(getUCTypeName(), contentId)
            }
            action.invoke(ucBean)
        }
    }

    override fun report(ucBean: UserCenterBean, callback: UCCallback) {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            callback.onFailed(UCUtils.createUnknownErrorResult(throwable.message))
        }
        innerScope.launch(exceptionHandler) {
            proxy.report(getUCTypeName(), ucBean, callback)
        }
    }

    /**
     * Hands the whole list to the proxy in one call instead of looping over the beans here, so a
     * single callback serves the batch.
     */
    override fun delete(ucBeanList: List<UserCenterBean>, callback: UCCallback) {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            callback.onFailed(UCUtils.createUnknownErrorResult(throwable.message))
        }
        innerScope.launch(exceptionHandler) {
            proxy.delete(getUCTypeName(), ucBeanList, callback)
        }
    }

    /**
     * curPage and pageSize are forwarded without range checks, so how zero or negative values
     * behave is left to the proxy.
     */
    override fun query(curPage: Int, pageSize: Int, action: (List<UserCenterBean>?) -> Unit) {
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            action(null)
        }
        innerScope.launch(exceptionHandler) {
            val result = withContext(Dispatchers.IO) {
                proxy.query(getUCTypeName(), curPage, pageSize)
            }
            action(result)
        }
    }

    override fun report(ucBeanList: List<UserCenterBean>, callback: UCCallback) {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            callback.onFailed(UCUtils.createUnknownErrorResult(throwable.message))
        }
        innerScope.launch(exceptionHandler) {
            proxy.report(getUCTypeName(), ucBeanList, callback)
        }
    }

    /**
     * queryInfo may be null and is forwarded as it is; what a null selects is decided by the
     * proxy.
     */
    override fun query(queryInfo: QueryInfo?, action: (List<UserCenterBean>?) -> Unit) {
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            action(null)
        }
        innerScope.launch(exceptionHandler) {
            val result = withContext(Dispatchers.IO) {
                proxy.query(getUCTypeName(), queryInfo)
            }
            action(result)
        }
    }

    /**
     * 获取当前用户中心类型
     */
    protected abstract fun getUCTypeName(): String
}
