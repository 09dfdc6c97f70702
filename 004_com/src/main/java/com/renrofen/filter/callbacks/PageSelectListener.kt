/*
 * Callback that reports the page number the user selected.
 */
package com.renrofen.filter.callbacks

interface PageSelectListener {

    fun onPageSelected(page: Int)
}
