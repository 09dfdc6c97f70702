package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.widget.TextView

import com.renrofen.cms.VersionUpdate
import com.renrofen.plugin.details.update.AppUpdateDialog
import com.renrofen.plugin.usercenter.BaseActivity

import tv.newtv.plugin.mainpage.R

/**
 * 版本更新 (second step): the new version's name, size and description; the button hands the
 * version to AppUpdateDialog, which downloads and installs it.
 */
class VersionUpdateTwoActivity : BaseActivity() {

    private var updateDialog: AppUpdateDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version_update_two)
        val upVersion = VersionUpdate.getUpVersionInfo()
        if (upVersion == null) {
            // No newer version known: nothing to update.
            finish()
            return
        }
        findViewById<TextView>(R.id.version_new_name)?.text = upVersion.versionName
        findViewById<TextView>(R.id.version_new_size)?.text = upVersion.packageSize
        findViewById<TextView>(R.id.version_new_description)?.text = upVersion.versionDescription
        val button = findViewById<TextView>(R.id.version_update_button)
        button?.setOnClickListener {
            val dialog = AppUpdateDialog(this)
            updateDialog = dialog
            dialog.show(upVersion, false, true, object : AppUpdateDialog.ActionListener {
                override fun onAction(update: Boolean) {
                }

                override fun onDismiss() {
                }
            })
        }
        button?.requestFocus()
    }

    override fun onDestroy() {
        updateDialog?.dismissDialog()
        super.onDestroy()
    }
}
