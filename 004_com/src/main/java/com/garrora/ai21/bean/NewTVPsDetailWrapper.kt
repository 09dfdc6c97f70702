/*
 * Wraps a nullable NewTVPsDetail with error text and code; data has no default and must be passed.
 */
package com.garrora.ai21.bean

data class NewTVPsDetailWrapper(
        var errorMessage: String = "",
        var errorCode: String = "",
        var data: NewTVPsDetail?)
