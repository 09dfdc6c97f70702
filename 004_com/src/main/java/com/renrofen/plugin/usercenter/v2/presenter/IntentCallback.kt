/*
 * Reports intent names, as a list or singly, and a resulting Intent that may be null.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent

interface IntentCallback {
    /**
     * 意图名称集合
     */
    fun onIntentList(list: List<String>)

    /**
     * 意图名称
     */
    fun onIntentName(name: String)

    /**
     * 意图返回的结果
     */
    fun onIntentResult(intent: Intent?)
}
