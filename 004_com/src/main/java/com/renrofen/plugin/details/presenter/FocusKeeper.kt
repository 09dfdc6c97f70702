/*
 * Pairs a tag with a mutable position; MatchView exposes a getter and setter for it.
 */
package com.renrofen.plugin.details.presenter

data class FocusKeeper(

    val tag:String,

    var position:Int

)
