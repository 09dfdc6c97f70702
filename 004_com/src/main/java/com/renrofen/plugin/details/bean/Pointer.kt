package com.renrofen.plugin.details.bean

class Pointer(height: Float) {
    /**
     * Non-null from the constructor. Only direct assignment to the property can set null.
     */
    var height: Float? = height

    // Non-null overload of the property setter
    fun setHeight(value: Float) {
        height = value
    }
}
