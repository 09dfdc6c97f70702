/*
 * Response wrapper that pairs an error code and message with a list of matching search programs.
 */
package com.renrofen.aitv2.bean

data class SearchProgramsWrapper (
        val errorCode:Int,
        val errorMessage:String,
        val data:List<SearchProgram>
)
