/*
 * Holds a content id and type, both null by default and settable only inside the class.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
class SeriesData {
    var contentId: String? = null
        private set
    var contentType: String? = null
        private set
}
