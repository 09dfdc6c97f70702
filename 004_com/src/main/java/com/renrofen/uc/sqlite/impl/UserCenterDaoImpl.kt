/*
 * Stores user center records in the SQLite table usercenter, with optional child rows in
 * usercenter_detail, cms_program_info and personx that are linked by ids generated through
 * DBInfoTaker rather than SQLite rowids. The public list methods open a transaction on the single
 * db connection and run a per-bean internal helper for each entry. They commit only when every
 * bean succeeds, then record an update time for the first bean's uc_type. Queries always add a
 * uc_type filter and, for each returned main row, run separate lookups that attach its detail
 * (with the detail's own CMS row), its CMS row and its person row. Inserts, updates and deletes
 * also notify the configured data change listener for each bean.
 */
package com.renrofen.uc.sqlite.impl

import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.CmsProgramInfoBean
import com.renrofen.uc.bean.PersonX
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.bean.UserCenterDetailBean
import com.renrofen.uc.sqlite.QueryInfo
import com.renrofen.uc.sqlite.UserCenterDao
import com.renrofen.uc.sqlite.db.DBInfoTaker
import com.renrofen.uc.sqlite.db.DBUtils
import com.renrofen.uc.utils.UCLogUtil

/**
 * UserCenter [UserCenterDao] 的实现，处理对 UserCenter 相关表的 增删改查
 */
