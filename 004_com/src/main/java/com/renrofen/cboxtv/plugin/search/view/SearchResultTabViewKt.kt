/*
 * Converts a search person into the two CMS beans this view uses: toContent for user-center calls,
 * and toSubContent for the jump when the portrait is clicked.
 */
package com.renrofen.cboxtv.plugin.search.view

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.SearchTabPerson
import com.renrofen.cms.bean.SubContent

fun SearchTabPerson.toContent(): Content {
    val content = Content()
    content.contentID = contentId
    content.title = name
    content.vImage = headUrl
    // Only "person" becomes "PERSONLIB"; toSubContent keeps the type unchanged and leaves that
    // rewrite to its caller.
    content.contentType = if (this.contentType == "person") "PERSONLIB" else this.contentType

    return content
}

fun SearchTabPerson.toSubContent(): SubContent {
    val content = SubContent()
    content.contentID = contentId
    content.contentType = contentType
    content.hImage = headUrl
    content.vImage = headUrl
    content.highLightName = name
    content.title = name
    return content
}
