/*
 * Models a grade rule response that holds an optional Data object or error fields; @Keep keeps
 * each class from being removed or renamed by code shrinking.
 */
package com.renrofen.plugin.usercenter.v2.data.grade

import androidx.annotation.Keep

@Keep
data class GradeRule(var data: Data? = null,
                     var error: String? = null,
                     var error_description: String? = null) {
  /**
   * declineValue, disable, id, lockVersion and showWelfare are non-null with no defaults, so each
   * direct construction must supply them.
   */
  @Keep
  data class Data(var appId: String? = null,
                  var creater: String? = null,
                  var declineValue: Int,
                  var disable: Boolean,
                  var gmtCreate: String? = null,
                  var gmtModified: String? = null,
                  var id: Int,
                  var image: String? = null,
                  var lockVersion: Int,
                  var name: String? = null,
                  var operator: String? = null,
                  var showWelfare: Boolean,
                  var welfareTitle: String? = null)
}
