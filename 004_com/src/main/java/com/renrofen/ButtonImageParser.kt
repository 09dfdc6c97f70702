/*
 * Looks up each key through BootGuide.getBaseUrl, parses the returned string as a JSON object and
 * pulls out named string fields. Each method returns empty strings when either the key or the
 * lookup result is empty. The methods read different fields: gradient colors, focus and default
 * images, or text with colors.
 */
package com.renrofen

import com.renrofen.cms.BootGuide
import com.renrofen.log.TvLogHelper
import org.json.JSONObject

object ButtonImageParser {

    @JvmStatic
    fun parseGradientColors(text: String?): Pair<String, String> {
        var value = BootGuide.getBaseUrl(text)
        TvLogHelper.debug("ButtonImageParser", "parserGradientColor result = $value")

        if (text.isNullOrEmpty() || value.isEmpty()) {
            return Pair("", "")
        }
        // JSONObject throws JSONException if the looked-up value is not valid JSON, and nothing
        // here catches it.
        val json = JSONObject(value)
        value = json.optString("startColor") ?: ""
        val endColor: String = json.optString("endColor") ?: ""

        return Pair(value, endColor)
    }

    @JvmStatic
    fun parseImageUrls(text: String?): Pair<String, String> {
        var value = BootGuide.getBaseUrl(text)
        TvLogHelper.debug("ButtonImageParser", "key = $text ,parserImageUrl result = $value")
        if (text.isNullOrEmpty() || value.isEmpty()) {
            return Pair("", "")
        }
        val json = JSONObject(value)
        // A missing field becomes "", so the pair is (focusImg, defImg) with possibly empty parts.
        value = json.optString("focusImg") ?: ""
        val defImg: String = json.optString("defImg") ?: ""

        return Pair(value, defImg)
    }

    @JvmStatic
    fun parseTextAndColor(text: String?): Triple<String, String, String> {
        var value = BootGuide.getBaseUrl(text)
        TvLogHelper.debug("ButtonImageParser", "parserTextAndColor result = $value")

        if (text.isNullOrEmpty() || value.isEmpty()) {
            return Triple("", "", "")
        }
        val json = JSONObject(value)
        value = json.optString("txt") ?: ""
        val startColor: String = json.optString("startColor") ?: ""
        val endColor: String = json.optString("endColor") ?: ""

        // The text field comes last in the triple even though it is read first, so
        // {"txt":"OK","startColor":"#f00","endColor":"#00f"} gives ("#f00", "#00f", "OK").
        return Triple(startColor, endColor, value)
    }

}
