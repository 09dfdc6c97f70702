/*
 * Groups the app key, session, access token and terminal details into one value.
 */
package com.renrofen.plugin.usercenter.v2.model

import androidx.annotation.Keep

@Keep
data class CouponsV2(
        val appKey: String,
        val vuSession: String ,
        val accessToken: String,
        val terminalDTO: TerminalDTO
)
