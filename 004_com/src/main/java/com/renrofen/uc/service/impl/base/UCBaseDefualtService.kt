/*
 * Adapts a general user-center service to one fixed type. Every forwarded call to the wrapped
 * IUCService carries the name returned by getUCTypeName as its first argument, so a subclass only
 * has to supply that name. Overloads that take an action run the matching synchronous method and
 * pass its result to the action at once, on the caller's thread.
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.IUCDefaultService
import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.sqlite.QueryInfo

abstract class UCBaseDefualtService(service: IUCService) : IUCDefaultService {

    /**
     * The only delegate. Subclasses cannot reach it directly, so every operation goes through the
     * overrides below.
     */
    private val proxy: IUCService = service

    /**
     * Called anew on every forwarded operation rather than cached once, so it is read each time a
     * call is made.
     */
    protected abstract fun getUCTypeName(): String

    override fun delete(ucBean: UserCenterBean, callback: UCCallback, onlyDeleteLocal: Boolean) {
        proxy.delete(getUCTypeName(), ucBean, callback, onlyDeleteLocal)
    }

    override fun deleteAll(callback: UCCallback, deleteLocal: Boolean) {
        proxy.deleteAll(getUCTypeName(), callback, deleteLocal)
    }

    override fun deleteOneClick(ucBean: UserCenterBean, callback: UCCallback, onlyDeleteLocal: Boolean) {
        proxy.deleteOneClick(getUCTypeName(), ucBean, callback, onlyDeleteLocal)
    }

    override fun exist(ucBean: UserCenterBean, callback: UCCallback) {
        proxy.exist(getUCTypeName(), ucBean, callback)
    }

    override fun existOneClick(ucBean: UserCenterBean, callback: UCCallback) {
        proxy.existOneClick(getUCTypeName(), ucBean, callback)
    }

    override fun query(): List<UserCenterBean> {
        return proxy.query(getUCTypeName())
    }

    override fun queryAll(): List<UserCenterBean> {
        return proxy.queryAll(getUCTypeName())
    }

    override fun queryByContentId(contentId: String): UserCenterBean? {
        return proxy.queryByContentId(getUCTypeName(), contentId)
    }

    override fun report(ucBean: UserCenterBean, callback: UCCallback, needSyncServer: Boolean) {
        proxy.report(getUCTypeName(), ucBean, callback, needSyncServer)
    }

    override fun reportOneClick(ucBean: UserCenterBean, callback: UCCallback) {
        proxy.reportOneClick(getUCTypeName(), ucBean, callback)
    }

    override fun delete(ucBeanList: List<UserCenterBean>, callback: UCCallback, deleteLocal: Boolean) {
        proxy.delete(getUCTypeName(), ucBeanList, callback, deleteLocal)
    }

    /**
     * The action runs only after query() returns. If the proxy throws, the exception reaches the
     * caller and the action is never invoked.
     */
    override fun query(action: ((List<UserCenterBean>) -> Unit)) {
        action(query())
    }

    override fun queryAll(action: ((List<UserCenterBean>) -> Unit)) {
        action(queryAll())
    }

    override fun queryByContentId(contentId: String?, action: (UserCenterBean?) -> Unit) {
        // A missing or empty content id yields no bean
        if (contentId.isNullOrEmpty()) {
            action(null)
            return
        }
        // The guard smart-casts contentId to a non-null String, so this call resolves to the
        // single-argument overload that forwards to the proxy rather than recursing into this
        // method.
        action(queryByContentId(contentId))
    }

    override fun report(ucBeanList: List<UserCenterBean>, callback: UCCallback, needSyncServer: Boolean) {
        proxy.report(getUCTypeName(), ucBeanList, callback, needSyncServer)
    }

    override fun query(curPage: Int, pageSize: Int): List<UserCenterBean> {
        return proxy.query(getUCTypeName(), curPage, pageSize)
    }

    /**
     * Paging values go to the proxy unchecked. How curPage and pageSize are numbered is decided
     * there.
     */
    override fun query(curPage: Int, pageSize: Int, action: ((List<UserCenterBean>) -> Unit)) {
        action(query(curPage, pageSize))
    }

    override fun query(queryInfo: QueryInfo?): List<UserCenterBean> {
        return proxy.query(getUCTypeName(), queryInfo)
    }

    /**
     * A null queryInfo is passed through as is. Its handling is left to the proxy.
     */
    override fun query(queryInfo: QueryInfo?, action: (List<UserCenterBean>) -> Unit) {
        action(query(queryInfo))
    }
}
