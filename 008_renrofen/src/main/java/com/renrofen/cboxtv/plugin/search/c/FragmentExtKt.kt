/*
 * Adds a fragment to a container view in a single transaction, and does nothing when the fragment
 * is null.
 */
package com.renrofen.cboxtv.plugin.search.c

import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

fun FragmentManager.addFragment(fragment: Fragment?, @IdRes resId: Int) {
    fragment?.let {
        val ft = this.beginTransaction()
        ft.add(resId, it)
        ft.commitAllowingStateLoss()
    }
}
