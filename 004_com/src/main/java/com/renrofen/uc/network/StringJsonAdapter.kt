/*
 * Converts String values for Gson in both directions, cleaning up values on the way in.
 */
package com.renrofen.uc.network

import com.renrofen.gson.JsonDeserializationContext
import com.renrofen.gson.JsonDeserializer
import com.renrofen.gson.JsonElement
import com.renrofen.gson.JsonPrimitive
import com.renrofen.gson.JsonSerializationContext
import com.renrofen.gson.JsonSerializer
import java.lang.reflect.Type

class StringJsonAdapter : JsonSerializer<String?>, JsonDeserializer<String?> {
    override fun serialize(
        src: String?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // Writing leaves the value unchanged; only reading rewrites it.
        return JsonPrimitive(src)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): String? {
        val content_type = json?.asString
        // For example, "" and "NULL" both become null, "PERSONX" becomes "PERSONLIB", and any
        // other text is returned as it is.
        if (content_type == "" || content_type.equals("null", ignoreCase = true)) {
            return null
        } else if ("PERSONX" == content_type) {
            return "PERSONLIB"
        }
        return json?.asString
    }
}
