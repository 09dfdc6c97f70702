package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LatestContentInfo
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.special.helper.JumpHelper
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.QRCodeEntity
import com.renrofen.plugin.usercenter.v2.cctvspecial.data.DataSource
import com.renrofen.plugin.usercenter.v2.cctvspecial.data.DataSourceManager
import com.renrofen.plugin.usercenter.v2.listener.SplashCallback
import com.renrofen.plugin.usercenter.v2.presenter.CCTVSpecialPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.UserCenterView
import com.renrofen.plugin.usercenter.v2.view.CCTVSpecialLayout
import com.renrofen.plugin.usercenter.v2.watchstate.TimestampProvider

import java.util.Observable
import java.util.Observer

import tv.newtv.plugin.mainpage.R

/**
 * 我的央视频道 (OPEN_CCTVZONE_CHANNEL[_POSITION]): the user's subscribed CCTV programs followed by the
 * recommended ones, as CCTVSpecialPersenterK loads them, with the list's update time. The list is
 * CCTVSpecialLayout over the page's DataSource (created here; its key is this page's timestamp, which
 * the list and CCTVSpecialPresenter's items read); an item chosen in the list (the source's PlayChange
 * from a click) asks for its latest content, whose first programme plays in the player.
 */
class CCTVSpecialActivity : BaseActivity(), UserCenterView, TimestampProvider, Observer {

    private var presenter: CCTVSpecialPersenterK? = null
    private var destroyed = false
    private val source = DataSourceManager.getInstance().createSource()

    override fun getTimestamp(): Long = source.getCreatedAt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cctv_special)
        findViewById<CCTVSpecialLayout>(R.id.cctv_special_list)?.setListener(object : SplashCallback {
            override fun splash() {}
        })
        source.addObserver(this)
        val uuid = intent.getStringExtra("content_uuid") ?: ""
        presenter = CCTVSpecialPersenterK(this).also {
            it.getPrograms(uuid, false, intent.getStringExtra("fixedData"))
            it.getProgramsTime(uuid)
        }
    }

    override fun showSpecialPrograms(result: CCTVSpecialEntity?, fixed: Boolean, showPlayList: MutableList<TencentSubContent>) {
        if (destroyed) return
        findViewById<View>(R.id.cctv_special_empty)?.visibility = if (showPlayList.isEmpty()) View.VISIBLE else View.GONE
        // the items' index is their place in the list (the list selects and the presenter compares by it)
        showPlayList.forEachIndexed { i, item -> item.index = i }
        source.setData(this, showPlayList)
        findViewById<CCTVSpecialLayout>(R.id.cctv_special_list)?.setRequestFocus()
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg is DataSource.PlayChange && arg.isClick) {
            (arg.data as? TencentSubContent)?.let { presenter?.getLatestContentInfo(it, true) }
        }
    }

    override fun showMessage(message: String) {
        if (destroyed) return
        findViewById<TextView>(R.id.cctv_special_update_time)?.text = message
    }

    override fun showLatestContent(latestContent: LatestContentInfo?, subContent: TencentSubContent, fixed: Boolean) {
        if (destroyed) return
        val programId = latestContent?.data?.vodInfo?.firstOrNull()?.programId ?: return
        JumpHelper.jumpByAction(this, "OPEN_DETAILS", "PG", programId, null)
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
        source.deleteObserver(this)
        DataSourceManager.getInstance().releaseSource(getTimestamp())
        super.onDestroy()
    }

    companion object {
        private const val TAG = "CCTVSpecialActivity"
    }
}
