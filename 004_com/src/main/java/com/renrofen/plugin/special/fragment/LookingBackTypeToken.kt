/*
 * Captures the generic type ModelResult<LookingBackSpecial> so JSON parsing can target it.
 */
package com.renrofen.plugin.special.fragment

import com.renrofen.cms.bean.LookingBackSpecial
import com.renrofen.cms.bean.ModelResult
import com.renrofen.gson.reflect.TypeToken

class LookingBackTypeToken : TypeToken<ModelResult<LookingBackSpecial>>() {
}
