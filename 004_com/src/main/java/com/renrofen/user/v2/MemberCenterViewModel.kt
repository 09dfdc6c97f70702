/*
 * Decides whether a cash alert may be shown, and holds data for the retention popup. fetchAlert
 * requests alert data on viewModelScope and checks it against frequency counters stored in
 * StorageManager config. If the alert is allowed, it clears "coupon_show" and marks the passed
 * intent with "alert_data". Because that work runs in a coroutine, the intent changes after
 * fetchAlert has returned. fetchRePop publishes its response through a StateFlow that observers
 * read via getRePopState.
 */
package com.renrofen.user.v2

import android.content.Intent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.renrofen.cms.bean.AlertData
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.v2.Pay.RePopResponse

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MemberCenterViewModel : ViewModel() {
    companion object {
        private const val TAG = "MemberCenterViewModel"
    }

    /**
     * 展示弹窗
     */
    private fun canShowAlert(data: AlertData?): Boolean {
        // Null data skips every check, and the final line then returns false.
        if (data != null) {
            val number = data.totalLimit
            val alterDay = data.alterDay
            val gap = data.gap
            val lastTime = StorageManager.getConfig().getLong("alert_last_time",0)
            TvLogHelper.error(TAG,"lastTime:${lastTime},gap:${gap}")
            //时间间隔
            if(lastTime!=0L && System.currentTimeMillis()-lastTime<gap * 60 * 1000L){
                //时间间隔内不弹
                return false
            }
            //总次数
            val totalNum = StorageManager.getConfig().getInt(com.renrofen.libary.datetime.DateUtils.formatCompactDate(System.currentTimeMillis()) + "alert_data_total_nums",0)
            TvLogHelper.error(TAG,"totalLimit:${number},totalNums:${totalNum}")
            // A limit of 0 or less disables the check; for example, a limit of 3 with 3 alerts
            // already shown blocks the alert.
            if(number in 1..totalNum){
                return false
            }
            //天累计次数
            val dateNum  = StorageManager.getConfig().getInt(com.renrofen.libary.datetime.DateUtils.formatCompactDate(System.currentTimeMillis()) + "alert_data_${data.subStrategyId}_nums",0)
            TvLogHelper.error(TAG,"alterDay:${alterDay},dayNums:${dateNum}")
            // The same rule applies per sub-strategy, counted per day.
            if(alterDay in 1..dateNum){
                return false
            }
        }
        // Even after every limit passes, the alert needs a non-empty alertType.
        return !data?.alertType.isNullOrEmpty()
    }

    fun fetchAlert(intent: Intent?) {
        viewModelScope.launch {
            try {
                val response = UserCenterRequest.getAlert("","","MAST_CASH")
                val data =  response.data
                if(canShowAlert(data)){
                    // Only flags are set here; neither the counters nor alert_last_time are
                    // updated in this class.
                    StorageManager.getConfig().putBoolean2("coupon_show",false)
                    intent?.putExtra("alert_data",true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * This starts as null. Each successful fetch replaces it, and a failed fetch keeps the
     * previous value.
     */
    private val rePopFlow = MutableStateFlow<RePopResponse?>(null)

    private val rePopStateFlow : StateFlow<RePopResponse?> = rePopFlow

    fun getRePopState() : StateFlow<RePopResponse?> {
        return rePopStateFlow
    }

    /**
     * 挽留弹窗
     */
    fun fetchRePop(prdId: String) {
        viewModelScope.launch {
            try {
                rePopFlow.value = UserCenterRequest.getRePop(prdId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
