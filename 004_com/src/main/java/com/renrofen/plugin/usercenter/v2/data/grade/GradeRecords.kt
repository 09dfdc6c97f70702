/*
 * Models a grade records response: an optional Data payload or error fields, where Data wraps a
 * list of DataX entries plus prevId and nextId values.
 */
package com.renrofen.plugin.usercenter.v2.data.grade

import androidx.annotation.Keep

@Keep
data class GradeRecords(var data: Data? = null,
                        var error: String? = null,
                        var error_description: String? = null) {
  @Keep
  data class Data(var data: List<DataX>? = null,
                  var prevId: String? = null,
                  var nextId: String? = null) {
    /**
     * Only changeType and increaseChange lack defaults, so every direct construction must pass
     * both.
     */
    @Keep
    data class DataX(var changeType: Int,
                     var gmtCreate: String? = null,
                     var id: String? = null,
                     var increaseChange: Int,
                     var title: String? = null)
  }
}
