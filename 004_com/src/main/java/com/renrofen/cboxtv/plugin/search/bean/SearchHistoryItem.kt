/*
 * Stores a search history entry as a JSON string plus an integer type code, and rebuilds the
 * matching bean on demand. getData passes the string to translate, which picks the target class
 * from itemType and parses it with JsonUtil.
 */
package com.renrofen.cboxtv.plugin.search.bean

import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.SubContent
import com.renrofen.utils.JsonUtil

/**
 * 搜索历史bean
 */
class SearchHistoryItem {

    /**
     * 对item对象的包装类
     */
    var item: String? = null

    /**
     * item对应的真实的对象类型
     */
    var itemType: Int? = null

    /**
     * Each code selects the class translate parses into, so changing a code's value makes strings
     * already stored under it parse as a different class.
     */
    companion object {
        /**
         * AutoSuggest类型
         */
        const val TYPE_AUTO_SUGGEST: Int = 1

        /**
         * Program类型
         */
        const val TYPE_PROGRAM: Int = 2


        /**
         * SensorAutoData类型
         */
        const val TYPE_SENSOR_AUTO_DATA: Int = 3

        /**
         * Row类型
         */
        const val TYPE_ROW: Int = 4


        /**
         * ShortData类型
         */
        const val TYPE_SHORT_DATA: Int = 5

        /**
         * SubContent类型
         */
        const val TYPE_SUB_CONTENT: Int = 6
    }

    /**
     * 获取实体
     */
    fun getData(): Any? {
        // Returns null when item is null; otherwise the string is parsed again on every call.
        return item?.let { translate(it) }
    }


    /**
     * 根据存取的类型，转换成对象
     */
    private fun translate(translateString: String): Any? {
        // A null itemType, or any code outside 1 to 6, gives null; for example, itemType 4 parses
        // the string as Row.
        return itemType?.let {
            when (it) {
                TYPE_AUTO_SUGGEST ->
                    JsonUtil.fromJson(translateString, AutoSuggest.DataBean::class.java)

                TYPE_PROGRAM ->
                    JsonUtil.fromJson(translateString, Program::class.java)

                TYPE_SENSOR_AUTO_DATA ->
                    JsonUtil.fromJson(
                        translateString,
                        SensorAutoData.DataBean::class.java
                    )

                TYPE_ROW ->
                    JsonUtil.fromJson(translateString, Row::class.java)

                TYPE_SHORT_DATA ->
                    JsonUtil.fromJson(translateString, ShortData::class.java)

                TYPE_SUB_CONTENT ->
                    JsonUtil.fromJson(translateString, SubContent::class.java)
                else -> null
            }
        }
    }
}
