/*
 * Records a focus tag and a position that can be updated in place.
 */
package com.renrofen.plugin.details.view

data class FocusKeeper(val tag: String, var position: Int)
