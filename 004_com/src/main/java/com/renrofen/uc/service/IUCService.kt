/*
 * Declares user-center operations keyed by a type name, so one implementation can serve several
 * types. It has synchronous queries returning a list or a single bean, add and delete calls
 * reporting through UCCallback, and existence checks. Unlike the default-type interface, report
 * has no default for needSyncServer, and onlyDeleteLocal is a nullable Boolean defaulting to
 * false.
 */
package com.renrofen.uc.service

import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.sqlite.QueryInfo

/**
 * Every method takes ucTypeName first; queries here are synchronous only, with no lambda
 * overloads.
 */
interface IUCService {

    /**
     * 查询
     */
    fun query(ucTypeName: String): List<UserCenterBean>

    /**
     * 查询
     */
    fun query(ucTypeName: String, queryInfo: QueryInfo?): List<UserCenterBean>

    /**
     * 查询
     */
    fun query(ucTypeName: String, curPage: Int, pageSize: Int): List<UserCenterBean>

    /**
     * 根据ContentId查询
     */
    fun queryByContentId(ucTypeName: String, contentId: String): UserCenterBean?

    /**
     * 查询所有数据
     */
    fun queryAll(ucTypeName: String): List<UserCenterBean>

    /**
     * 添加
     */
    fun reportOneClick(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback)

    /**
     * 添加-上报
     */
    fun report(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback, needSyncServer: Boolean)

    /**
     * 添加-上报
     */
    fun report(ucTypeName: String, ucBeanList: List<UserCenterBean>, callback: UCCallback, needSyncServer: Boolean)

    /**
     * 删除
     */
    fun deleteOneClick(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback, onlyDeleteLocal: Boolean? = false)

    /**
     * 删除数据
     */
    fun delete(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback, onlyDeleteLocal: Boolean? = false)

    /**
     * 删除数据（多个删除）
     */
    fun delete(ucTypeName: String, ucBeanList: List<UserCenterBean>, callback: UCCallback, onlyDeleteLocal: Boolean? = false)

    /**
     * 根据类型删除所有数据
     */
    fun deleteAll(ucTypeName: String, callback: UCCallback, onlyDeleteLocal: Boolean? = false)

    /**
     * 判断是否存在
     */
    fun existOneClick(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback)
    /**
     * Like existOneClick, returns nothing and gives its answer through the callback.
     */
    fun exist(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback)
}
