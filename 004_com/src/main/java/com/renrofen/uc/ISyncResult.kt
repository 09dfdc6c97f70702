/*
 * Callbacks that report a sync's start, completion or error, each keyed by type name.
 */
package com.renrofen.uc

import com.renrofen.uc.bean.ResultBean

interface ISyncResult {
    /**
     * 开始同步
     */
    fun onSyncStart(typeName: String?)

    /**
     * 同步结束
     */
    fun onSyncComplete(typeName: String?)

    /**
     * 同步出错
     */
    fun onSyncError(typeName: String?, result: ResultBean?)
}
