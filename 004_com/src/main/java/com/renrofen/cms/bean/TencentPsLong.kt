/*
 * Open holder for a paged list of TencentSubContent, with error fields; total starts at 0.
 */
package com.renrofen.cms.bean

open class TencentPsLong {
    var errorMessage: String? = null
    var data: List<TencentSubContent>? = null
    var panelStyle: String? = null
    var errorCode: String? = null
    var total: Int = 0

}
