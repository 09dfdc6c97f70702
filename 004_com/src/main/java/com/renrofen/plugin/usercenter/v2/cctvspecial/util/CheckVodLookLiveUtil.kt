/*
 * Works out how a TencentSubContent's schedule slots stand against the current clock and shows
 * that on a tab. Each method reads System.currentTimeMillis and parses the ProgramEntity start and
 * end strings through TimeFormatUtil. The five minutes before a start count as "about to start".
 * checkState maps one slot to a STATE_ code, using isLookBack for replay, and changeTab paints a
 * view at once and posts delayed updates for the coming transitions.
 */
package com.renrofen.plugin.usercenter.v2.cctvspecial.util

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import com.renrofen.cms.bean.LatestContentInfo
import com.renrofen.cms.bean.LvInfoEntity
import com.renrofen.cms.bean.ProgramEntity
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libary.util.TimeFormatUtil

import tv.newtv.plugin.mainpage.R

object CheckVodLookLiveUtil {

    const val CCTVPLAYVOD = "CCTVPLAYVOD" // 点播态

    const val CCTVPLAYLIVE = "CCTVPLAYLIVE" // 直播态

    const val CCTVPLAYLOOKBACK = "CCTVPLAYLOOKBACK" // 回看态

    const val STATE_IDLE = 0

    const val STATE_UN_UPON = 1

    const val STATE_UN_START = 2

    const val STATE_WILL_START = 3

    const val STATE_DO_ING = 4

    /**
     * 目前总是返回 false
     */
    fun checkLook(
        any: TencentSubContent
    ): Boolean {

        val list = ArrayList<ProgramEntity>().apply {
            addAll(any.pre)
            addAll(any.next)
            reverse()
        }

        for (i in list.indices) {
        }
        return false
    }

    /**
     * 根据结束时间判断是否可以回看
     * @param programEntity ProgramEntity
     * @return Boolean
     */
    private fun isLookBack(tencentContent: TencentSubContent ,programEntity: ProgramEntity): Boolean {

        // Replay is allowed only after the slot has strictly ended. Even then, it is allowed only
        // if the slot's tpCode differs from the content's, or if the content matches but has no
        // vid to prefer. A slot ending exactly now gives false.
        val currentTimeMillis = System.currentTimeMillis()

        // 当前时间大于结束时间
        val endTime = TimeFormatUtil.toLong(programEntity.endTime)
        if (currentTimeMillis > endTime) {
            // 可回看
            if (TextUtils.equals(programEntity.tpCode, tencentContent.tpCode)) {
                // 有点播优先点播
                if (tencentContent.vid.isNullOrEmpty()) {
                    return true
                }
            } else {
                return true
            }
        }
        return false
    }

    /**
     * 获取当前时段的状态
     * @param tencentContent TencentSubContent
     * @param programEntity ProgramEntity
     * @return Int 状态
     */
    fun checkState(
        tencentContent: TencentSubContent,
        programEntity: ProgramEntity
    ): Int {

        // Example with a slot from 10:00 to 11:00: at 10:30 it is STATE_DO_ING and at 09:57 it is
        // STATE_WILL_START. At 09:00 it is STATE_IDLE with a vid and STATE_UN_START without one,
        // and at 11:00 or later it is STATE_IDLE through the else branch.
        val currentTimeMillis = System.currentTimeMillis()
        val startTime = TimeFormatUtil.toLong(programEntity.startTime)
        val endTime = TimeFormatUtil.toLong(programEntity.endTime)
        when {
            // 正在运行的时段
            startTime <= currentTimeMillis && endTime > currentTimeMillis -> return STATE_DO_ING
            // 还未开始
            currentTimeMillis < startTime -> {
                // The window is 300000 ms and strict, so a start exactly five minutes away takes
                // the else branch.
                if (startTime - currentTimeMillis < 5 * 60 * 1000) {
                    // 5分钟内开始
                    return STATE_WILL_START
                } else {
                    // 有点播
                    if (tencentContent.vid.isNullOrEmpty().not()) {
                        return STATE_IDLE
                    }
                    // If isLookBack allows replay, the when ends without returning and the final
                    // STATE_IDLE applies.
                    if (!isLookBack(tencentContent,programEntity)) {
                        return STATE_UN_START
                    }
                }
            }
            else -> return STATE_IDLE

        }
        return STATE_IDLE
    }

