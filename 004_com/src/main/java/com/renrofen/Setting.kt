/*
 * Holds process-wide settings: corner filter groups keyed by a style id, built once when the
 * object loads, and the cashier price font sizes and colors. The filter map comes from the
 * CORNER_FILTER_CONFIG JSON, falling back to built-in groups for ids 1, 7 and 8. The price styling
 * starts from scaled defaults and changes only when updateCashierStyle reads CASHIER_STYLE_CONFIG.
 */
package com.renrofen

import androidx.annotation.Keep
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.DensityUtils2
import org.json.JSONObject

/**
 * 存放全局参数
 */
object Setting {
    const val TAG = "Setting"

    @Keep
    data class FilterField(val field: String, val values: List<Any>){
        /**
         * The match uses equality on both parts, so a value list holding the String "5" does not
         * match the Int 5.
         */
        fun equalsField(f:String,value:Any):Boolean{

            if(field==f&& values.contains(value)){
                return true
            }
            return false
        }
    }
    /**
     * A group matches when any one of its fields matches, and an empty group matches nothing.
     */
    open class FilterGroup(vararg filter:FilterField){
        val fields: Array<out FilterField> =filter
        fun matchesField(f:String,value:Any):Boolean{

            for(v in fields){
                if(v.equalsField(f,value))
                {
                    return true
                }
            }
            return false
        }
    }
    /**
     * The init block below runs before the font and color fields further down are assigned,
     * because object initializers run in the order they are written.
     */
    private var filterMap: HashMap<Int,FilterGroup>?=null
    init {
        try {
            filterMap=HashMap(16)
            val json:String? = DefaultUrlProvider.getInstance().getBaseUrl("CORNER_FILTER_CONFIG")
            if(json.isNullOrEmpty()){
                filterMap?.let {
                    it[1]= FilterGroup(FilterField("vipFlag", arrayListOf("5", "6")))
                    it[7]= FilterGroup(FilterField("vipFlag", arrayListOf("7")))
                    it[8]= FilterGroup(FilterField("vipFlag", arrayListOf("0")))
                }
            }else{
                // Each menuStyle has the form "id|field|v1,v2". For example, "2|vipFlag|5,6" maps
                // style 2 to vipFlag with the values "5" and "6". When a style id repeats, the
                // later entry replaces the earlier one.
                JSONObject(json).optJSONArray("corner_filter_config")?.let {
                    for (index in 0 until it.length()){
                        // A non-object element, a non-numeric id or a string with fewer than three
                        // parts throws here. Parsing stops and the catch handles it.
                        val obj=it[index] as JSONObject
                        val menuStyle=obj.optString("menuStyle")
                        val arr=menuStyle.split("|")
                        val styleId=Integer.parseInt(arr[0])
                        val fieldStr=arr[1]
                        val valueStr=arr[2].split(",")
                        filterMap?.let {
                            it[styleId]= FilterGroup(FilterField(fieldStr, valueStr))
                        }
                    }
                } ?: throw IllegalStateException("corner_filter_config not found")
            }
        }catch (e: Exception){
            e.printStackTrace()
            TvLogHelper.debug(TAG,"init menu style error!")
            // The defaults overwrite only ids 1, 7 and 8, so groups parsed before the failure stay
            // in the map.
            filterMap?.let {
                it[1]= FilterGroup(FilterField("vipFlag", arrayListOf("5", "6")))
                it[7]= FilterGroup(FilterField("vipFlag", arrayListOf("7")))
                it[8]= FilterGroup(FilterField("vipFlag", arrayListOf("0")))
            }

        }
    }
    @JvmStatic
    fun getFilterGroup(styleId:Int,isNormal:Boolean=false):FilterGroup?{
        // With isNormal set, styleId is ignored and group 1 is returned. An id with no entry gives
        // null.
        return if(isNormal) filterMap?.get(1) else filterMap?.get(styleId)
    }

    fun scale(px: Int): Int {
        return DensityUtils2.adapt(px, 1)
    }

    private fun sizeOf(o: JSONObject?, current: Int?): Int? {
        // For example, {"fontSize":40} gives scale(40). A null object, or one without fontSize,
        // returns current unchanged.
        return if (o != null && o.has("fontSize")) scale(o.optInt("fontSize")) else current
    }

    var continuousDiscountFontSize: Int? = scale(76)//包月 优惠价对应的字号(周期)
    var continuousUnitFontSize: Int? = scale(32)//包月 单位对应的字号(周期)
    var continuousOriginalFontSize: Int? = scale(24)//包月 原价对应的字号(周期)
    var continuousBottomFontSize: Int? = scale(24)//包月 每月只需对应的字号(周期)

    var normalDiscountFontSize: Int? = scale(76)//包年/单片 优惠价对应的字号(周期)
    var normalUnitFontSize: Int? = scale(32)//包年/单片 单位对应的字号(周期)
    var normalOriginalFontSize: Int? = scale(24)//包年/单片 原价对应的字号(周期)
    var normalBottomFontSize: Int? = scale(24)//包年/单片 每月只需对应的字号(周期)

    var focusColor: String? = "#FF362300" //包月 优惠价对应的焦点色(周期)
    var defColor: String? = "#FFE6D38E" //包月 优惠价对应的非焦点色(周期)

    /**
     * 根据 CASHIER_STYLE_CONFIG 更新收银台价格的字号与颜色
     */
    fun updateCashierStyle(){
        try {
            // When the config is missing or is not valid JSON, this throws and every value stays
            // as it was. A failure further down keeps the assignments already made.
            var pf = JSONObject(DefaultUrlProvider.getInstance().getBaseUrl("CASHIER_STYLE_CONFIG"))
            val pc=pf.optJSONObject("price")
            val cu=pc?.optJSONObject("continuous")
            val cd=cu?.optJSONObject("discount")
            // A missing section or key keeps the current value.
            continuousDiscountFontSize=sizeOf(cd, continuousDiscountFontSize)
            // If the key is absent, optString returns the current color. If the section is absent,
            // the elvis keeps it.
            focusColor=cd?.optString("focusColor", focusColor) ?: focusColor
            defColor=cd?.optString("defColor", defColor) ?: defColor
            continuousUnitFontSize=sizeOf(cu?.optJSONObject("unit"), continuousUnitFontSize)
            continuousOriginalFontSize=sizeOf(cu?.optJSONObject("original"), continuousOriginalFontSize)
            continuousBottomFontSize=sizeOf(cu?.optJSONObject("bottomTxt"), continuousBottomFontSize)
            // The normal section is read independently, so it still applies when the continuous
            // section is missing.
            val ch=pc?.optJSONObject("normal")
            val chd=ch?.optJSONObject("discount")
            normalDiscountFontSize=sizeOf(chd, normalDiscountFontSize)
            normalUnitFontSize=sizeOf(ch?.optJSONObject("unit"), normalUnitFontSize)
            normalOriginalFontSize=sizeOf(ch?.optJSONObject("original"), normalOriginalFontSize)
            normalBottomFontSize=sizeOf(ch?.optJSONObject("bottomTxt"), normalBottomFontSize)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }



}
