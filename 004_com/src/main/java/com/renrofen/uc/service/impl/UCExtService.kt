/*
 * Implements the IUCExtService operations by forwarding each call, with its arguments unchanged,
 * to the wrapped IUCService. Extended type names therefore reach the same query, delete, report
 * and exist logic as the built-in services. The class keeps no state besides the proxy, and its
 * queries return whatever list or bean the proxy returns.
 */
package com.renrofen.uc.service.impl

import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.IUCExtService
import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.sqlite.QueryInfo

class UCExtService(service: IUCService) : IUCExtService {

    /**
     * Public and fixed at construction; every method depends on it.
     */
    val proxy: IUCService = service

    override fun query(ucExtTypeName: String): List<UserCenterBean> {
        return proxy.query(ucExtTypeName)
    }

    override fun queryAll(ucExtTypeName: String): List<UserCenterBean> {
        return proxy.queryAll(ucExtTypeName)
    }

    override fun query(ucExtTypeName: String, curPage: Int, pageSize: Int): List<UserCenterBean> {
        return proxy.query(ucExtTypeName, curPage, pageSize)
    }

    override fun query(ucExtTypeName: String, queryInfo: QueryInfo?): List<UserCenterBean> {
        return proxy.query(ucExtTypeName, queryInfo)
    }

    /**
     * onlyDeleteLocal is nullable and is passed on as is, so the proxy decides how null is
     * treated.
     */
    override fun delete(ucExtTypeName: String, ucBean: UserCenterBean,
                        callback: UCCallback, onlyDeleteLocal: Boolean?) {
        proxy.delete(ucExtTypeName, ucBean, callback, onlyDeleteLocal)
    }

    override fun delete(ucExtTypeName: String, ucBeanList: List<UserCenterBean>,
                        callback: UCCallback, onlyDeleteLocal: Boolean?) {
        proxy.delete(ucExtTypeName, ucBeanList, callback, onlyDeleteLocal)
    }

    override fun deleteAll(ucExtTypeName: String, callback: UCCallback, onlyDeleteLocal: Boolean?) {
        proxy.deleteAll(ucExtTypeName,callback, onlyDeleteLocal)
    }

    /**
     * needSyncServer is passed straight through to the proxy's report.
     */
    override fun report(ucExtTypeName: String, ucBean: UserCenterBean, callback: UCCallback,
                        needSyncServer:Boolean) {
        proxy.report(ucExtTypeName, ucBean, callback, needSyncServer)
    }

    override fun report(ucExtTypeName: String, ucBeanList: List<UserCenterBean>, callback: UCCallback,
                        needSyncServer:Boolean) {
        proxy.report(ucExtTypeName, ucBeanList, callback, needSyncServer)
    }

    override fun queryByContentId(ucExtTypeName: String, contentId: String): UserCenterBean? {
        return proxy.queryByContentId(ucExtTypeName, contentId)
    }

    override fun exist(ucExtTypeName: String, ucBean: UserCenterBean, callback: UCCallback) {
        proxy.exist(ucExtTypeName, ucBean, callback)
    }

    /**
     * The one-click exist and report calls go to the proxy's matching one-click methods.
     */
    override fun existOneClick(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback) {
        proxy.existOneClick(ucTypeName, ucBean, callback)
    }

    override fun reportOneClick(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback) {
        proxy.reportOneClick(ucTypeName,ucBean,callback)
    }

    /**
     * Unlike the other one-click calls, this one forwards to the proxy's general delete with the
     * same arguments.
     */
    override fun deleteOneClick(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback, onlyDeleteLocal: Boolean?) {
        proxy.delete(ucTypeName, ucBean, callback, onlyDeleteLocal)
    }
}