    /**
     * 修改当前指定位置的view
     * @param any TencentSubContent
     * @param view View?
     * @param textView TextView?
     */
    fun changeTab(
        any: TencentSubContent,
        view: View?,
        textView: TextView?
    ) {
        val start = System.currentTimeMillis()
        // 设置默认状态
        view?.setBackgroundResource(0)
        textView?.text = ""
        // Slots are applied in pre-then-next order, not reversed, so a later slot's immediate
        // background and text overwrite an earlier one's on the cleared view.
        val list = ArrayList<ProgramEntity>().apply {
            addAll(any.pre)
            addAll(any.next)
        }
        for (i in list.indices) {

            val currentTimeMillis = System.currentTimeMillis()

            val entity = list[i]

            val startTime = TimeFormatUtil.toLong(entity.startTime)

            val endTime = TimeFormatUtil.toLong(entity.endTime)

            when {
                // For an ended slot, the text is recentMsg only when its tpCode matches the
                // content's and a vid exists; otherwise it is airTime.
                currentTimeMillis >= endTime -> {
                    // 可回看
                    view?.setBackgroundResource(0)
                    if (TextUtils.equals(entity.tpCode, any.tpCode) && any.vid.isNullOrEmpty().not()) {
                        textView?.text = any.recentMsg
                    } else {
                        textView?.text = any.airTime
                    }
                }
            }

            when {
                // 正在运行的时段
                startTime <= currentTimeMillis && endTime > currentTimeMillis -> {
                    // 直播
                    val duration = endTime - currentTimeMillis
                    view?.setBackgroundResource(R.drawable.cctv_now_run)
                    textView?.text = any.airTime
                    // The switch to replay fires 3000 ms before the end. With 10 minutes left, for
                    // example, the delay is 597000 ms.
                    view?.postDelayed({
                        // 回看
                        view.setBackgroundResource(0)
                        textView?.text = any.recentMsg
                    }, duration - 3000)
                }
            }

            // 还未开始
            when {
                // A future slot gets three delayed updates: about-to-start five minutes before the
                // start, running at the start, and replay 3000 ms before the end. Example: a start
                // in 20 min and an end in 80 min give delays of 900000, 1200000 and 4797000 ms.
                currentTimeMillis < startTime -> {
                    val duration = startTime - currentTimeMillis
                    if (duration < 5 * 60 * 1000) {
                        // 5分钟内开始
                        view?.setBackgroundResource(R.drawable.cctv_will_start)
                        textView?.text = any.airTime
                    } else if (any.vid.isNullOrEmpty() && any.tcCode.isNullOrEmpty() && !checkLook(any)) {
                        // 无点播、无预约点播且不可回看
                        view?.setBackgroundResource(R.drawable.cctv_no_start)
                        textView?.text = any.airTime
                    }
                    // Callbacks posted here are not removed by this method, so calling changeTab
                    // again on the same view adds to any that are still pending.
                    view?.postDelayed({
                        // 当前状态
                        view.setBackgroundResource(R.drawable.cctv_will_start)
                        textView?.text = any.airTime
                    }, duration - 5 * 60 * 1000)
                    // 开始运行
                    view?.postDelayed({
                        // 当前状态
                        view.setBackgroundResource(R.drawable.cctv_now_run)
                        textView?.text = any.airTime
                    }, duration)
                    // 运行结束
                    view?.postDelayed({
                        // 回看
                        view.setBackgroundResource(0)
                        textView?.text = any.recentMsg
                    }, endTime - currentTimeMillis - 3000)
                }
            }
        }

        // With no slots at all, the text falls back to recentMsg.
        if (list.size < 1) {
            textView?.text = any.recentMsg
        }
        val end = System.currentTimeMillis()
        // Logs how long clearing, painting and posting the updates took.
        Log.d("CheckVodLookLiveUtil", "attach view postdelay const time=${end - start}")
    }

    /**
     * 判断点播态 true不按照live播放否则播放live
     * @param any TencentSubContent
     * @return Boolean
     */
    fun checkUnstart(any: TencentSubContent): Boolean {
        val list = ArrayList<ProgramEntity>().apply {
            addAll(any.pre)
            addAll(any.next)
            reverse()
        }

        // Returns true at the first slot whose start is more than 300000 ms ahead, so the reversed
        // order does not change the answer, and an empty schedule gives false. Example: at 09:00 a
        // 09:10 start gives true, while a 09:04 start does not.
        for (i in list.indices) {
            val entity = list[i]
            // 未开始
            val startTime = TimeFormatUtil.toLong(entity.startTime)
            if (System.currentTimeMillis() < (startTime - 5 * 60 * 1000)) {
                return true
            }
        }
        return false
    }

    fun checkLive(result: LatestContentInfo?): Boolean {

        val liveInfo = result?.data?.lvInfo
        liveInfo?.let {
            val list = ArrayList<LvInfoEntity>().apply {
                addAll(it)
                reverse()
            }
            for (i in it.indices) {
                val entity = it[i]
                val currentTimeMillis = System.currentTimeMillis()
                val startTime = TimeFormatUtil.toLong(entity.startTime)
                val endTime = TimeFormatUtil.toLong(entity.endTime)
                if (currentTimeMillis > startTime) {
                    val check = when {
                        currentTimeMillis < endTime -> -1
                        currentTimeMillis == endTime -> 0
                        else -> 1
                    }
                }

            }
        }
        return true
    }
}
