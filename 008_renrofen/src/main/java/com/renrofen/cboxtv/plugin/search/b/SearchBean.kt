/*
 * Mutable holder for one search entry's name and count plus a stats field and value, all nullable.
 */
package com.renrofen.cboxtv.plugin.search.b

data class SearchBean(
        var statsField: String? = null,
        var name: String? = null,
        var count: String? = null,
        var statsValue: String? = null
)
