package com.renrofen.cboxtv.plugin.search.listener

import com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment

/**
 * Receives a result fragment together with its isGone flag.
 */
interface SearchResultDataInfo {

    fun updateFragmentList(fragment: AbstractBaseFragment, isGone: Boolean)
}
