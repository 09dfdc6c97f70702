/*
 * Holds a nullable, mutable list of NewTvSubContent beside error text and code, both defaulting to
 * empty.
 */
package com.garrora.ai21.bean

data class NewTVPsLong(var errorMessage: String = "",
                       var errorCode: String = "",
                       var data: MutableList<NewTvSubContent>?)
