/*
 * Item type ids shared by getItemType and the presenter registered for each kind.
 */
@file:JvmName("EightBlockSelectorAdapterKt")

package tv.newtv.cboxtv.v2.widget.block.eight

const val TYPE_NORMAL = 0

const val TYPE_4_HISTORY = 1

const val TYPE_4_MESSAGE = 2

const val TYPE_BD_LIST = 3

const val TYPE_LOW_MEM_VIP_BLOCK = 4
