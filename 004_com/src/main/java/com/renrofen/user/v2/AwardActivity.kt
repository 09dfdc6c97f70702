package com.renrofen.user.v2

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.bean.PrizeData
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.view.LeftTitleTextLayout
import com.renrofen.user.R
import com.renrofen.user.v2.presenter.AwardPresenter
import com.renrofen.user.v2.presenter.PrizeView
import com.renrofen.utils.ToastUtil

import kotlinx.coroutines.launch

/**
 * 我的奖品: the logged-in user's win records, one row each through [AwardPresenter]. A row opens
 * its prize popup; when the popup closes the records are asked for again, so a prize claimed by
 * scanning its code shows its new state.
 */
@NBSInstrumented
class AwardActivity : BaseActivity(), PrizeView {

    private var gridView: VerticalGridView? = null
    private var adapter: ArrayObjectAdapter? = null
    private var emptyTip: TextView? = null

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_award)
        findViewById<LeftTitleTextLayout>(R.id.user_info_title).setLeftTitle(getString(R.string.my_prize))
        emptyTip = findViewById(R.id.empty_tip)
        gridView = findViewById(R.id.recycle_award)
        // VerticalGridView takes this spacing in pixels.
        gridView?.setItemSpacing(resources.getDimensionPixelSize(R.dimen.width_24px))
        adapter = ArrayObjectAdapter(AwardPresenter(this))
        gridView?.adapter = ItemBridgeAdapter(adapter)
        loadWinRecords()
    }

    private fun loadWinRecords() {
        val token = StorageManager.getEditor().getToken()
        lifecycleScope.launch {
            try {
                val bean = NetClient.userApi.getWinRecords("Bearer $token")
                TvLogHelper.debug(TAG, "getWinRecords: ${bean.errorCode}")
                if (bean.errorCode == 0) {
                    showRecords(bean.response.orEmpty())
                } else {
                    showError(bean.errorMessage)
                }
            } catch (e: Exception) {
                TvLogHelper.error(TAG, "getWinRecords: ", e)
                showError(null)
            }
        }
    }

    /** No record shows the empty tip in place of the list. */
    private fun showRecords(records: List<PrizeData>) {
        adapter?.clear()
        if (records.isEmpty()) {
            gridView?.visibility = View.GONE
            emptyTip?.visibility = View.VISIBLE
        } else {
            emptyTip?.visibility = View.GONE
            gridView?.visibility = View.VISIBLE
            adapter?.addAll(0, records)
            gridView?.requestFocus()
        }
    }

    /** A failed load shows the empty tip, and the server's message as a toast when it gave one. */
    private fun showError(message: String?) {
        gridView?.visibility = View.GONE
        emptyTip?.visibility = View.VISIBLE
        if (!message.isNullOrEmpty()) {
            ToastUtil.showToastText(this, message)
        }
    }

    override fun onPrizeReceived(result: PrizeData) {
        loadWinRecords()
    }

    override fun onPrizeFailed(result: PrizeData) {
        TvLogHelper.debug(TAG, "onPrizeFailed: ${result.recordId}")
        ToastUtil.showToastText(this, "领取失败")
    }

    /** The prize popup was closed. */
    override fun onPrizeEmpty() {
        loadWinRecords()
    }

    companion object {
        private const val TAG = "AwardActivity"
    }
}
