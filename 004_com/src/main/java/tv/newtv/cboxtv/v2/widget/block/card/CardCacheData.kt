/*
 * Pairs a selected position with an optional, possibly null, list of Program items in one
 * immutable holder.
 */
package tv.newtv.cboxtv.v2.widget.block.card

import com.renrofen.cms.bean.Program

class CardCacheData(val selectPosition:Int,val cacheList:List<Program>?)
