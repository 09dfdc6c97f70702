/*
 * Reads and updates rows of the "cms_program_info" table through the SQLiteDatabase passed in.
 * queryCMSContentIds reads the distinct content_id values. updateCmcInfo writes a list of beans
 * back inside one transaction, matching each row by its content_id.
 */
package com.renrofen.uc.sqlite.impl

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.renrofen.uc.bean.CmsProgramInfoBean
import com.renrofen.uc.sqlite.CmsInfoDao
import com.renrofen.uc.sqlite.db.DBUtils

class CmsInfoDaoImpl(private val db: SQLiteDatabase) : CmsInfoDao {

    /**
     * Drops the key and id columns so an update never overwrites them; content_id is only used in
     * the where clause of updateCmcInfo.
     */
    private fun contentValues(cmsBean: CmsProgramInfoBean): ContentValues {
        return DBUtils.bean2ContentValues(cmsBean).apply {
            remove("tid")
            remove("uc_id")
            remove("uc_did")
            remove("content_id")
        }
    }

    override fun queryCMSContentIds(): List<String> {
        val columns = arrayOf("content_id")
        // Passing true as the first argument makes the query distinct, so each content_id appears
        // once.
        val cursor = db.query(
                true,
                "cms_program_info",
                columns,
                null,
                null,
                null,
                null,
                null,
                null)
        // With no cursor or no columns, returns an empty list before reading any rows.
        if (cursor == null || cursor.columnCount == 0) {
            return emptyList()
        }
        val strings = mutableListOf<String>()
        while (cursor.moveToNext()) {
            val index1 = cursor.getColumnIndex("content_id")
            // A row is skipped when the column cannot be found.
            if (index1 == -1) {
                continue
            }
            strings.add(cursor.getString(index1))
        }
        cursor.close()
        return strings
    }

    /**
     * Returns false only for a null or empty list; otherwise returns true, even if no row matched.
     * If any update throws, endTransaction runs without setTransactionSuccessful, so every update
     * in the batch is rolled back and the exception propagates.
     */
    override fun updateCmcInfo(list: List<CmsProgramInfoBean>?): Boolean {
        if (list == null || list.isEmpty()) {
            return false
        }
        db.run {
            beginTransaction()
            try {
                // One timestamp is shared by all rows in the batch. It is also written into the
                // caller's beans.
                val timestamp = DBUtils.getTs()
                list.forEach {
                    it.ts = timestamp
                    val contentValues = contentValues(it)
                    this@CmsInfoDaoImpl.db.update(
                        "cms_program_info",
                        contentValues,
                        "content_id=?",
                        arrayOf(it.content_id))
                }
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
        return true
    }
}
