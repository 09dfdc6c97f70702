/*
 * Fetches the account cancellation info, sending the log's access token as a Bearer authorization
 * header.
 */
package com.renrofen.plugin.usercenter.log

import com.renrofen.cms.bean.LogoutQueryResult
import com.renrofen.plugin.usercenter.net.NetClient

suspend fun fetchLogoutQueryResult(log: PlaySettingNetAndLog): LogoutQueryResult? {
    return NetClient.authorizeApi.getCancellationInfo("Bearer ${PlaySettingNetAndLog.accessTokenOf(log)}")
}
