/*
 * Captures the full generic type ModelResult<Content> so JSON can be parsed into it.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.gson.reflect.TypeToken

internal class ContentModelResultToken : TypeToken<ModelResult<Content>>() {

}
