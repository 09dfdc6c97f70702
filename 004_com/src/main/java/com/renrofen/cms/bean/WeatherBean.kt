/*
 * Serializable model of a weather reply: a status code and message around a response holding an
 * update time and one snapshot of current conditions. Every property has a private setter, so
 * outside code can only read values. They stay null unless set by means that bypass the setters.
 */
package com.renrofen.cms.bean

import java.io.Serializable

class WeatherBean : Serializable {

    var message: String? = null
        private set
    var response: ResponseBean? = null
        private set
    var statusCode: String? = null
        private set

    /**
     * Nested types are Serializable too, because serializing the outer object also serializes
     * these fields, and that would fail otherwise.
     */
    class ResponseBean : Serializable {

        var code: String? = null
            private set
        var now: NowBean? = null
            private set
        var updateTime: String? = null
            private set

        class NowBean : Serializable {

            /**
             * Every reading is a String, numeric ones included, so callers must parse values
             * before any arithmetic.
             */
            var cloud: String? = null
                private set
            var dew: String? = null
                private set
            var feelsLike: String? = null
                private set
            var humidity: String? = null
                private set
            var icon: String? = null
                private set
            var obsTime: String? = null
                private set
            var precip: String? = null
                private set
            var pressure: String? = null
                private set
            var temp: String? = null
                private set
            var text: String? = null
                private set
            var vis: String? = null
                private set
            var wind360: String? = null
                private set
            var windDir: String? = null
                private set
            var windScale: String? = null
                private set
            var windSpeed: String? = null
                private set
        }
    }
}
