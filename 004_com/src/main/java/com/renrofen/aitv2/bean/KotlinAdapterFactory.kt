/*
 * Wraps Gson's normal adapter for Kotlin classes so that, after parsing, fields left null are
 * given a default value. create returns null for non-Kotlin types, which lets Gson use its other
 * factories for them. For Kotlin types the returned adapter's write passes straight through, while
 * read lets the delegate parse first and then fills null String fields with an empty string. Only
 * the class's own declared fields are examined.
 */
package com.renrofen.aitv2.bean

import com.renrofen.gson.Gson
import com.renrofen.gson.TypeAdapter
import com.renrofen.gson.TypeAdapterFactory
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.gson.stream.JsonReader
import com.renrofen.gson.stream.JsonWriter

/**
 * 非空属性无值时给默认值
 */
class KotlinAdapterFactory : TypeAdapterFactory {
    /**
     * Detects Kotlin classes by the kotlin.Metadata annotation among their own declared
     * annotations.
     */
    private fun Class<*>.isKotlinClass(): Boolean {
        return this.declaredAnnotations.any {
            it.annotationClass.qualifiedName == "kotlin.Metadata"
        }
    }


    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Gets the adapter Gson would use without this factory, so reading through it does not
        // recurse back here.
        val delegateAdapter = gson.getDelegateAdapter(this, type)
        @Suppress("UNCHECKED_CAST")
        val kClass = type.rawType as Class<T>
        return if (type.rawType.isKotlinClass()) {
            object : TypeAdapter<T>() {
                override fun write(writer: JsonWriter?, value: T) {
                    delegateAdapter.write(writer, value)
                }

                override fun read(reader: JsonReader?): T? {
                    // The delegate gives null for a JSON null; then nothing is filled and null is
                    // returned.
                    val deserialized = delegateAdapter.read(reader)
                    deserialized?.let {
                        // declaredFields excludes superclass fields, so inherited properties are
                        // left as parsed.
                        val declaredFields = kClass.declaredFields
                        declaredFields.forEach { field ->
                            field.isAccessible = true
                            val value = field.get(deserialized)
                            if (value == null) {
                                val newValue = when (field.type) {
                                    // A missing String becomes an empty string. Primitive fields
                                    // are never null here, so a missing Int? stays null.
                                    String::class.java -> {
                                        ""
                                    }
                                    Int::class.javaPrimitiveType -> {
                                        0
                                    }
                                    Long::class.javaPrimitiveType -> {
                                        0L
                                    }
                                    Float::class.javaPrimitiveType -> {
                                        0f
                                    }
                                    Double::class.javaPrimitiveType -> {
                                        0
                                    }
                                    Boolean::class.javaPrimitiveType -> {
                                        false
                                    }
                                    else -> {
                                        null
                                    }
                                }
                                // Runs for every null field; types outside the list are set back
                                // to null, which leaves them unchanged.
                                field.set(deserialized, newValue)
                            }
                        }
                    }
                    return deserialized
                }
            }
        } else null
    }
}
