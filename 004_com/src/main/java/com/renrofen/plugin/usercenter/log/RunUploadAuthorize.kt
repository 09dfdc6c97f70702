/*
 * Uploads the chosen authorization types for this device to the server. On success with
 * isCancelAuth, it clears stored login data, logs out and exits the app. On failure, it logs the
 * error and, when cancelling, shows a toast.
 */
package com.renrofen.plugin.usercenter.log

import android.os.Build
import com.renrofen.cms.bean.Authorization
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.plugin.usercenter.login.LoginSpUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.user.UserService
import com.renrofen.usercenter.UserCenterService
import com.renrofen.utils.ToastUtil

suspend fun runUploadAuthorize(
    authTypeList: List<Authorization.Authorize>,
    log: PlaySettingNetAndLog,
    isCancelAuth: Boolean,
) {
    val result = Authorization().apply {
        // The device id is the model name joined to the stored random_id, or only the model when
        // no random_id is stored.
        device = "${Build.MODEL}${StorageManager.getConfig().getString("random_id", "")}"
        authorize = authTypeList
    }.let {
        NetClient.authorizeApi.authorize(
                "Bearer ${PlaySettingNetAndLog.accessTokenOf(log)}",
                it
        )
    }

    // A null response counts as a failure and takes the else branch.
    if (result?.error_code == 0) {
        if (isCancelAuth) {
            StorageManager.getConfig().put("set_unaccredit_2", 0)
            UserCenterService.clearData2()
            UserService.getInstance().logout()
            ActivityStacks.get().ExitApp(PlaySettingNetAndLog.getContext(log))
            LoginSpUtil.setExitAppStatus(true)
        }
    } else {
        TvLogHelper.e("PlaySettingUploadLog", "uploadAuthorize:error msg = ${result?.error_description}")
        if (isCancelAuth) {
            ToastUtil.showToastText(PlaySettingNetAndLog.getContext(log), "解除授权失败")
        }
    }
}
