/*
 * Copies values between plain objects and SQLite rows by reflection, matching each declared
 * field's name to a column name. cursor2Bean fills an existing object from the cursor's current
 * row. bean2ContentValues builds insert values from an object. Both handle Int, Long, Short,
 * Float, Boolean, Byte, Double and String fields and skip fields of any other type. Booleans
 * travel as the text "true" or "false". getTs formats the current local time as text.
 */
package com.renrofen.uc.sqlite.db

import android.content.ContentValues
import android.database.Cursor
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 该类为一个工具类，用于对象与数据库间的转换。
 */
object DBUtils {

    /**
     * 数据库查询返回对象转换，用于将Cursor中的值写入对应类型的Bean。
     * @param bean 通用类型的字段，实现泛化
     * @param cursor 要转换的数据库查询返回的对象
     */
    fun <T: Any> cursor2Bean(bean: T, cursor: Cursor) {
        // Only fields declared on the bean's own class are used, so inherited fields are never
        // filled.
        val clazz = bean::class.java

        val fields = clazz.declaredFields

        fields?.apply {
            forEach {
                it.isAccessible = true
                // A field whose name has no matching column (index -1) keeps its current value.
                val columnIndex = cursor.getColumnIndex(it.name)
                if (columnIndex == -1){
                    return@forEach
                }
                when (it.type) {
                    Int::class.javaPrimitiveType, Int::class.javaObjectType -> {
                        safeSet(it, bean, cursor.getInt(columnIndex))
                    }
                    Long::class.javaPrimitiveType, Long::class.javaObjectType -> {
                        safeSet(it, bean, cursor.getLong(columnIndex))
                    }
                    Short::class.javaPrimitiveType, Short::class.javaObjectType -> {
                        safeSet(it, bean, cursor.getShort(columnIndex))
                    }
                    Float::class.javaPrimitiveType, Float::class.javaObjectType -> {
                        safeSet(it, bean, cursor.getFloat(columnIndex))
                    }
                    Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> {
                        // getString gives null for a NULL column, which safeSet skips. Any other
                        // text than "true" (ignoring case) becomes false. For Byte, text such as
                        // "7" parses, but non-numeric text throws NumberFormatException.
                        safeSet(it, bean, cursor.getString(columnIndex)?.toBoolean())
                    }
                    Byte::class.javaPrimitiveType, Byte::class.javaObjectType -> {
                        safeSet(it, bean, cursor.getString(columnIndex)?.toByte())
                    }
                    Double::class.javaPrimitiveType, Double::class.javaObjectType -> {
                        safeSet(it, bean, cursor.getDouble(columnIndex))
                    }
                    String::class.java -> {
                        // String fields are set only when the column holds text, so NULL or
                        // numeric values leave the field unchanged.
                        if (cursor.getType(columnIndex) == Cursor.FIELD_TYPE_STRING){
                            safeSet(it, bean, cursor.getString(columnIndex))
                        }
                    }
                }
            }
        }
    }

    /**
     * 数据库插入转换，用于将Bean转换成数据库插入所需的用于插入的值，即ContentValues类型
     * @param bean 通用类型的对象，实现泛化
     * @return ContentValues 对应的ContentValues对象
     */
    fun <T : Any> bean2ContentValues(bean: T): ContentValues {
        val clazz = bean::class.java

        val fields = clazz.declaredFields

        val values = ContentValues()

        fields?.apply {
            forEach { field ->
                field.isAccessible = true
                val value = field.get(bean)
                // Null fields add no key at all, so an insert leaves that column to its default
                // rather than writing NULL explicitly.
                value ?: return@forEach

                when (field.type) {
                    Int::class.javaPrimitiveType, Int::class.javaObjectType -> {
                        values.put(field.name, value as Int)
                    }
                    Long::class.javaPrimitiveType, Long::class.javaObjectType -> {
                        values.put(field.name, value as Long)
                    }
                    Short::class.javaPrimitiveType, Short::class.javaObjectType -> {
                        values.put(field.name, value as Short)
                    }
                    Float::class.javaPrimitiveType, Float::class.javaObjectType -> {
                        values.put(field.name, value as Float)
                    }
                    Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> {
                        // Written as text so that cursor2Bean can read it back with toBoolean.
                        values.put(field.name, value.toString())
                    }
                    Byte::class.javaPrimitiveType, Byte::class.javaObjectType -> {
                        values.put(field.name, value as Byte)
                    }
                    Double::class.javaPrimitiveType, Double::class.javaObjectType -> {
                        values.put(field.name, value as Double)
                    }
                    String::class.java -> {
                        values.put(field.name, field.get(bean) as String)
                    }
                }
            }
        }
        return values
    }

    /**
     * Skipping null means a missing value never overwrites what the target field already holds.
     */
    private fun safeSet(field: Field, target: Any, value: Any?){
        if (value != null){
            field.set(target, value)
        }
    }

    /**
     * 获取当前时间戳
     * @return 格式化后当前时间的字符串形式
     */
    fun getTs():String{

        val currentTimeMillis = System.currentTimeMillis()
        val date = Date(currentTimeMillis)
        // Uses 24-hour hours with the default time zone and locale. With a four-digit year the
        // result is 19 characters long, which fits the varchar2(20) ts columns.
        val simple = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        return simple.format(date)

    }

}
