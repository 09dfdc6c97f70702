/*
 * Declares the user-center data operations for the default type, so callers pass no type name. It
 * offers queries in both synchronous and lambda-callback forms, existence checks, and add and
 * delete operations whose outcome is reported through UCCallback. Two flags have defaults: add
 * operations sync to the server unless told not to, and deletes reach beyond local storage unless
 * onlyDeleteLocal is set.
 */
package com.renrofen.uc.service

import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.sqlite.QueryInfo

/**
 * Each lambda overload returns nothing and hands its results to the lambda; the matching overload
 * without a lambda returns them directly.
 */
interface IUCDefaultService {
    /**
     * 查询所有数据
     */
    fun query(): List<UserCenterBean>

    /**
     * 查询-同步方法
     */
    fun query(queryInfo: QueryInfo?): List<UserCenterBean>

    /**
     * 查询-同步方法
     */
    fun query(curPage: Int, pageSize: Int): List<UserCenterBean>

    /**
     * 查询-异步方法
     */
    fun query(action: (uCData: List<UserCenterBean>) -> Unit)

    /**
     * 查询-异步方法
     */
    fun query(queryInfo: QueryInfo?, action: (uCData: List<UserCenterBean>) -> Unit)

    /**
     * 查询-异步方法
     */
    fun query(curPage: Int, pageSize: Int, action: (uCData: List<UserCenterBean>) -> Unit)

    /**
     * 根据ContentId查询
     */
    fun queryByContentId(contentId: String): UserCenterBean?

    /**
     * 查询所有数据
     */
    fun queryAll(): List<UserCenterBean>

    /**
     * 查询所有数据
     */
    fun queryAll(action: (uCData: List<UserCenterBean>) -> Unit)

    /**
     * 根据contentId查询数据
     */
    fun queryByContentId(contentId: String?, action: ((uCData: UserCenterBean?) -> Unit))

    /**
     * Existence checks return nothing; the answer arrives only through UCCallback.
     */
    fun existOneClick(ucBean: UserCenterBean, callback: UCCallback)
    /**
     * Takes the same parameters as existOneClick and also answers through the callback.
     */
    fun exist(ucBean: UserCenterBean, callback: UCCallback)

    /**
     * 添加-客户端一键上报
     */
    fun reportOneClick(ucBean: UserCenterBean, callback: UCCallback)

    /**
     * 添加-上报
     */
    fun report(ucBean: UserCenterBean, callback: UCCallback, needSyncServer: Boolean = true)

    /**
     * 添加-上报
     */
    fun report(ucBeanList: List<UserCenterBean>, callback: UCCallback, needSyncServer: Boolean = true)

    /**
     * 删除-客户端一键上报
     */
    fun deleteOneClick(ucBean: UserCenterBean, callback: UCCallback, onlyDeleteLocal: Boolean = false)

    /**
     * 删除数据
     */
    fun delete(ucBean: UserCenterBean, callback: UCCallback, onlyDeleteLocal: Boolean = false)

    /**
     * 删除数据（多个删除）
     */
    fun delete(ucBeanList: List<UserCenterBean>, callback: UCCallback, onlyDeleteLocal: Boolean = false)

    /**
     * 删除所有数据
     */
    fun deleteAll(callback: UCCallback, onlyDeleteLocal: Boolean = false)
}
