/*
 * Null-tolerant list and parsing helpers callable from Java as static methods. A null list gives
 * null or the default value instead of an exception.
 */
package com.renrofen.libs.util

object KotlinUtil {
    @JvmStatic
    fun <T> search(list: List<T>?, action: (T) -> Boolean): T? {
        if (list!=null)
        {
            for (t in list)
            {
                if (action.invoke(t))
                {
                    return t
                }
            }
        }
        return null

    }

    @JvmStatic
    fun <T> filter(list: List<T>?, action: (T) -> Boolean): List<T>? {
        // Copies the matching elements into a new mutable list, or returns null when the list is
        // null.
        return list?.filterTo(mutableListOf<T>(),action)
    }


    @JvmStatic
    fun <T> searchIndex(list: List<T>?, action: (T) -> Boolean)= searchIndex(list,action,0)

    @JvmStatic
    fun <T> searchIndex(list: List<T>?, action: (T) -> Boolean,defValue:Int): Int {
        return list?.let {
            val filter = list.firstOrNull { action.invoke(it) }
            // A matching element that is itself null also lands here and returns defValue.
            if (filter==null) {
                defValue
            }else{
                list.indexOf(filter)
            }
        }?:defValue
    }


    @JvmStatic
    fun safeToInt(value:String?,defValue:Int): Int {
        // A null value skips parsing. Input that parseInt rejects, such as "abc", "" or
        // "3000000000", has its stack trace printed, and defValue is returned.
        value?.let {
            try {
                return Integer.parseInt(it)
            }catch (e:Exception){
             e.printStackTrace()
            }
        }
        return defValue
    }

    @JvmStatic
    fun safeToInt(value:String?): Int {
        return safeToInt(value,0)
    }

}
