/*
 * Callback that hands a clicked location item, possibly null, to its listener.
 */
package com.renrofen.aitv2.otherpage.location.listener

interface AiLocationItemClickListener {

    fun getClickItem(item: String?)
}
