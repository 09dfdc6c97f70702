/*
 * Type token so parseWorks can read a generic ModelResult of SubContent.
 */
package com.renrofen.plugin.details

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.gson.reflect.TypeToken

internal class SubContentListType : TypeToken<ModelResult<ArrayList<SubContent>>>()
