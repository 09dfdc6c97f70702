/*
 * Holds content strings with a timestamp; the no-argument constructor leaves both fields null.
 */
package com.renrofen.uc.bean

class CmsBodyBean : BaseBean {
    constructor(contents: List<String>, timestamp: Long) {
        this.contents = contents
        this.timestamp = timestamp
    }

    constructor() {}

    var contents: List<String>? = null

    var timestamp: Long? = null


}
