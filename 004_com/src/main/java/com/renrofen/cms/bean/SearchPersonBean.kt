/*
 * Holds one page of person search results with its paging counts; the person list and the error
 * message may be null.
 */
package com.renrofen.cms.bean

data class SearchPersonBean(
        val data: List<PersonBean>?,
        val errorCode: Int,
        val errorMessage: String?,
        val page: Int,
        val size: Int,
        val total: Int,
        val totalPage: Int
){
        /**
         * The printed form leaves out page, size, total and totalPage, so beans that differ only
         * in paging print the same.
         */
        override fun toString(): String {
                return "SearchPersonBean(data=$data, errorCode=$errorCode, errorMessage=$errorMessage)"
        }
}
