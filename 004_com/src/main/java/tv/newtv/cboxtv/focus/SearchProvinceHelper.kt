/*
 * Checks whether the device's province code appears in the comma-separated provinceDisable list of
 * the SEARCH_REQUEST_CONFIG JSON, returning that code on a match and null on no match, when no
 * province code is known, or when reading or parsing fails.
 */
package tv.newtv.cboxtv.focus

import com.renrofen.cms.BootGuide
import com.renrofen.log.TvLogHelper
import com.renrofen.model.CityCodeManager
import org.json.JSONObject

object SearchProvinceHelper {

    private const val TAG = "SearchUtil"

    /**
     * 根据当前的cityCode,比较该code2是否在不可展示的code2包含，如果包含，则输出当前code2，否则输出null
     */
    fun getDisabledProvince(): String? {
        try {
            if (CityCodeManager.getProvinceCode2().isNullOrEmpty()) {
                return null
            }
            val stringValue = BootGuide.getBaseUrl("SEARCH_REQUEST_CONFIG")
            val disableStr = JSONObject(stringValue)
            val province = disableStr.optString("provinceDisable")
            val cityCode = CityCodeManager.getProvinceCode2()
            // Items must equal the code exactly, e.g. list "11,31" with code "31" returns "31",
            // but an item " 31" with a space would not match.
            province.split(",").forEach {
                if (it == CityCodeManager.getProvinceCode2()) {
                    return it
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(TAG, "exception", e)
        }
        return null
    }


}
