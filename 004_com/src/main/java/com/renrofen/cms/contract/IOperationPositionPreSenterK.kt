/*
 * Declares the single call that asks for the ad page data of a content item.
 */
package com.renrofen.cms.contract

import com.renrofen.cms.bean.Content

interface IOperationPositionPreSenterK {
    fun getPage(content: Content?)
}
