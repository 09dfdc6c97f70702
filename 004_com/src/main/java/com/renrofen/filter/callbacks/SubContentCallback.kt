/*
 * Callback pair that marks the start of a sub-content request and then delivers its possibly null
 * result.
 */
package com.renrofen.filter.callbacks

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent

interface SubContentCallback {
    fun onRequestStart()
    fun onSubContentLoaded(result: ModelResult<List<SubContent>>?)
}
