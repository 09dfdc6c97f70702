/*
 * Declares two queries reporting whether back-key and touch input are enabled.
 */
package com.renrofen.libary.components.container

interface KeyHandler {
    fun isBackEnabled(): Boolean

    fun isTouchEnabled(): Boolean
}
