/*
 * Contract for storing, reading and removing UserCenterBean records. Inserts, upserts by content
 * id, updates and deletes each accept either one bean or a list. Reads and single-type clears are
 * scoped by a ucTypeName string, and an optional QueryInfo supplies the where clause, ordering,
 * limit and offset.
 */
package com.renrofen.uc.sqlite

import com.renrofen.uc.bean.UserCenterBean

interface UserCenterDao {

    fun insert(bean: UserCenterBean?): Boolean

    fun insert(list: List<UserCenterBean>?): Boolean

    fun insertOrUpdateByContentId(bean: UserCenterBean?): Boolean

    fun insertOrUpdateByContentId(list: List<UserCenterBean>?): Boolean

    fun query(ucTypeName: String, query: QueryInfo?): List<UserCenterBean>

    fun queryByContentId(ucTypeName: String, contentId:String): UserCenterBean?

    fun queryOne(ucTypeName: String, query: QueryInfo?): UserCenterBean?

    fun update(bean: UserCenterBean?): Boolean

    fun update(list: List<UserCenterBean>?): Boolean

    fun delete(bean: UserCenterBean?): Boolean

    fun delete(list: List<UserCenterBean>?): Boolean

    fun clear(ucTypeName: String): Boolean

    fun clearAll(includeLocal: Boolean): Boolean

    fun clearAll(): Boolean


}
