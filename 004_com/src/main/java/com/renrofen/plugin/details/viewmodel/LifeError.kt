/*
 * Holds a nullable error code and description; toString labels it OnLifeError.
 */
package com.renrofen.plugin.details.viewmodel

data class LifeError(val code:String?,val desc:String?) {

    override fun toString(): String {
        return "OnLifeError(code=$code, desc=$desc)"
    }
}
