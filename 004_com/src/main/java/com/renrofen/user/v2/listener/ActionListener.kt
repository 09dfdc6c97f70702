/*
 * Single-method callback whose onAction2 takes no arguments and returns nothing.
 */
package com.renrofen.user.v2.listener

interface ActionListener {
    fun onAction2()
}
