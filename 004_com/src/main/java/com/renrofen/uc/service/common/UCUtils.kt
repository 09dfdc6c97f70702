/*
 * Shared helpers for the user-center services. They map type names to int codes, turn error bodies
 * into ResultBean, build a fallback error result, and check login through the configured
 * authorization.
 */
package com.renrofen.uc.service.common

import android.text.TextUtils
import com.renrofen.gson.Gson
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.utils.UCLogUtil

object UCUtils {
    /**
     * 获取UCBean绑定的类型
     * @param: 业务类型名字：例如：收藏，历史
     * @return: 类型对应的int
     */
    fun getType(ucType: String, contentType: String?): Int {
        // Unknown ucType values fall through to 3, the same as concern. For example, "oneClick"
        // yields 3, "reservations" with "CT" yields 10, and "collection" with "TV" yields 4. A
        // null contentType takes the else branch and yields 2.
        return when (ucType) {
            "history" -> 0
            "collection" -> when (contentType) {
                "PS", "CG", "CS" -> 1
                "TV", "TX-TV" -> 4
                else -> 2
            }
            "concern" -> 3
            "reservations" -> when (contentType) {
                "PS", "CG", "CS" -> 1
                "CT" -> 10
                "TV", "TX-TV" -> 4
                else -> 2
            }
            "subscribe" -> 2
            "thumbup" -> 5
            "person" -> 6
            "media" -> 7
            "chasing" -> 12
            else -> 3
        }
    }

    fun toResultBean(bodyStr: String?):ResultBean? {
        UCLogUtil.d("uc", bodyStr);
        // Any parse exception is printed and becomes a null return, which UCRetrofitCallBack
        // replaces with the unknown-error result.
        try {
            return Gson().fromJson<ResultBean>(bodyStr, ResultBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun createUnknownErrorResult(msg: String?): ResultBean {
        return ResultBean().apply {
            error_code = 881001
            error = "unknown error."
            error_description = msg
        }
    }

    fun isLogined(): Boolean {
        val configuration = UserCenterManager.getInstance().configuration
        // A null configuration or an empty authorization string counts as logged out.
        return !TextUtils.isEmpty(configuration?.getNetAuthorizationWithBear())
    }
}
