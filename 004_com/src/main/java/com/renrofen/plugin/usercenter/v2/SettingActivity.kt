package com.renrofen.plugin.usercenter.v2

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.LoginInterceptor

import tv.newtv.plugin.mainpage.R

/**
 * 设置: the entry list of the settings pages that JumpScreen also routes to (play settings, clear
 * cache, version update, about us).
 */
class SettingActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<View>(R.id.setting_play).setOnClickListener(this)
        findViewById<View>(R.id.setting_clear_cache).setOnClickListener(this)
        findViewById<View>(R.id.setting_upgrade).setOnClickListener(this)
        findViewById<View>(R.id.setting_about).setOnClickListener(this)
        findViewById<View>(R.id.setting_play).requestFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.setting_play -> startActivity(Intent(this, PlaySettingV2Activity::class.java))
            R.id.setting_clear_cache -> startActivity(Intent(this, CacheClearActivity::class.java))
            R.id.setting_upgrade -> startActivity(Intent(this, VersionUpdateOneActivity::class.java))
            R.id.setting_about -> LoginInterceptor.openTarget("com.renrofen.user.v2.aboutmine.AboutMineActivity", null)
        }
    }
}
