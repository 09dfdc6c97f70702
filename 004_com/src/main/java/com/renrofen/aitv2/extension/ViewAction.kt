package com.renrofen.aitv2.extension

import android.view.View

/**
 * Runs the action on the view's UI thread, after the key or callback being handled.
 */
fun View.runAction(action: () -> Unit) {
    post { action() }
}
