/*
 * Type token subclass that captures the full generic type ModelResult<List<Page>>, which erasure
 * would otherwise lose.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.gson.reflect.TypeToken

class CachedDefaultPageTypeToken : TypeToken<ModelResult<List<Page>>>()
