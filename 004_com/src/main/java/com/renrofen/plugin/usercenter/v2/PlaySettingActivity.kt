package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.renrofen.UserCenter
import com.renrofen.cms.BootGuide
import com.renrofen.libs.uc.UserStatus
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog
import com.renrofen.plugin.usercenter.v2.data.PlaySettingResponse
import com.renrofen.utils.JsonUtil

import tv.newtv.plugin.mainpage.R

/**
 * 播放设置: the player settings configured by the back end (BootGuide "PLAYER_SYSTEM_SETTINGS", the
 * same data the player reads) and the private settings. Each item is a PlaySettingDataClass entry;
 * it is put into its own container and stores its choice itself. Private items need login.
 */
class PlaySettingActivity : BaseActivity() {

    /**
     * One choosable setting. The item decides its layout, its container, its stored key and value.
     */
    abstract class SettingItem(open val name: String, open val subName: String?) {
        open var show: Int? = null
        open var focus: Int? = null
        open var view: View? = null

        abstract fun getTypeValue(): String
        abstract fun getItemLayout(): Int
        abstract fun getContainerId(): Int
        abstract fun isSelected(): Boolean
        abstract fun saveToLocal()
        abstract fun savePrivateSetValue(state: Int)
        abstract fun isNeededLogin(): Boolean
        abstract fun isPrivateSetting(): Boolean
        abstract fun isDefaultFocus(): Boolean
        open fun isFocus(): Boolean = false
        open fun isShow(): Boolean = true
    }

    private val items = ArrayList<SettingItem>()
    private var netAndLog: PlaySettingNetAndLog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_setting_v1)
        netAndLog = PlaySettingNetAndLog(this)
        buildItems()
        showItems()
    }

    private fun buildItems() {
        val response: PlaySettingResponse? = try {
            JsonUtil.fromJson(BootGuide.getBaseUrl("PLAYER_SYSTEM_SETTINGS"), PlaySettingResponse::class.java)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "PLAYER_SYSTEM_SETTINGS: $e")
            null
        }
        if (response != null) {
            response.definition.let {
                items.add(PlaySettingDataClass.Definition(it.auto.txt, it.auto.explain, "auto", it.auto.show, it.auto.focus))
                items.add(PlaySettingDataClass.Definition(it.sd.txt, it.sd.explain, "sd", it.sd.show, it.sd.focus))
                items.add(PlaySettingDataClass.Definition(it.hd.txt, it.hd.explain, "hd", it.hd.show, it.hd.focus))
                items.add(PlaySettingDataClass.Definition(it.shd.txt, it.shd.explain, "shd", it.shd.show, it.shd.focus))
                items.add(PlaySettingDataClass.Definition(it.fhd.txt, it.fhd.explain, "fhd", it.fhd.show, it.fhd.focus))
                items.add(PlaySettingDataClass.Definition(it.uhd.txt, it.uhd.explain, "uhd", it.uhd.show, it.uhd.focus))
            }
            response.screenRatio.let {
                items.add(PlaySettingDataClass.VideoScale(it.original.txt, 0, it.original.show, it.original.focus))
                items.add(PlaySettingDataClass.VideoScale(it.full.txt, 1, it.full.show, it.full.focus))
            }
            response.openEnd.let {
                items.add(PlaySettingDataClass.VideoJump(it.jump.txt, 1, it.jump.show, it.jump.focus))
                items.add(PlaySettingDataClass.VideoJump(it.noJump.txt, 0, it.noJump.show, it.noJump.focus))
            }
            response.player.let {
                items.add(PlaySettingDataClass.VideoPlaySet(it.default.txt, "default", it.default.show, it.default.focus))
                items.add(PlaySettingDataClass.VideoPlaySet(it.os.txt, "os", it.os.show, it.os.focus))
                items.add(PlaySettingDataClass.VideoPlaySet(it.self.txt, "self", it.self.show, it.self.focus))
            }
            response.code.let {
                items.add(PlaySettingDataClass.VideoCoding(it.h264.txt, "h264", it.h264.show, null))
                items.add(PlaySettingDataClass.VideoCoding(it.h265.txt, "h265", it.h265.show, null))
            }
        }
        // Private switches: selected when the stored state is 1.
        items.add(PlaySettingDataClass.VideoRecommend(getString(R.string.play_setting_recommend), 1))
        items.add(PlaySettingDataClass.VideoMsgNotify(getString(R.string.play_setting_notify), 1))
        items.add(PlaySettingDataClass.VideoVip(getString(R.string.play_setting_vip), 1))
        items.add(PlaySettingDataClass.VideoAD(getString(R.string.play_setting_ad), 1))
        items.add(PlaySettingDataClass.VideoScreen(getString(R.string.play_setting_screen), 1))
    }

    private fun showItems() {
        var focusView: View? = null
        for (item in items) {
            if (!item.isShow()) continue
            val container = findViewById<ViewGroup>(item.getContainerId()) ?: continue
            val itemView = LayoutInflater.from(this).inflate(item.getItemLayout(), container, false)
            itemView.findViewById<TextView>(R.id.setting_item_name)?.text = item.name
            itemView.findViewById<TextView>(R.id.setting_item_sub_name)?.text = item.subName ?: ""
            itemView.isFocusable = true
            itemView.setOnClickListener { onItemClick(item) }
            container.addView(itemView)
            item.view = itemView
            if (focusView == null && item.isDefaultFocus()) {
                focusView = itemView
            }
        }
        refreshSelection()
        focusView?.requestFocus()
    }

    private fun onItemClick(item: SettingItem) {
        if (item.isNeededLogin() && !UserStatus.getInstance().isLogin()) {
            // The setting stays unchanged until the user has logged in.
            UserCenter.sendEvent("com.renrofen.user.v2.LoginActivity", null)
            return
        }
        if (item.isPrivateSetting()) {
            // A private switch toggles its own state.
            item.savePrivateSetValue(if (item.isSelected()) 0 else 1)
        } else {
            item.saveToLocal()
        }
        val (keyName, _) = netAndLog?.resolveSettingKey(item.getTypeValue()) ?: Pair("", "")
        TvLogHelper.debug(TAG, "setting changed: $keyName -> ${item.name}")
        refreshSelection()
    }

    private fun refreshSelection() {
        for (item in items) {
            item.view?.isSelected = item.isSelected()
        }
    }

    companion object {
        private const val TAG = "PlaySettingActivity"
    }
}
