/*
 * Holds the optional parent type and id sent with requests.
 */
package com.renrofen.plugin.details

data class ParentInfo(val parentType: String? = null, val parentId: String? = null)
