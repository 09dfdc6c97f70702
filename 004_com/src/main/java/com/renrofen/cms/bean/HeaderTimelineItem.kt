/*
 * Timeline entry that carries only a title, compared by value as a data class.
 */
package com.renrofen.cms.bean

data class HeaderTimelineItem(val title: String):TimelineItem
