/*
 * Holds the top bar's configuration as a tree of nested Serializable sections (search,
 * sub-navigation, my, history, xmNav, weather, logo), so the whole object graph can go through
 * Java serialization. Each section carries show, pageId or background-style strings plus a
 * focusMode/defMode pair using the "0"/"1" values that BaseTopBarView.updateModes accepts.
 */
package com.renrofen.plugin.topbar.bean

import java.io.Serializable

/**
 * TopBar数据结构
 */
class TopBarBean : Serializable {
    /**
     * A private setter lets only code inside the class assign these sections, so callers can only
     * read them, and each starts as null.
     */
    var search: SearchBean? = null
        private set
    var subNav: SubNavBean? = null
        private set
    var my: MyBean? = null
        private set
    var history: HistoryBean? = null
        private set
    /**
     * Unlike the other sections, xmNav is a val created with the bean, so it is never null and
     * needs no null check.
     */
    val xmNav: HimaBean = HimaBean()
    var weather: WeatherBean? = null
        private set

    var logo: LogoBean? = null
        private set

    class WeatherBean : Serializable {
        var icon: String? = null
            private set
        var show: String? = null
            private set
        var hippyUri: String? = null
            private set
        var action: String? = null
            private set
        /**
         * interval, focusMode and defMode keep public setters, unlike the fields above; interval
         * defaults to 0.
         */
        var interval: Long = 0
        var focusMode: String? = null
        var defMode: String? = null
    }

    class SearchBean : Serializable {
        var background: String? = null
            private set
        var show: String? = null
            private set
        var pageId: String? = null
            private set
        var title: String? = null
        var focusMode: String? = null
        var defMode: String? = null

    }

    class SubNavBean : Serializable {
        var background: String? = null
            private set
        var noVipBackground: String? = null
            private set
        var nologinBackground: String? = null
            private set
        var show: String? = null
            private set
        var pageId: String? = null
            private set
        var focusMode: String? = null
        var defMode: String? = null
    }

    class MyBean : Serializable {
        var title: String? = null
        var show: String? = null
            private set
        var noVipBg: String? = null
            private set
        var vipExpireBg: String? = null
            private set
        var vipBg: String? = null
            private set
        var focusMode: String? = null
        var defMode: String? = null
        var nologinTitle: String? = null
    }

    class HistoryBean : Serializable {
        var background: String? = null
            private set
        var show: String? = null
            private set
        var focusMode: String? = null
        var defMode: String? = null
        var title: String? = null
    }

    class HimaBean : Serializable {
        var background: String? = null
            private set
        var show: String? = null
            private set
        var pageId: String? = null
            private set
        /**
         * HimaBean is the only section whose modes default to "1" instead of null, so updateModes
         * sets both modes to "1" unless these are reassigned, while a null mode from another
         * section leaves the view's current mode in place.
         */
        var focusMode: String? = "1"
        var defMode: String? = "1"


    }

    class LogoBean : Serializable {
        var image: String? = null
            private set
    }
}
