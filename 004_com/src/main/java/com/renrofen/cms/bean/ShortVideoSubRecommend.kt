/*
 * Pairs a content id and title with its recommended Program list and a sort position, and compares
 * instances by value.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
class ShortVideoSubRecommend {

    var subRecommends: List<Program>? = null
    var contentId: String? = null
    var contentTitle: String? = null


    var sort: Int? = null // 排序位置

    /**
     * Needs the exact same runtime class; subRecommends uses List equality, so element order
     * matters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return if (this.javaClass != other?.javaClass) {
            false
        } else {
            val other = other as ShortVideoSubRecommend
            if (this.subRecommends != other.subRecommends) {
                return false
            }

            if (this.contentId != other.contentId) {
                return false
            }

            if (this.contentTitle != other.contentTitle) {
                return false
            }

            if (this.sort != other.sort) {
                return false
            }

            true
        }
    }

    /**
     * Folds the same four fields with multiplier 31, nulls counting as 0; changing a field after
     * the object is added to a hash set strands the entry.
     */
    override fun hashCode(): Int {
        var result = subRecommends?.hashCode() ?: 0
        result = result * 31 + (contentId?.hashCode() ?: 0)
        result = result * 31 + (contentTitle?.hashCode() ?: 0)
        result = result * 31 + (sort?.hashCode() ?: 0)
        return result
    }
}
