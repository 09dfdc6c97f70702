/*
 * Replays cached configuration from dataLocal to the delegate when an update time has been stored,
 * then moves on to AssetTask. String values that look like JSON objects are converted to
 * JSONObject first, and any exception also falls through to AssetTask.
 */
package com.renrofen.cms.tasks.impl

import android.content.Context
import com.renrofen.cms.tasks.AbsBootTask
import com.renrofen.cms.tasks.IBootDelegate
import org.json.JSONObject

class ConfigTask(context: Context, delegate: IBootDelegate)
    : AbsBootTask(context, delegate) {

    /**
     * Overrides the base check to return false; this task reads only local data.
     */
    override fun needCheckNetWork(): Boolean {
        return false
    }

    /**
     * 检查本地是否存储有配置
     */
    override fun run() {
        try {
            //加载数据缓存
            val lastTime = dataLocal.getLong("update_time", 0)
            // A stored update_time of 0, or none at all, means nothing was cached, so the task
            // goes straight to AssetTask.
            if (lastTime > 0) {
                @Suppress("UNCHECKED_CAST")
                val allConfig = dataLocal.getAll().toMutableMap() as MutableMap<String, Any>
                //以 "{" 开头的字符串转为 JSONObject
                allConfig.keys.forEach {
                    if (allConfig[it] is String) {
                        val jsContent: String = allConfig[it].toString()
                        // Only strings beginning with "{" are parsed; for example "{"a":1}"
                        // becomes a JSONObject while "abc" stays a String.
                        if (jsContent.startsWith("{")) {
                            allConfig[it] = JSONObject(allConfig[it].toString())
                        }
                    }
                }
                if (allConfig.isNotEmpty()) {
                    // The next task is set only when the delegate invokes this callback.
                    delegate.onConfigPrepared(allConfig, {
                        setNextTask(AssetTask(context, delegate))
                        this.setTaskFinish()
                    })
                }
            } else {
                setNextTask(AssetTask(context, delegate))
                this.setTaskFinish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            setNextTask(AssetTask(context, delegate))
            this.setTaskFinish()
        }
    }


}
