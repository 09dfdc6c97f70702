package com.ximalaya.tv.sdk.helper.click

import android.view.View

/** Sets one click action on each of the views. */
fun setOnClickListeners(listener: (View) -> Unit, vararg views: View) {
    views.forEach { it.setOnClickListener(listener) }
}
