/*
 * Converts nullable strings for the JSON library. Deserialization maps "" or any-case "null" to
 * null, rewrites "PERSONX" to "PERSONLIB", and passes other values through. Serialization wraps
 * the value in a JsonPrimitive.
 */
package com.renrofen.plugin.usercenter.net

import com.renrofen.gson.JsonDeserializationContext
import com.renrofen.gson.JsonDeserializer
import com.renrofen.gson.JsonElement
import com.renrofen.gson.JsonPrimitive
import com.renrofen.gson.JsonSerializationContext
import com.renrofen.gson.JsonSerializer
import java.lang.reflect.Type

class NullableStringAdapter : JsonSerializer<String?>, JsonDeserializer<String?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): String? {
        //过滤json
        //项内容为空串或 "null" 时返回 null
        return if (json?.asString.equals("") || json?.asString.equals("null", ignoreCase = true)) {
            null
        } else if (json?.asString.equals("PERSONX")) {
            "PERSONLIB"
        } else {
            json?.asString
        }
    }

    override fun serialize(src: String?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(src)
    }
}
