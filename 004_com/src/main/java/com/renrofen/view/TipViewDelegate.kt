/*
 * Supplies TipView's message text and handles clicks on its target view.
 */
package com.renrofen.view

import android.view.View

interface TipViewDelegate {

    fun getTipMessage(): String

    fun onClick(v: View?)
}
