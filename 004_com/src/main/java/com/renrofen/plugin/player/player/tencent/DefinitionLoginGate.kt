/*
 * Gates a switch to a given picture definition on login, for live or on-demand playback, and opens
 * a login screen when needed. requireLoginForDefinition reads the live or on-demand definition
 * config from playerView and compares the requested definition against the login-exclusive
 * threshold. When login is required, it stores the requested definition and calls showLoginDialog.
 * showLoginDialog gathers the content id and title, then opens either a half-screen popup or a
 * full LoginActivity. The `from` value chooses the login source tag sent with either screen.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Intent
import android.text.TextUtils
import com.renrofen.cms.bean.DefinitionConfig
import com.renrofen.n1.storage.StorageManager
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.usercenter.view.LoginExtension
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.sensor.LoginPageInfo
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.pagevalue.CurrentPageResolver
import com.renrofen.pagevalue.PageTypeResolver
import com.renrofen.sensor.putPubValue
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.VideoDefinitionUtils

/**
 * 清晰度点播/直播节目切换前尝试检测是否登录，然后弹出登录页
 */
class DefinitionLoginGate(val playerView: NewTVLauncherPlayerView?, val from: String) {

    /**
     * Values for `from`: only FROM_DEFINITION_LOGIN_WINDOW switches the source tag to
     * "player_definitionPopUp"; any other value, this constant included, gives
     * "player_definition".
     */
    companion object {
        const val FROM_DEFINITION: String = "from_definition"
        const val FROM_DEFINITION_LOGIN_WINDOW: String = "from_definition_login_window"
    }

    /**
     * @return true 需要登录 false 不需要登录
     */
    fun requireLoginForDefinition(definition: String, isLiving: Boolean): Boolean{

        // A logged-in user never needs the gate, so no config is read.
        if(UCUtils.isLogined()){
            return false
        }

        // A null playerView, liveInfo or video struct yields a null config, which ends in
        // returning false.
        val definitionConfig: DefinitionConfig? = if(isLiving){
            //获取直播的清晰度配置
            playerView?.liveInfo?.definitionConfig
        }else{
            //点播清晰度判断
            playerView?.mCurrentVideoDataStruct?.definitionConfig
        }

        // Live and on-demand keep separate login thresholds on the same DefinitionConfig type.
        val exclusiveDefinitionConfig = if (isLiving) {
            definitionConfig?.lvLoginExclusiveDefinitionConfig
        } else {
            definitionConfig?.loginExclusiveDefinitionConfig
        }

        if(exclusiveDefinitionConfig != null) {
            val definitionCode = VideoDefinitionUtils.getDefinitionCode(definition)
            val definitionCode1 =
                VideoDefinitionUtils.getDefinitionCode(exclusiveDefinitionConfig.definition)
            // The threshold is inclusive: with a threshold code of 3, requested codes 3 and 4
            // trigger login and 2 does not.
            if(definitionCode >= definitionCode1){
                //保存最新的definition
                StorageManager.getConfig().put("loginTempDefinition", definition)
                showLoginDialog(exclusiveDefinitionConfig.loginMethod)
                // true tells the caller the switch is held back for login.
                return true
            }
        }
        return false
    }

    fun showLoginDialog(loginMethod: String?){
        // Both stay empty when the on-demand struct matches none of the three content kinds.
        var contentId = ""
        var contentTitle = ""

        if (playerView?.isLiving == true) {//直播
            // Kotlin's toString on a null value gives the text "null", so missing live info still
            // yields a non-empty id and title.
            contentId = playerView?.liveInfo?.contentId.toString()
            contentTitle = playerView?.liveInfo?.title.toString()

        } else {
            val videoDataStruct = playerView?.mCurrentVideoDataStruct
            // The content kinds are checked in order, and the first non-null one supplies both id
            // and title.
            if(videoDataStruct?.tencentContent != null){
                contentId = videoDataStruct.tencentContent.seriessubId
                contentTitle = videoDataStruct.tencentContent.title
            }else if(videoDataStruct?.txProgramCollectionContent != null){
                contentId = videoDataStruct.txProgramCollectionContent.contentId
                contentTitle = videoDataStruct.txProgramCollectionContent.title
            }else if(videoDataStruct?.raceContent != null){
                contentId = videoDataStruct.raceContent.contentId
                contentTitle = videoDataStruct.raceContent.title
            }
        }

        // Only an exact "halfscreen" opens the popup; null or any other method takes the
        // full-screen path.
        if(TextUtils.equals(loginMethod, "halfscreen")){
            // With no playerView the method returns here and shows nothing.
            LoginUtil.showLoginPopupWithExtension(playerView?.context ?: return, playerView, null,
                LoginExtension(3, LoginPageInfo().also {
                        it.contentId = contentId
                        it.contentTitle = contentTitle
                        it.pageName = "播放器-登录"
                    }, loginMsg = LoginMsg(2, 1, if (from == FROM_DEFINITION_LOGIN_WINDOW) "player_definitionPopUp" else "player_definition").toLoginString())
            )
        }else{
            // The page values and source content are set before the activity starts, so the login
            // page is recorded against this player content.
            playerView?.context?.let { it.putPubValue(CurrentPageResolver.currentPageKey(), "播放器-登录") }
            playerView?.context?.let { it.putPubValue(PageTypeResolver.pageTypeKey(), "播放器-登录") }
            SensorDataSdk.getSensorTarget(playerView?.context)?.setPubValue(
                SensorDataSdk.PubData("original_substanceid", contentId),
                SensorDataSdk.PubData("original_substancename", contentTitle))
            try {
                // A null playerView starts nothing.
                playerView?.let {
                    // The login activity is looked up by name at runtime; if it is absent, the
                    // exception is rethrown unchecked below.
                    val loginActivityClass = Class.forName("com.renrofen.user.v2.LoginActivity")
                    val intent = Intent()
                    intent.putExtra("param_login_msg",
                        LoginMsg(1, 1, if (from == FROM_DEFINITION_LOGIN_WINDOW) "player_definitionPopUp" else "player_definition").toLoginString())
                    // NEW_TASK lets startActivity work when the view's context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    intent.setClass(it.context, loginActivityClass)
                    it.context.startActivity(intent)
                }
            } catch (e: ClassNotFoundException) {
                throw RuntimeException(e)
            }
        }
    }

}
