/*
 * Models a response with a nullable list of Data entries and two error strings, where each entry
 * may nest a ModeConfig and a TypeConfig. The classes are plain mutable data classes with no
 * behaviour. Every nested type also implements Serializable, which Java serialization of the whole
 * object graph requires.
 */
package com.renrofen.plugin.usercenter.v2.data.grade

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class GradeShortTerm(
        var data: List<Data?>? = null,
        var error: String? = null,
        var error_description: String? = null
) : Serializable {

    /**
     * Entries in the list may be null. The Boolean and Int properties have no defaults, so a
     * constructor call must supply them.
     */
    @Keep
    data class Data(
        var appId: String? = null,
        var bgimage: String? = null,
        var creater: String? = null,
        var deleted: Boolean,
        var disable: Boolean,
        var exchaged: Boolean,
        var exchangeRecordId: String? = null,
        var exchangeRules: String? = null,
        var giftDetails: String? = null,
        var gmtCreate: String? = null,
        var gmtModified: String? = null,
        var id: Int,
        var image: String? = null,
        var image2: String? = null,
        var integral: Int,
        var lockVersion: Int,
        var mode: Int,
        var modeConfig: ModeConfig? = null,
        var name: String? = null,
        var operator: String? = null,
        var receivingInstructions: String? = null,
        var remarks: String? = null,
        var sortId: Int,
        var type: Int,
        var number: Int,
        var gradeReach: Boolean,
        var toast: String? = null,
        var typeConfig: TypeConfig? = null
    ) : Serializable {

        /**
         * This integral is separate from Data.integral, and gradeIds may hold null entries.
         */
        @Keep
        data class ModeConfig(
                var gradeIds: List<GradeId?>? = null,
                var icon: String? = null,
                var integral: Int
        ) : Serializable {
            @Keep
            data class GradeId(
                var gradeId: Int,
                var gradeName: String? = null
            ) : Serializable
        }

        /**
         * Only num has no default, so it is the one value a caller must always pass.
         */
        @Keep
        data class TypeConfig(
            var batchId: String? = null,
            var num: Int,
            var priceId: String? = null,
            var priceName: String? = null,
            var productId: String? = null,
            var productName: String? = null
        ) : Serializable
    }
}
