package com.renrofen.cms.bean

import com.renrofen.gson.JsonDeserializationContext
import com.renrofen.gson.JsonDeserializer
import com.renrofen.gson.JsonElement
import com.renrofen.gson.annotations.JsonAdapter
import com.renrofen.gson.annotations.SerializedName
import com.renrofen.utils.JsonUtil
import java.lang.reflect.Type

@JsonAdapter(RelatedData.Reader::class)
class RelatedData(@SerializedName("parentRelatedConfig")
                  val parentRelatedJson: JsonElement?,
                  @SerializedName("contentRelatedConfig")
                  val contentRelatedJson: JsonElement?) {
    /**
     * asJsonObject throws unless the element is a JSON object; a missing or JSON null element
     * passes null on.
     */
    val contentRelated: Program? = JsonUtil.fromJson(contentRelatedJson?.takeIf { !it.isJsonNull }?.asJsonObject?.toString(), Program::class.java)

    /**
     * Parsed the same way as contentRelated.
     */
    val parentRelated: Program? = JsonUtil.fromJson(parentRelatedJson?.takeIf { !it.isJsonNull }?.asJsonObject?.toString(), Program::class.java)

    /** Gson builds it through the constructor, so both programs are parsed once, on reading. */
    class Reader : JsonDeserializer<RelatedData> {
        override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): RelatedData {
            val obj = json.asJsonObject
            return RelatedData(obj.get("parentRelatedConfig"), obj.get("contentRelatedConfig"))
        }
    }
}
