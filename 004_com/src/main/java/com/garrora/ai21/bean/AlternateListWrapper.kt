package com.garrora.ai21.bean

/**
 * A channel's alternate programme list as the CMS answers it.
 */
data class AlternateListWrapper(
    val errorCode: String,
    val errorMessage: String,
    val data: List<CmsLiveProgram>?
)
