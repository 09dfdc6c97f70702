/*
 * Default toString for subclasses: the toJson result from a newly built GsonBuilder instance on
 * every call.
 */
package com.renrofen.uc.bean

import com.renrofen.gson.GsonBuilder

abstract class BaseBean {
    override fun toString(): String {
        return GsonBuilder().create().toJson(this).toString()
    }
}
