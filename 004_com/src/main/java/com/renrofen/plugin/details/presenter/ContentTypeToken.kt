/*
 * Subclassing TypeToken keeps the ModelResult<Content> generic type available at runtime for JSON
 * parsing.
 */
package com.renrofen.plugin.details.presenter

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.gson.reflect.TypeToken

class ContentTypeToken :TypeToken<ModelResult<Content>>()
