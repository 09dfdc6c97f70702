/*
 * Merges the week and weekMore halves of a user-center page into one list and calls ready once
 * both halves have been reported, in either order.
 */
package com.renrofen.user.v2.sub.base

import com.renrofen.libs.uc.UserCenterPageBean

class UserCenterPageMerger(val ready: (type: Int, datas: List<UserCenterPageBean.Bean>) -> Unit) {

    val beans = arrayListOf<UserCenterPageBean.Bean>()
    private var weekLoaded = false
    private var weekMoreLoaded = false

    /**
     * datas picks the half, true for week and false for weekMore; non-empty data gets a header
     * bean of that type first, and null data still marks its half as loaded.
     */
    fun addPageData(datas: Boolean, data: List<UserCenterPageBean.Bean>?, type: Int) {
        if (data != null) {

            if (datas && data.isNotEmpty()) {
                val bean = UserCenterPageBean.Bean()
                bean.type = "week"
                beans.add(bean)
            } else if (!datas && data.isNotEmpty()) {
                val bean = UserCenterPageBean.Bean()
                bean.type = "weekMore"
                beans.add(bean)
            }

            beans.addAll(data)
        }

        if (datas) {
            weekLoaded = true
        } else {
            weekMoreLoaded = true
        }

        // Notify only once both halves have arrived
        if (weekLoaded && weekMoreLoaded) {
            // Example: 3 week beans, then 2 weekMore beans, give 7 entries with the headers; ready
            // receives this same list object.
            ready.invoke(type, beans)
        }
    }

    /**
     * Once both flags are set, every further addPageData call invokes ready again until this runs.
     */
    fun reset() {
        weekLoaded = false
        weekMoreLoaded = false
        beans.clear()
    }
}
