/*
 * Collects deeplink parameters into a string map and answers routing queries from it. A subclass's
 * parse() fills the map through parseActionSpec, parseParams, parseInnerParams or putParam. Along
 * the way, empty values are dropped, keys may be renamed through keyAliases, and an action_type
 * entry marks the link as external. The getters then read the map: getPanel joins the action and
 * content types, getSubPanel encodes the remaining keys, getBundle copies everything out, and
 * isOuterResult asks the ExternalConfig listener. clear() drops the map, after which puts are
 * ignored and reads return null or false.
 */
package com.renrofen.external

import android.os.Bundle
import android.text.TextUtils
import com.renrofen.log.TvLogHelper
import org.json.JSONObject

/**
 *   deeplink 解析器
 */
abstract class ExternalParser<T>(
    flavor: String?,
    data: T? = null
) :
    ExternalParser2 {

    companion object {
        const val TAG = "ExternalParser"

        const val CONTENT_TYPE_KEY = "content_type"

        const val ACTION_TYPE_KEY = "action_type"
    }

    /**
     * Set to null by clear(); every access uses ?. so later calls do nothing.
     */
    private var params: HashMap<String, String>? = HashMap()

    /**
     * Set when a value arrives under action_type; it gates getBundle, getPanel and getSubPanel.
     */
    private var hasActionType: Boolean = false
    /**
     * Maps an incoming key to one target key or to a comma-separated list of targets.
     */
    private var keyAliases: HashMap<String, String>? = null

    /*
     * 判断是否为额外参数
     */
    private fun isExtraKey(key: String): Boolean {
        return key != ACTION_TYPE_KEY && key != CONTENT_TYPE_KEY
    }

    /**
     * Splits at the first '=' only, so "a=b=c" gives [a, b=c]. A string with no '=', or one
     * starting with '=', comes back as one element, which parseParams skips.
     */
    private fun splitKeyValue(keyValue: String): List<String> {
        try {
            val index = keyValue.indexOf("=")
            if (index > 0) {
                return arrayListOf(keyValue.substring(0, index), keyValue.substring(index + 1))
            }
        } catch (ie: Exception) {
            ie.printStackTrace()
        }
        return arrayListOf(keyValue)
    }

    override fun isOuterEntry(): Boolean {
        return hasActionType
    }

    /**
     * Returns null unless an action type was seen and the map has entries; backslashes are
     * stripped from every value, and action_from=true is added.
     */
    override fun getBundle(): Bundle? {
        if (!hasActionType) {
            return null
        }
        if (params?.size ?: 0 > 0) {
            val bundle = Bundle()
            params?.run {
                val iterator = keys
                for (key in iterator) {
                    params?.get(key)?.let { value ->
                        bundle.putString(key, value.replace("\\", ""))
                    }
                }
            }
            bundle.putBoolean("action_from", true)
            return bundle
        }
        return null
    }

    abstract override fun parse()

    override fun clear() {
        hasActionType = false
        params?.clear()
        params = null
    }

    override fun isInnerJump(): Boolean {
        return getActionType() == "OPEN_FILTER"
    }

    override fun isOuterResult(): Boolean {
        return ExternalConfig.getInstance()
            .canHandle(getPanel(), getSubPanel(), getActionType(), getContentType())
    }


    /**
     * Joins the action type and content type with '|': action_type OPEN_FILTER and content_type
     * movie give "OPEN_FILTER|movie".
     */
    override fun getPanel(): String? {
        if (!hasActionType) {
            return null
        }
        val panel = StringBuilder()
        val action = getActionType()
        action?.let {
            panel.append(action)
        }
        val type = getContentType()
        type?.let {
            panel.append("|")
            panel.append(type)
        }
        TvLogHelper.debug(TAG, "externalAction:$panel")
        return panel.toString()
    }

    /**
     * For OPEN_FILTER, returns the extra keys as JSON after "fid=", e.g. fid={"id":"7"}; otherwise
     * it joins them as k=v pairs with '&'. action_type and content_type are left out, and key
     * order follows HashMap iteration.
     */
    override fun getSubPanel(): String? {
        if (!hasActionType) {
            return null
        }
        if (isInnerJump()) {
            val extraParams = JSONObject()

            params?.run {
                if (size > 0) {
                    for (key in this.keys) {
                        if (isExtraKey(key)) {
                            extraParams.put(key, params?.get(key))
                        }
                    }
                }
                // This return leaves getSubPanel, so an inner jump never reaches the '&' form
                // below, even with no extra keys.
                return "fid=$extraParams"
            }
        }

        params?.run {
            val extraParams = StringBuilder()
            if (size > 0) {
                for (key in this.keys) {
                    if (isExtraKey(key)) {
                        val value = params?.get(key)
                        if (extraParams.isNotEmpty()) {
                            extraParams.append("&")
                        }
                        extraParams.append(key).append("=").append(value)
                    }
                }
            }
            TvLogHelper.debug(TAG, "externalParams:$extraParams")
            return extraParams.toString()
        }
        return null
    }

    override fun getActionType(): String? {
        return params?.get(ACTION_TYPE_KEY)
    }

    override fun getContentType(): String? {
        return params?.get(CONTENT_TYPE_KEY)
    }

    /**
     * True only for the five listed action types; the comparison is case-sensitive.
     */
    override fun isPendingJump(): Boolean {
        return getActionType() == "panel" || getActionType() == "OPEN_NAVIGATION" || getActionType() == "OPEN_NAV" || getActionType() == "subPanel" || getActionType() == "OPEN_SUB_NAV"
    }

    override fun getParam(key: String): String? {
        return params?.get(key)
    }

    /**
     * Locks on the map so concurrent puts do not interleave. hasActionType is set before the alias
     * lookup, so it follows the incoming key name. With keyAliases {id -> "vid,cid"},
     * putParam("id", "7") stores 7 under vid and cid but not under id.
     */
    protected fun putParam(key: String, value: String) {
        params?.let {
            synchronized(it) {
                if (TextUtils.isEmpty(value)) {
                    return
                }
                if (key == ACTION_TYPE_KEY) {
                    hasActionType = true
                }
                val alias = keyAliases
                if (alias == null || !alias.containsKey(key)) {
                    it[key] = value
                    logDebug("$key = $value")
                } else {
                    val mapValue = keyAliases?.get(key)
                    mapValue?.let { valueStr ->
                        if (valueStr.contains(",")) {
                            val keyList = valueStr.split(",")
                            keyList.forEach { keyItem ->
                                it[keyItem] = value
                                logDebug("translate $key->$keyItem value = $value")
                            }
                        } else {
                            it[valueStr] = value
                            logDebug("translate $key->$valueStr value = $value")
                        }
                    } ?: run {
                        it[key] = value
                        logDebug("$key = $value")
                    }
                }
            }
        }
    }

    protected fun hasParam(key: String): Boolean{
        return params?.containsKey(key)?:false
    }

    /**
     * Tries the keys in order and returns the first one the bundle contains; later keys act as
     * fallbacks.
     */
    protected fun <T : Any> getFromBundle(bundle: Bundle?, vararg key: String): T? {
        if (bundle != null) {
            key.forEach {
                if (bundle.containsKey(it)) {
                    return bundle[it] as T
                }
            }
        }
        return null
    }

    protected fun Bundle?.getFromBundle(vararg key: String): String? = getFromBundle<String>(this, *key)

    protected fun parseInnerParams(key: String, value: String) = putParam(key, value)

    /**
     * Reads "action|content": "panel|tv" stores action_type panel and content_type tv, and
     * segments past the second are ignored.
     */
    protected fun parseActionSpec(action: String?) {
        action?.run {
            val splitData = this.split("|")
            if (splitData.isNotEmpty()) {
                //跳转类型
                val actionType = splitData[0]
                putParam(ACTION_TYPE_KEY, actionType)
                if (splitData.size > 1) {
                    val contentType = splitData[1]
                    putParam(CONTENT_TYPE_KEY, contentType)
                }
            }
        }
    }

    /**
     * Splits on '&' and renames the short keys action and type: "action=panel&type=tv&id=7" stores
     * action_type, content_type and id. A pair like "a=" splits into two parts but is then dropped
     * by putParam's empty-value check.
     */
    protected fun parseParams(params: String?) {
        TvLogHelper.debug(TAG,"parseParams:$params")
        params?.run {
            val splitData = this.split(Regex("&"))
            splitData.forEach {
                val pair = splitKeyValue(it)
                if (pair.isNotEmpty() && pair.size == 2) {
                    if ("action" == pair[0]) {
                        putParam(ACTION_TYPE_KEY, pair[1])
                    } else if ("type" == pair[0]) {
                        putParam(CONTENT_TYPE_KEY, pair[1])
                    } else {
                        putParam(pair[0], pair[1])
                    }
                }
            }
        } ?: run {
            logDebug("params is null")
        }
    }

    protected fun logDebug(log: String) {
        // The tag joins TAG and the subclass's logTag, e.g. "ExternalParser.<logTag>".
        TvLogHelper.debug("$TAG.$logTag", log)
    }

    fun setKeyAliases(keyAliases: HashMap<String, String>?) {
        this.keyAliases = keyAliases
    }

    abstract val logTag: String
}
