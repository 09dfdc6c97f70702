/*
 * Captures the generic type ModelResult<RefreshInfo> so that JSON parsing keeps its type
 * arguments.
 */
package com.renrofen.live

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.RefreshInfo
import com.renrofen.gson.reflect.TypeToken

class RefreshInfoType : TypeToken<ModelResult<RefreshInfo>>() {
}
