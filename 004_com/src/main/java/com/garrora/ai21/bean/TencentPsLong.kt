/*
 * Holds a total count, error message and code, and a nullable content list.
 */
package com.garrora.ai21.bean

data class TencentPsLong(var total: Int = 0,
                         var errorMessage: String = "",
                         var errorCode: String = "",
                         var data: List<TencentSubContent>?)
