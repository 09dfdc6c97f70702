/*
 * Groups a list of CmsLiveProgram entries under two string identifiers, pid and sid.
 */
package com.garrora.ai21.bean

data class CmsLiveProgramData(
    val pid: String,
    val sid: String,
    val programs: List<CmsLiveProgram>
)
