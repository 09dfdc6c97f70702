/*
 * Adds getters to a search item for its raw source object and display fields, such as title,
 * image, year, grade and actors. Each getter is nullable.
 */
package com.renrofen.cms.bean

interface ISearchDataTransferWrapper : ISearchData {
    /**
     * Returns the source object as Any?, so callers must cast it.
     */
    fun gotData(): Any?

    fun gotTitle(): String?

    fun gotSubTitle(): String?

    fun gotImage(): String?

    fun gotContentType(): String?

    fun gotYear(): String?

    fun gotRecentMsg(): String?

    fun gotContentId(): String?

    fun gotGrade(): String?

    fun gotVipFlag(): String?

    fun gotActors(): String?

    fun gotHighLightName(): String?

    fun gotVideoType(): String?
}
