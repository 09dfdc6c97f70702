/*
 * Callback that receives a Fragment together with an isGone flag.
 */
package com.renrofen.cboxtv.plugin.search.listener

import androidx.fragment.app.Fragment

interface SearchResultDataInfo {

    fun updateFragmentList(fragment: Fragment, isGone: Boolean)
}
