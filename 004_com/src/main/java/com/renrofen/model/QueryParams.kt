/*
 * Holds search query parameters in a concurrent string map, with a page number and page size. A
 * filter change through setParam or removeParam with a non-empty key, clearParams or retainKeys
 * sets page back to 1. advancePage only moves the page forward, so new filters restart paging.
 */
package com.renrofen.model

import java.util.concurrent.ConcurrentHashMap

class QueryParams {

    private val params = ConcurrentHashMap<String, String>()

    private var pageSize: Int = 40
    private var page: Int = 1

    /**
     * 清空参数
     */
    fun clearParams() {
        this.page = 1
        params.clear()
    }

    fun retainKeys(vararg keys: String) {
        page = 1
        params.keys.iterator().run {
            while (hasNext()) {
                if (!keys.contains(next())) {
                    remove()
                }
            }
        }
    }

    fun matchesParam(key: String?, value: String?): Boolean {
        if (!params.containsKey(key)) {
            return false
        }
        return params[key] == value
    }

    fun getParam(key: String?): String {
        return if (params.containsKey(key)) params[key] ?: "" else ""
    }

    /**
     * Writes size and page into the stored map itself and returns that same map, so the caller's
     * later edits stay in params and hasParams is true afterwards.
     */
    fun getAllParams(): MutableMap<String, String> {
        val map = params
        map["size"] = pageSize.toString()
        map["page"] = page.toString()
        return map
    }

    fun hasParams(): Boolean {
        return !params.isEmpty()
    }

    fun hasMorePages(): Boolean {
        // True for every page except exactly 2.
        return page != 2
    }

    /**
     * 设置参数
     */
    fun setParam(key: String?, value: String?) {
        if (key.isNullOrEmpty()) {
            return
        }
        if (value.isNullOrEmpty()) {
            params.remove(key)
        } else {
            params[key] = value
        }
        page = 1
    }

    /**
     *  去除参数
     */
    fun removeParam(key: String?) {
        if (key.isNullOrEmpty()) {
            return
        }
        if (params.containsKey(key)) {
            params.remove(key)
        }
        page = 1
    }

    /**
     * 设置当前页码
     */
    fun advancePage(newPage: Int): Boolean {
        // Only moves forward: from page 1, advancePage(3) returns true, then advancePage(3) or
        // advancePage(2) returns false.
        if (page >= newPage) {
            return false
        }
        page = newPage
        return true
    }

    fun setPageSize(page: Int) {
        this.pageSize = page
    }


}
