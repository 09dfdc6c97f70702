package com.renrofen.cms.bean

import com.renrofen.gson.JsonElement
import com.renrofen.gson.annotations.SerializedName
import com.renrofen.utils.JsonUtil

class RelatedData(@SerializedName("parentRelatedConfig")
                  val parentRelatedJson: JsonElement?,
                  @SerializedName("contentRelatedConfig")
                  val contentRelatedJson: JsonElement?) {
    /**
     * asJsonObject throws unless the element is a JSON object, and a missing element passes null
     * on.
     */
    fun getContentRelated(): Program? {
        val json = contentRelatedJson?.asJsonObject?.toString()
        return JsonUtil.fromJson(json, Program::class.java)
    }

    /**
     * Parsed the same way as getContentRelated.
     */
    fun getParentRelated(): Program? {
        val json = parentRelatedJson?.asJsonObject?.toString()
        return JsonUtil.fromJson(json, Program::class.java)
    }
}