class UserCenterDaoImpl(db: SQLiteDatabase) : UserCenterDao {
    /**
     * The single connection that every method reads and writes, assigned in init; all transactions
     * opened here run on it.
     */
    private val db: SQLiteDatabase
    private val TAG = "UserCenterDao"
    /**
     * Returns silently when no configuration or no listener is set. Listener exceptions are
     * printed and swallowed, so a faulty listener cannot abort the surrounding insert or its
     * transaction.
     */
    private fun dispatchAppendData(bean: UserCenterBean) {
        val configuration = UserCenterManager.getInstance().configuration ?: return
        val listener = configuration.dataChangeListener ?: return
        try {
            listener.onAppendData(bean)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Same guards and exception swallowing as dispatchAppendData. delete(list) calls it once per
     * bean, before the SQL delete runs.
     */
    private fun dispatchRemoveData(bean: UserCenterBean) {
        val configuration = UserCenterManager.getInstance().configuration ?: return
        val listener = configuration.dataChangeListener ?: return
        try {
            listener.onRemoveData(bean)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Called by updateInternal before any row is written and before the bean's ts is refreshed, so
     * the listener sees the ts the caller supplied.
     */
    private fun dispatchUpdateData(bean: UserCenterBean) {
        val configuration = UserCenterManager.getInstance().configuration ?: return
        val listener = configuration.dataChangeListener ?: return
        try {
            listener.onUpdateData(bean)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * 给查询条件追加 uc_type 限定，未按 act_time 排序时默认按 act_time 倒序
     */
    private fun handQueryInfo(type: String, queryInfo: QueryInfo?): QueryInfo {
        // The given QueryInfo object itself is modified and returned; a new one is created only
        // when null is passed.
        var queryInfo = queryInfo
        if (queryInfo == null) {
            queryInfo = QueryInfo()
        }
        val selection = queryInfo.selection
        if (TextUtils.isEmpty(selection)) {
            // Example: with no selection and type "history", the result is selection "uc_type=?"
            // with args ["history"].
            queryInfo.setSelection("uc_type=?", arrayOf(type))
        } else {
            var selectArg = queryInfo.selectionArgs
            if (selectArg == null) {
                selectArg = arrayOf(type)
            } else {
                selectArg = arrayOf(*selectArg, type)
            }
            // Example: selection "content =?" with args ["42"] and type "history" becomes
            // "(content =?) AND uc_type=?" with args ["42","history"]. The parentheses keep an OR
            // in the caller's selection from bypassing the type filter, and appending the type
            // last keeps the args in placeholder order.
            queryInfo.setSelection("($selection) AND uc_type=?", selectArg)
        }
        val orderBy = queryInfo.orderBy
        // A substring test: "act_time ASC" is kept, while "title ASC" is replaced outright (not
        // extended) by "act_time DESC".
        if (TextUtils.isEmpty(orderBy) || orderBy != null && orderBy.indexOf("act_time") == -1) {
            queryInfo.orderBy = "act_time DESC"
        }
        return queryInfo
    }

    /**
     * 插入到数据库 Internal，无事务操作
     */
    private fun insertInternal(userCenterBean: UserCenterBean): Boolean {
        val db = db
        // One timestamp is shared by the main, detail and CMS rows written for this bean.
        val ts = DBUtils.getTs()
        // The generated id is written back onto the bean, so after the call the caller's object
        // carries its new tid.
        val ucid = DBInfoTaker.getInstance().generatePrimaryId("usercenter")
        userCenterBean.tid = ucid
        userCenterBean.ts = ts
        UCLogUtil.d(
            TAG,
            "准备插入主表 usercenter, uc_id: " + ucid + ", bean: " + userCenterBean
        )
        val userCenterValues = DBUtils.bean2ContentValues(userCenterBean)
        val rowId = db.insert("usercenter", null, userCenterValues)
        // Only a failed main-row insert makes this method return false. Failures of the child
        // inserts below are logged but do not change the result.
        if (rowId == -1L) {
            UCLogUtil.e(TAG, "插入主表 usercenter 失败! uc_id: " + ucid)
            return false
        }
        UCLogUtil.d(TAG, "插入主表 usercenter 成功, rowId: " + rowId)
        // The listener is told about the bean before its child rows are written and before the
        // caller's transaction commits.
        dispatchAppendData(userCenterBean) // notify data change
        val detail = userCenterBean.detail
        if (detail != null) { // 插入详情表
            UCLogUtil.d(TAG, "准备插入详情表 usercenter_detail, 关联 uc_id: " + ucid)
            val ucdid = DBInfoTaker.getInstance().generatePrimaryId("usercenter_detail")
            // Detail rows point to the main row through uc_id. A CMS row inside the detail points
            // to the detail through uc_did (set below), while a top-level CMS row points to the
            // main row through uc_id.
            detail.uc_id = ucid
            detail.tid = ucdid
            detail.ts = ts
            val detailValues = DBUtils.bean2ContentValues(detail)
            val detailRowId = db.insert("usercenter_detail", null, detailValues)
            if (detailRowId == -1L) {
                UCLogUtil.e(TAG, "插入详情表 usercenter_detail 失败! uc_did: " + ucdid + ", 关联 uc_id: " + ucid)
            }
            UCLogUtil.d(TAG, "插入详情表 usercenter_detail 成功, rowId: " + detailRowId)
            val cmsBean = detail.cms_program_info
            if (cmsBean != null) { // 插入 cms_program_info 表
                UCLogUtil.d(TAG, "准备插入CMS表 cms_program_info, 关联 uc_did: " + ucdid)
                cmsBean.uc_did = ucdid
                cmsBean.ts = ts
                val cmsValues = DBUtils.bean2ContentValues(cmsBean)
                val cmsRowQuery = db.insert("cms_program_info", null, cmsValues)
                if (cmsRowQuery == -1L) {
                    UCLogUtil.e(TAG, "插入CMS表 cms_program_info 失败! 关联 uc_did: " + ucdid)
                }
                UCLogUtil.d(TAG, "插入CMS表 cms_program_info 成功, rowId: " + cmsRowQuery)
            }
        }
        val cmsBean = userCenterBean.cms_program_info
        if (cmsBean != null) { // 插入 cms_program_info 表
            UCLogUtil.d(TAG, "准备插入CMS表 cms_program_info, 关联 uc_id: " + ucid)
            cmsBean.uc_id = ucid
            cmsBean.ts = ts
            val cmsValues = DBUtils.bean2ContentValues(cmsBean)
            val cmsRowQuery = db.insert("cms_program_info", null, cmsValues)
            if (cmsRowQuery == -1L) {
                UCLogUtil.e(TAG, "插入CMS表 cms_program_info 失败! 关联 uc_id: " + ucid)
            }
            UCLogUtil.d(TAG, "插入CMS表 cms_program_info 成功, rowId: " + cmsRowQuery)
        }
        val personxBean = userCenterBean.personx
        // The person row receives only uc_id from this method; no ts is assigned to it here.
        if (personxBean != null) { // 插入 personx 表
            UCLogUtil.d(TAG, "准备插入人物表 personx, 关联 uc_id: " + ucid)
            personxBean.uc_id = ucid
            val personxValues = DBUtils.bean2ContentValues(personxBean)
            val personxRowQuery = db.insert("personx", null, personxValues)
            if (personxRowQuery == -1L) {
                UCLogUtil.e(TAG, "插入人物表 personx 失败! 关联 uc_id: " + ucid)
            }
            UCLogUtil.d(TAG, "插入人物表 personx 成功, rowId: " + personxRowQuery)
        }
        return true
    }

    /**
     * 根据 contentId 插入或者替换到数据库 Internal，无事务操作
     */
    private fun insertOrUpdateByContentIdInternal(userCenterBean: UserCenterBean?): Boolean {
        // The check is repeated here because beans reaching this method from a list never pass
        // through the single-bean check.
        if (userCenterBean == null
            || TextUtils.isEmpty(userCenterBean.uc_type)
            || TextUtils.isEmpty(userCenterBean.content)
        ) {
            UCLogUtil.e(TAG, "argument bean or bean.uc_type or bean.content is null,check the argument please.")
            return false
        }
        // The lookup filters by content and uc_type and is ordered by act_time DESC, so if several
        // rows share the content, the most recent one is updated.
        val bean = queryByContentId(userCenterBean.uc_type!!, userCenterBean.content!!)
        if (bean == null) {
            return insertInternal(userCenterBean)
        } else {
            // Reusing the stored tid makes updateInternal overwrite that existing row instead of
            // adding a duplicate.
            userCenterBean.tid = bean.tid
            // No result is returned from updateInternal. An exception it raises propagates to the
            // batch method's catch block, which leaves the transaction uncommitted.
            updateInternal(userCenterBean)
        }
        return true
    }

    /**
     * 根据 ucdid 查询一条 [UserCenterDetailBean] 详情中的 CMS 字段的数据
     */
    private fun queryCmsInfoByUcdid(ucdid: Long): CmsProgramInfoBean? {
        // Returns only the first matching row. It returns null when there is no match, when the
        // cursor is null, or when any exception occurs (the exception is printed).
        return try {
            val selection = "uc_did=?"
            val selectionArgs = arrayOf(java.lang.Long.toString(ucdid))
            val cursor = db.query("cms_program_info", null, selection, selectionArgs, null, null, null, null)
            cursor?.use {
                if (it.moveToNext()) {
                    val cmsBean = CmsProgramInfoBean()
                    DBUtils.cursor2Bean(cmsBean, it)
                    cmsBean
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 根据 ucid 查询一条 [CmsProgramInfoBean] 数据
     */
    private fun queryCmsInfoByUcid(ucid: Long): CmsProgramInfoBean? {
        // Same as queryCmsInfoByUcdid but matches uc_id, i.e. the CMS row attached directly to a
        // main row rather than to a detail.
        return try {
            val selection = "uc_id=?"
            val selectionArgs = arrayOf(java.lang.Long.toString(ucid))
            val cursor = db.query("cms_program_info", null, selection, selectionArgs, null, null, null, null)
            cursor?.use {
                if (it.moveToNext()) {
                    val cmsBean = CmsProgramInfoBean()
                    DBUtils.cursor2Bean(cmsBean, it)
                    cmsBean
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 根据 uc_id 查询对应的 userCenter 详情
     */
    private fun queryDetailByUcid(ucTid: Long): UserCenterDetailBean? {
        // Loads the first detail row for the main row, then runs a nested lookup for the CMS row
        // attached to that detail.
        return try {
            val detailSelection = "uc_id=?"
            val detailArgs = arrayOf(java.lang.Long.toString(ucTid))
            val detailCursor = db.query(
                "usercenter_detail",
                null,
                detailSelection,
                detailArgs,
                null,
                null,
                null,
                null
            )
            detailCursor?.use {
                if (it.moveToNext()) {
                    val detailBean = UserCenterDetailBean()
                    DBUtils.cursor2Bean(detailBean, it)
                    // If the stored detail has a null tid, the resulting NullPointerException is
                    // caught below and the whole detail comes back as null.
                    val cmsBean = queryCmsInfoByUcdid(detailBean.tid!!)
                    detailBean.cms_program_info = cmsBean
                    detailBean
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 根据 ucId 查询唯一的和它关联的 [PersonX]
     */
    private fun queryPersonXInfoByUcId(ucId: Long): PersonX? {
        // Returns the first personx row whose uc_id matches, null when none exists or on any
        // exception.
        return try {
            val detailSelection = "uc_id=?"
            val detailArgs = arrayOf(java.lang.Long.toString(ucId))
            val detailCursor = db.query(
                "personx",
                null,
                detailSelection,
                detailArgs,
                null,
                null,
                null,
                null
            )
            detailCursor?.use {
                if (it.moveToNext()) {
                    val detailBean = PersonX()
                    DBUtils.cursor2Bean(detailBean, it)
                    detailBean
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 更新一条数据库中的数据， 注：此方法前，需要开始数据库事务，更新完成之后，需要提交或回滚事务。
     */
    private fun updateInternal(userCenterBean: UserCenterBean) {
        // Precondition: tid must identify the main row. Throwing here, instead of returning, lets
        // update(list) roll back the whole batch.
        if (userCenterBean.tid == null) {
            UCLogUtil.e(TAG, "the primary key tid of UserCenterBean is empty, please check the argument.")
            throw IllegalArgumentException("the primary key tid of UserCenterBean is empty, please check the argument.")
        }
        // The listener is notified before the write, even if the update later throws.
        dispatchUpdateData(userCenterBean) // notify data change
        userCenterBean.ts = DBUtils.getTs()
        val userCenterValues = DBUtils.bean2ContentValues(userCenterBean)
        // tid is removed so the primary key is used only in the WHERE clause and is never
        // rewritten.
        userCenterValues.remove("tid")
        val whereClause = "tid=?"
        val whereArgs = arrayOf(userCenterBean.tid.toString())
        // The affected-row count is not checked, so the child handling below runs even if no main
        // row matched.
        db.update("usercenter", userCenterValues, whereClause, whereArgs)
        val detail = userCenterBean.detail
        // When the bean has no detail, existing detail and CMS rows are left untouched. This
        // method never writes the bean's top-level cms_program_info or personx.
        if (detail != null) {
            val detailBean = queryDetailByUcid(userCenterBean.tid!!)
            // No stored detail yet: it is inserted with a fresh id, the same way insertInternal
            // does it.
            if (detailBean == null) {
                detail.uc_id = userCenterBean.tid
                detail.tid = DBInfoTaker.getInstance().generatePrimaryId("usercenter_detail")
                detail.ts = DBUtils.getTs()
                val values = DBUtils.bean2ContentValues(detail)
                db.insert("usercenter_detail", null, values)
                val cmsBean = detail.cms_program_info
                if (cmsBean != null) {
                    cmsBean.uc_did = detail.tid
                    cmsBean.ts = detail.ts
                    val cmsValues = DBUtils.bean2ContentValues(cmsBean)
                    db.insert("cms_program_info", null, cmsValues)
                }
            } else {
                // Keeping the stored detail's tid makes the update target that same row.
                detail.tid = detailBean.tid
                detail.ts = DBUtils.getTs()
                val detailValues = DBUtils.bean2ContentValues(detail)
                val detailWhereClause = "tid=?"
                val detailWhereArgs = arrayOf(detail.tid.toString() + "")
                db.update("usercenter_detail", detailValues, detailWhereClause, detailWhereArgs)
                val cmsBean = detail.cms_program_info
                val ucDid = detailBean.tid
                // CMS rows under the detail are matched by uc_did. With none stored, the bean's
                // CMS is inserted; with one stored, every row with that uc_did is updated. A bean
                // without CMS leaves the stored row in place.
                if (ucDid != null) {
                    cmsBean?.uc_did = ucDid
                    cmsBean?.ts = detail.ts
                    val cmsQuery = queryCmsInfoByUcdid(ucDid)
                    if (cmsQuery == null) {
                        if (cmsBean != null) {
                            val cmsValues = DBUtils.bean2ContentValues(cmsBean)
                            db.insert("cms_program_info", null, cmsValues)
                        }
                    } else {
                        if (cmsBean != null) {
                            val cmsValues = DBUtils.bean2ContentValues(cmsBean)
                            val cmsWhereClause = "uc_did=?"
                            val cmsWhereArgs = arrayOf("$ucDid")
                            db.update("cms_program_info", cmsValues, cmsWhereClause, cmsWhereArgs)
                        }
                    }
                }
            }
        }
    }

    override fun query(ucTypeName: String, query: QueryInfo?): List<UserCenterBean> {
        // An empty type returns an empty list without touching the database.
        if (TextUtils.isEmpty(ucTypeName)) {
            UCLogUtil.e(TAG, "argument ucTypeName is empty.check the argument please.")
            return emptyList()
        }
        val handledInfo = handQueryInfo(ucTypeName, query)
        try {
            // limitString is passed as the SQL LIMIT, which also bounds the per-row child lookups
            // below.
            val cursor = db.query(
                "usercenter",
                null,
                handledInfo.selection,
                handledInfo.selectionArgs,
                null,
                null,
                handledInfo.orderBy,
                handledInfo.limitString
            )
            if (cursor != null) {
                cursor.use {
                    // A cursor with no columns is treated the same as no results.
                    if (it.columnCount == 0) {
                        return emptyList()
                    }
                    val list: MutableList<UserCenterBean> = ArrayList()
                    // Each row triggers up to four more queries (detail, the detail's CMS,
                    // top-level CMS, person), so 10 rows can cost up to 41 queries in total.
                    while (it.moveToNext()) {
                        val bean = UserCenterBean()
                        DBUtils.cursor2Bean(bean, it)
                        // A row with a null tid throws here. The outer catch then discards all
                        // rows and returns an empty list.
                        val detailBean = queryDetailByUcid(bean.tid!!)
                        bean.detail = detailBean
                        val cmsBean = queryCmsInfoByUcid(bean.tid!!)
                        bean.cms_program_info = cmsBean
                        val personxBean = queryPersonXInfoByUcId(bean.tid!!)
                        bean.personx = personxBean
                        list.add(bean)
                    }
                    return list
                }
            }
            return emptyList()
        } catch (e: Exception) {
            return emptyList()
        }
    }

    override fun queryByContentId(ucTypeName: String, contentId: String): UserCenterBean? {
        val queryInfo = QueryInfo()
        // Through handQueryInfo this becomes "(content =?) AND uc_type=?" ordered by act_time
        // DESC.
        queryInfo.setSelection("content =?", arrayOf(contentId))
        return queryOne(ucTypeName, queryInfo)
    }

    override fun queryOne(ucTypeName: String, query: QueryInfo?): UserCenterBean? {
        // Every matching row and its children are loaded before the first is kept; a limit in the
        // query avoids loading the rest.
        val list = this.query(ucTypeName, query)
        return if (list.isEmpty()) {
            null
        } else list[0]
    }

    /**
     * 插入一个数据到数据库
     */
    override fun insert(bean: UserCenterBean?): Boolean {
        if (bean == null) {
            UCLogUtil.e(TAG, "argument bean is empty.check the argument please.")
            return false
        }
        // Wrapping the bean in a list routes single inserts through the same transaction path.
        return insert(listOf(bean))
    }

    /**
     * 插入多条数据到数据库
     */
    override fun insert(list: List<UserCenterBean>?): Boolean {
        if (list == null || list.isEmpty()) {
            UCLogUtil.e(TAG, "argument list is empty.check the argument please.")
            return false
        }
        try {
            // Everything inside runs in one transaction; it is committed only if
            // setTransactionSuccessful is reached before endTransaction in finally.
            db.beginTransaction()
            var insertSuccess = true
            for (userCenterBean in list) {
                // Stopping at the first failure skips setTransactionSuccessful, so endTransaction
                // rolls back the rows of earlier beans too. The listener has already been notified
                // for those beans.
                if (!insertInternal(userCenterBean)) { // 插入失败，回滚事务
                    insertSuccess = false
                    break
                }
            }
            if (insertSuccess) {
                db.setTransactionSuccessful()
                // The update time is recorded only for the first bean's uc_type, even when the
                // list mixes types.
                UCLogUtil.d(TAG, "insert uc_type{" + list[0].uc_type + "} " + list.size + " count success.")
                DBInfoTaker.getInstance().updateTime(list[0].uc_type!!, System.currentTimeMillis())
                return true
            } else {
                UCLogUtil.e(TAG, "insert uc_type{" + list[0].uc_type + "} " + list.size + " count failed.")
                return false
            }
        } catch (e: Exception) { // 插入异常，回滚
            // Exceptions fall through to the return false after finally.
            e.printStackTrace()
        } finally {
            try {
                // Commits if setTransactionSuccessful was reached, otherwise rolls back. Errors
                // from ending the transaction are ignored.
                db.endTransaction()
            } catch (ignore: Exception) {
            }
        }
        return false
    }

    /**
     * 插入或更新一条数据到数据库，根据 contentId 字段更新。
     */
    override fun insertOrUpdateByContentId(bean: UserCenterBean?): Boolean {
        // The same check as the internal method, done up front so a single invalid bean returns
        // false without opening a transaction.
        if (bean == null
            || TextUtils.isEmpty(bean.uc_type)
            || TextUtils.isEmpty(bean.content)
        ) {
            UCLogUtil.e(TAG, "argument bean or bean.uc_type or bean.content is null,check the argument please.")
            return false
        }
        val userCenterBeans = listOf(bean)
        return insertOrUpdateByContentId(userCenterBeans)
    }

    /**
     * 在一个事务中插入或更新多条数据到数据库，每条数据根据 contentId 字段更新。
     */
    override fun insertOrUpdateByContentId(list: List<UserCenterBean>?): Boolean {
        if (list == null || list.isEmpty()) {
            UCLogUtil.e(TAG, "argument list is empty.check the argument please.")
            return false
        }
        UCLogUtil.d(TAG, "insertOrUpdateByContentId 开始处理，总数: " + list.size)
        var operateSuccess = true
        try {
            // All beans are processed in one transaction, so a failure anywhere means none of the
            // batch is kept.
            db.beginTransaction()
            var currentIndex = 0
            for (userCenterBean in list) {
                currentIndex += 1
                UCLogUtil.d(
                    TAG,
                    "insertOrUpdateByContentId 正在处理第 " + currentIndex + "/" + list.size + " 条数据, content: " + userCenterBean.content + ",title = " + (if (userCenterBean.cms_program_info == null) "null" else userCenterBean.cms_program_info
                        ?.title)
                )
                // The internal call returns false when uc_type or content is empty or the main row
                // insert fails. Any such bean rolls back the whole batch, including earlier beans.
                if (!insertOrUpdateByContentIdInternal(userCenterBean)) { // 插入或者更新失败了，回滚
                    operateSuccess = false
                    UCLogUtil.e(
                        TAG,
                        "insertOrUpdateByContentId 处理第 " + currentIndex + " 条数据失败, content: " + userCenterBean.content + " ,title = " + userCenterBean.cms_program_info?.title
                    )
                    break
                } else {
                    UCLogUtil.d(
                        TAG,
                        "insertOrUpdateByContentId 处理第 " + currentIndex + " 条数据成功, content: " + userCenterBean.content + " ,title = " + userCenterBean.cms_program_info?.title
                    )
                }
            }
            // Reached only when every bean succeeded; a break leaves the transaction unmarked so
            // it rolls back.
            if (operateSuccess) {
                db.setTransactionSuccessful()
                UCLogUtil.d(TAG, "insertOrUpdateByContentId 所有数据处理成功，事务提交")
            }
        } catch (e: Exception) {
            operateSuccess = false
            UCLogUtil.e(TAG, "insertOrUpdateByContentId 发生异常，事务将回滚", e)
            e.printStackTrace()
        } finally {
            try {
                db.endTransaction()
            } catch (ignore: Exception) {
                UCLogUtil.e(TAG, "endTransaction 异常", ignore)
            }
        }
        // The update time is written only after the transaction has ended successfully.
        if (!operateSuccess) {
            return false
        }
        // Every bean passed the internal non-empty uc_type check on the success path, so the first
        // bean's type is non-null here.
        val ucType = list[0].uc_type
        DBInfoTaker.getInstance().updateTime(ucType!!, System.currentTimeMillis())
        return true
    }

    /**
     * 更新多条数据到数据库
     */
    override fun update(list: List<UserCenterBean>?): Boolean {
        if (list == null || list.isEmpty()) {
            UCLogUtil.e(TAG, "argument list is empty.check the argument please.")
            return false
        }
        try {
            // Any bean without a tid makes updateInternal throw. The catch then returns false
            // before the commit is marked, so the whole batch is rolled back.
            db.beginTransaction()
            for (userCenterBean in list) {
                updateInternal(userCenterBean)
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            try {
                db.endTransaction()
            } catch (ignore: Exception) {
            }
        }
        // The update time uses only the first bean's uc_type.
        DBInfoTaker.getInstance().updateTime(list[0].uc_type!!, System.currentTimeMillis())
        return true
    }

    /**
     * 更新一条数据到数据库
     */
    override fun update(bean: UserCenterBean?): Boolean {
        if (bean == null) {
            UCLogUtil.e(TAG, "argument bean or bean.uc_type or bean.content is null,check the argument please.")
            return false
        }
        // Routes the single bean through the transactional list update.
        val userCenterBeans: MutableList<UserCenterBean> = ArrayList()
        userCenterBeans.add(bean)
        return update(userCenterBeans)
    }

    /**
     * 清空指定 uc_type 的数据
     */
    override fun clear(ucTypeName: String): Boolean {
        if (TextUtils.isEmpty(ucTypeName)) {
            UCLogUtil.e(TAG, "argument ucTypeName is empty.check the argument please.")
            return false
        }
        val whereClause = "uc_type=?"
        val whereArgs = arrayOf(ucTypeName)
        // Only main rows are deleted; child tables are not touched here, and the listener is not
        // notified.
        val delete = db.delete("usercenter", whereClause, whereArgs)
        UCLogUtil.d(TAG, "delete uc_type{" + ucTypeName + "} " + delete + " count success.")
        // Returns true whatever the count, including zero.
        return true
    }

    /**
     * 清空所有的缓存数据
     *
     * @param includeLocal 是否同时包含本地数据
     */
    override fun clearAll(includeLocal: Boolean): Boolean {
        var whereClause: String? = null
        var whereArgs: Array<String>? = null
        // With includeLocal false, only rows whose is_local column equals the text "false" are
        // deleted; otherwise the null where clause deletes every main row.
        if (!includeLocal) {
            whereClause = "is_local = ?"
            whereArgs = arrayOf("false")
        }
        val delete = db.delete("usercenter", whereClause, whereArgs)
        UCLogUtil.d(TAG, "delete $delete count success.")
        return true
    }

    /**
     * 清空所有的缓存数据，包括本地数据
     */
    override fun clearAll(): Boolean {
        // Equivalent to clearAll(true): every main row is removed.
        return clearAll(true)
    }

    /**
     * 删除一条数据
     */
    override fun delete(bean: UserCenterBean?): Boolean {
        if (bean == null) {
            UCLogUtil.e(TAG, "argument bean or bean.uc_type or bean.content is null,check the argument please.")
            return false
        }
        // Unlike the null check above, empty content or uc_type throws rather than returning
        // false.
        if (TextUtils.isEmpty(bean.content) || TextUtils.isEmpty(bean.uc_type)) {
            UCLogUtil.e(
                TAG,
                "the contentId or uc_type of UserCenterBean is empty, please check the argument."
            )
            throw IllegalArgumentException(
                "the contentId or uc_type of UserCenterBean is empty, please check the argument."
            )
        }
        // Routes the single bean through the list delete so the listener and update time are
        // handled in one place.
        return delete(listOf(bean))
    }

    /**
     * 删除多条数据
     */
    override fun delete(list: List<UserCenterBean>?): Boolean {
        if (list == null || list.isEmpty()) {
            return false
        }
        // Builds one placeholder per bean; for example, three beans give "?,?,?".
        val builder = StringBuffer()
        val startIndex = 0
        val attrList: MutableList<String> = ArrayList()
        for (userCenterBean in list) {
            if (TextUtils.isEmpty(userCenterBean.content) || TextUtils.isEmpty(userCenterBean.uc_type)) {
                UCLogUtil.e(
                    TAG,
                    "the contentId or uc_type of UserCenterBean is empty, please check the argument."
                )
                throw IllegalArgumentException(
                    "the contentId or uc_type of UserCenterBean is empty, please check the argument."
                )
            }
            // startIndex is 0, so this test means "builder still empty" and decides whether a
            // comma is needed.
            if (builder.length == startIndex) {
                builder.append("?")
            } else {
                builder.append(",?")
            }
            attrList.add(userCenterBean.content!!)
            // Each bean is announced before validation of later beans and before the SQL runs. If
            // a later bean throws, earlier beans were announced but nothing is deleted.
            dispatchRemoveData(userCenterBean) // notify data change
        }
        // Only the first bean's uc_type is used. Example: contents "a","b" with type "history"
        // give "content in (?,?) and uc_type=?" with args ["a","b","history"], so beans of other
        // types are matched under "history" only.
        attrList.add(list[0].uc_type!!)
        val sql = "content in ($builder) and uc_type=?"
        val attrs = attrList.toTypedArray()
        // Runs without a transaction and removes only main rows; child rows are not deleted here.
        val delete = db.delete("usercenter", sql, attrs)
        if (delete == -1) {
            UCLogUtil.d(TAG, "delete uc_type{" + list[0].uc_type + "} data failed. ")
            return false
        }
        UCLogUtil.d(TAG, "delete uc_type{" + list[0].uc_type + "} " + list.size + " count success.")
        // The update time is recorded for the first bean's type only.
        DBInfoTaker.getInstance().updateTime(list[0].uc_type!!, System.currentTimeMillis())
        return true
    }

    init {
        // Stores the connection that all other methods use; the class never opens or closes it.
        this.db = db
    }
}
