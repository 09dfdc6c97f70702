/*
 * Holds a nullable grade payload with two nullable error strings. @Keep stops shrinkers from
 * renaming it, and Serializable lets it be serialized.
 */
package com.renrofen.plugin.usercenter.v2.data.grade

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class UserIncrease(
        var data: Data? = null,
        var error: String? = null,
        var error_description: String? = null
):Serializable {

    @Keep
    data class Data(
            var caption : String? = null,
            var grade : String? = null,
            var gradeIcon : String? = null,
            var increase: Int
    ):Serializable
}
