package com.renrofen.plugin.usercenter.v2

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.renrofen.cms.VersionUpdate
import com.renrofen.cms.bean.UpVersion
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.utils.SystemUtils

import tv.newtv.plugin.mainpage.R

/**
 * 版本更新 (first step): shows the installed version and the result of the version check that
 * VersionUpdate runs at start. When a newer version exists, the button opens VersionUpdateTwoActivity.
 */
class VersionUpdateOneActivity : BaseActivity(), VersionUpdate.VersionUpdateListener {

    private var stateView: TextView? = null
    private var updateButton: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version_update_one)
        findViewById<TextView>(R.id.version_current)?.text =
                getString(R.string.version_update_current, SystemUtils.getVersionName(this))
        stateView = findViewById(R.id.version_state)
        updateButton = findViewById(R.id.version_update_button)
        updateButton?.setOnClickListener {
            startActivity(Intent(this, VersionUpdateTwoActivity::class.java))
        }
        showState()
        if (!VersionUpdate.isCheckComplete() && !VersionUpdate.isCheckError()) {
            // The start-up check is still running: its result arrives through the listener.
            VersionUpdate.addUpdateListener(this)
        }
    }

    private fun showState() {
        when {
            VersionUpdate.hasNewVersion() -> {
                stateView?.text = getString(R.string.version_update_found, VersionUpdate.getUpVersionInfo()?.versionName ?: "")
                updateButton?.visibility = View.VISIBLE
                updateButton?.requestFocus()
            }
            VersionUpdate.isCheckComplete() || VersionUpdate.isCheckError() -> {
                stateView?.setText(R.string.version_update_latest)
                updateButton?.visibility = View.GONE
            }
            else -> {
                stateView?.setText(R.string.version_update_checking)
                updateButton?.visibility = View.GONE
            }
        }
    }

    override fun onVerComplete(upVersion: UpVersion?, force: Boolean) {
        runOnUiThread { showState() }
    }

    override fun onChkVerErr(code: String?, desc: String?) {
        runOnUiThread { showState() }
    }

    override fun onDestroy() {
        VersionUpdate.removeUpdateListener(this)
        super.onDestroy()
    }
}
