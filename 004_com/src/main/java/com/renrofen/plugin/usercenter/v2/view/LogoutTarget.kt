/*
 * Shows the account-cancellation state in a settings row. onLogoutResume asks PlaySettingNetAndLog
 * for the current code, then the callback stores it in logoutCode and rewrites the row's two
 * labels to match. Code 2 also logs the user out through UserService.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.view.View
import android.widget.TextView
import com.renrofen.cms.BootGuide
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.plugin.details.views.AboutUsConfig
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog
import com.renrofen.user.UserService
import com.renrofen.utils.JsonUtil
import tv.newtv.plugin.mainpage.R

/**
 * 注销目标
 */
class LogoutTarget(view:View?) {
    /**
     * Both labels are null when the given view is null, and every update then skips them.
     */
    val nameText = view?.findViewById<TextView?>(R.id.name_text)
    val logoutText = view?.findViewById<TextView?>(R.id.tv_logout)

    var logoutCode: Int?=0
        private set // 注销申请,1申请中，4 申请失败
    /**
     * 查询注销状态
     */
    private fun searchLogoutState(netclass: PlaySettingNetAndLog?){
        // With a null netclass nothing is queried and logoutCode keeps its previous value.
        netclass?.queryLogoutInfo { code ->
            logoutCode = code
            TvLogHelper.e("PlaySettingActivity", "searchLogoutState: logoutCode = $code")
            updateUI(code)
        }
    }

    private fun updateUI(logoutCode:Int){
        when(logoutCode){
            1 ->{
                logoutText?.visibility= View.VISIBLE
                logoutText?.text = "您已提交注销申请，点此可撤销"
                nameText?.text = "撤销申请（注销中）"
            }
            2 -> {
                nameText?.text = "注销申请"
                logoutText?.visibility = View.GONE
                logoutText?.text = ""
                UserService.getInstance().logout()
            }
            // The failure hint needs the ABOUT_US_CONFIG entry. If that entry is empty, the label
            // turns visible but keeps whatever text it had.
            4 -> {
                nameText?.text = "注销申请"
                logoutText?.visibility= View.VISIBLE
                val baseUrl = BootGuide.getBaseUrl("ABOUT_US_CONFIG")
                if (baseUrl.isNotEmpty()){
                    var config = JsonUtil.fromJson(baseUrl, AboutUsConfig::class.java)
                    logoutText?.text = "您提交注销申请审核失败，有问题请联系客服："+ config?.phone
                }
            }
            else -> {
                nameText?.text = "注销申请"
                logoutText?.visibility = View.GONE
                logoutText?.text = ""
            }
        }
    }

    fun onLogoutResume(netclass: PlaySettingNetAndLog?){
        searchLogoutState(netclass)
    }
}
