package com.renrofen.user.v2.sub.fragment

import androidx.leanback.widget.PresenterSelector
import androidx.lifecycle.lifecycleScope
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.uaction.UActionSync
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.user.R
import com.renrofen.user.v2.BehaviorFlow
import com.renrofen.usercenter.UserCenterService
import com.renrofen.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 我的在追: the grid of the series the user is chasing. It uses the grid, empty state and delete
 * dialog of BaseHistoryFragment and the cells of the reservation page; it loads and deletes the
 * chasing records.
 */
class HistoryChasingFragment : BaseHistoryFragment<UserCenterPageBean.Bean>() {

    companion object {
        const val TAG = "HistoryChasingFragment"
    }

    /** The records the grid shows now; "remove all" deletes these. */
    private var shownItems: List<UserCenterPageBean.Bean> = emptyList()

    override fun getLayoutId(): Int = R.layout.fragment_history_reservation

    override fun getPresenterSelector(): PresenterSelector = ReservationSelector()

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /** Reloads the records on the IO dispatcher while the fragment's lifecycle lasts. */
    private fun refreshData() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                loadItems()
            }
        }
    }

    override fun forceUpdateData(delay: Long) {
        UActionSync.instance.invokeOnSyncComplete(this, syncType) {
            refreshData()
        }
    }

    override suspend fun loadItems(): List<UserCenterPageBean.Bean> {
        val items = UserCenterService.queryChasingSuspend() ?: emptyList()
        TvLogHelper.debug(TAG, "chasing size = ${items.size}")
        shownItems = items
        refreshEmptyState(items.isEmpty())
        postOnGridView {
            gridAdapter?.clear()
            if (items.isNotEmpty()) {
                gridAdapter?.addAll(0, items)
            } else if (collectGridView?.hasFocus() == true) {
                // The grid is about to be hidden: the host moves focus elsewhere.
                BehaviorFlow.instance.postEvent(BehaviorFlow.EVENT_2)
            }
        }
        return items
    }

    override fun removeItem(item: UserCenterPageBean.Bean?) {
        if (item == null) {
            return
        }
        UserCenterService.deleteChasing(item, deleteCallback)
    }

    override fun removeAll() {
        if (shownItems.isEmpty()) {
            return
        }
        BehaviorFlow.instance.postEvent(BehaviorFlow.EVENT_2)
        UserCenterService.deleteChasingList(shownItems, deleteCallback)
    }

    private val deleteCallback = object : UCCallback {
        override fun onSuccess(result: String?) {
            refreshData()
        }

        override fun onFailed(resultBean: ResultBean) {
            ToastUtil.createToast(activity, "删除失败", 0).show()
        }
    }

    override fun getTitleName(): String = "我的在追"

    override fun getPageTag(): String = "myFollowPage"

    override fun getSyncType(): String = "chasing"
}
