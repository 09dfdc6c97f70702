package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LatestContentInfo
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.QRCodeEntity
import com.renrofen.plugin.usercenter.v2.presenter.CCTVSpecialPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.UserCenterView

import tv.newtv.plugin.mainpage.R

/**
 * 我的央视频道 (OPEN_CCTVZONE_CHANNEL[_POSITION]): the user's subscribed CCTV programs followed by the
 * recommended ones, as CCTVSpecialPersenterK loads them, with the list's update time.
 */
class CCTVSpecialActivity : BaseActivity(), UserCenterView {

    private var presenter: CCTVSpecialPersenterK? = null
    private var destroyed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cctv_special)
        val uuid = intent.getStringExtra("content_uuid") ?: ""
        presenter = CCTVSpecialPersenterK(this).also {
            it.getPrograms(uuid, false, intent.getStringExtra("fixedData"))
            it.getProgramsTime(uuid)
        }
    }

    override fun showSpecialPrograms(result: CCTVSpecialEntity?, fixed: Boolean, showPlayList: MutableList<TencentSubContent>) {
        if (destroyed) return
        val container = findViewById<LinearLayout>(R.id.cctv_special_list) ?: return
        container.removeAllViews()
        findViewById<View>(R.id.cctv_special_empty)?.visibility = if (showPlayList.isEmpty()) View.VISIBLE else View.GONE
        for (item in showPlayList) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_cctv_special_program, container, false)
            view.findViewById<TextView>(R.id.cctv_special_program_title)?.text = item.title
            view.findViewById<TextView>(R.id.cctv_special_program_time)?.text = item.programAirTime ?: ""
            container.addView(view)
        }
        container.getChildAt(0)?.requestFocus()
    }

    override fun showMessage(message: String) {
        if (destroyed) return
        findViewById<TextView>(R.id.cctv_special_update_time)?.text = message
    }

    override fun showLatestContent(latestContent: LatestContentInfo?, subContent: TencentSubContent, fixed: Boolean) {
    }

    override fun showContent(qrCode: Content?) {
    }

    override fun showQRCode(qrCode: QRCodeEntity?) {
    }

    override fun fail() {
        TvLogHelper.error(TAG, "request failed")
        if (destroyed) return
        findViewById<View>(R.id.cctv_special_empty)?.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }

    companion object {
        private const val TAG = "CCTVSpecialActivity"
    }
}
