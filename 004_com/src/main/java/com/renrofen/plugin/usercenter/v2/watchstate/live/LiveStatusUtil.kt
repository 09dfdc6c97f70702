/*
 * Works out live-programme states from each schedule entry's start and end strings, read through
 * DateUtils.parseToMillis and compared with System.currentTimeMillis. getProgramStatus turns one
 * programme into a state code. attachStatusView paints the current state onto an icon and text
 * view and queues later transitions on one shared main-looper handler, keyed by the icon view. A
 * five-minute window before start decides "starting soon" in every method. Every call reads the
 * clock afresh, so the same input gives different results as time passes.
 */
package com.renrofen.plugin.usercenter.v2.watchstate.live

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.os.HandlerCompat
import com.renrofen.cms.bean.LatestContentInfo
import com.renrofen.cms.bean.LvInfoEntity
import com.renrofen.cms.bean.ProgramEntity
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.log.TvLogHelper
import tv.newtv.plugin.mainpage.R

/**
 * @Desc 用于判断腾讯视频直播状态
 */
object LiveStatusUtil {

    //直播、回看、点播的类型码

    const val TYPE_LIVE_CODE = "CCTVPLAYLIVE"
    const val TYPE_LOOKBACK_CODE = "CCTVPLAYLOOKBACK"
    const val TYPE_VOD_CODE = "CCTVPLAYVOD"


    const val STATE_IDLE = 0//无状态
    const val STATE_ENDED = 1 //直播结束
    const val STATE_NOT_STARTED = 2 // 直播未开始
    const val STATE_STARTING_SOON = 3 // 即将直播
    const val STATE_LIVE = 4 //直播中

    // Posts the delayed status changes with their icon view as the token, so a later bind of the
    // same view can drop the ones still pending.
    private val statusHandler = Handler(Looper.getMainLooper())

    /**
     * Posts only through a non-null icon view, so timed text changes happen only when an icon view
     * is given; the view itself is the token that removeCallbacksAndMessages later matches.
     */
    private fun View.postStatus(action: () -> Unit, delay: Long) =
        HandlerCompat.postDelayed(statusHandler, Runnable(action), this, delay)

    /**
     * 遍历直播信息，目前始终返回 true
     */
    fun checkLiveInfo(liveInfo: LatestContentInfo?): Boolean {
        // A null liveInfo, or one without lvInfo, skips the loop; the result is the same either
        // way.
        val infos = liveInfo?.data?.lvInfo
        if (infos != null) {
            val lists: MutableList<LvInfoEntity> = mutableListOf()
            lists.addAll(infos)
            lists.reverse()
            for (type in infos) {
                val nowTime = System.currentTimeMillis()
                val startTime = DateUtils.parseToMillis(type.startTime)
                val endTime = DateUtils.parseToMillis(type.endTime)
                if (nowTime > startTime) {
                    when {
                        nowTime < endTime -> { //直播中

                        }
                        nowTime == endTime -> {

                        }
                        else -> { //播出结束

                        }
                    }
                }

            }
        }
        return true
    }


    /**
     * 节目已结束，且不是同一节目或没有 vid 时视为过期
     */
    private fun isLookbackExpired(tencentContent: TencentSubContent, program: ProgramEntity): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis > DateUtils.parseToMillis(program.endTime)) {
            return if (TextUtils.equals(program.tpCode, tencentContent.tpCode)) {
                tencentContent.vid.isNullOrEmpty()
            } else {
                true
            }
        }
        return false
    }


    /**
     * 获取用户中心 回看中心的状态
     */
    fun getProgramStatus(tencentContent: TencentSubContent, programEntity: ProgramEntity): Int {

        val currentTimeMillis = System.currentTimeMillis()
        val startTime = DateUtils.parseToMillis(programEntity.startTime)
        val endTime = DateUtils.parseToMillis(programEntity.endTime)
        // The range excludes the end time: for 10:00–11:00, 10:59:59 is live, but exactly 11:00
        // falls through to STATE_IDLE.
        if (currentTimeMillis in startTime until endTime) {
            return STATE_LIVE
        }
        if (currentTimeMillis < startTime) {
            val space = startTime - currentTimeMillis
            // With a 10:00 start, at 09:56 the gap is 4 min and gives STATE_STARTING_SOON; at
            // 09:50 the gap is 10 min and goes on to the vid check.
            if (space < 5 * 60 * 1000L) {
                return STATE_STARTING_SOON
            } else {
                // A distant programme is STATE_NOT_STARTED only when there is no vid and
                // isLookbackExpired is false; otherwise it drops to STATE_IDLE.
                if (tencentContent.vid.isNullOrEmpty() && !isLookbackExpired(tencentContent, programEntity)) {
                    return STATE_NOT_STARTED
                }
            }
        }

        return STATE_IDLE
    }


    /**
     * 设置用户中心的样式
     *
     * @param any 回看中心的排序后的数据
     */
    fun attachStatusView(any: TencentSubContent, iconView: View?, textView: TextView?) {

        val start = System.currentTimeMillis()
        // Clears the old look and pending timers first, so a rebind never shows state left from
        // the previous content.
        iconView?.setBackgroundResource(0)
        textView?.text = ""
        // Drops the changes an earlier bind of this icon view still has pending.
        iconView?.let { statusHandler.removeCallbacksAndMessages(it) }
        // Entries are handled in pre-then-next order and all write the same two views, so the last
        // matching entry sets the immediate look, while timers queued for every live or upcoming
        // entry stay pending together.
        val programEntityList: MutableList<ProgramEntity> = mutableListOf()
        val pre = any.pre
        val next = any.next
        programEntityList.addAll(pre)
        programEntityList.addAll(next)

        for (programEntity in programEntityList) {
            val currentTimeMillis = System.currentTimeMillis()
            // 5分
            val timeSpace = 5 * 60 * 1000L
            val startTime = DateUtils.parseToMillis(programEntity.startTime)
            val endTime = DateUtils.parseToMillis(programEntity.endTime)
            // For a finished programme, recentMsg is shown only when it is the same tpCode and a
            // vid exists; otherwise airTime is shown.
            if (currentTimeMillis >= endTime) { // 已过直播期
                iconView?.setBackgroundResource(0)

                if (TextUtils.equals(programEntity.tpCode, any.tpCode) && !any.vid.isNullOrEmpty()) {
                    textView?.text = any.recentMsg
                } else {
                    textView?.text = any.airTime
                }
            }
            // Example: the programme ends in 10 min, so the live icon shows now and the clearing
            // timer fires after 600000 − 3000 = 597000 ms, swapping the text to recentMsg.
            if (currentTimeMillis in startTime until endTime) {
                // 直播中
                iconView?.setBackgroundResource(R.drawable.cctv_now_run)
                textView?.text = any.airTime
                // 延迟结束直播状态
                iconView?.postStatus({
                    iconView.setBackgroundResource(0)
                    textView?.text = any.recentMsg
                }, endTime - currentTimeMillis - 3 * 1000)
            }

            if (currentTimeMillis < startTime) {
                // 距离开播的时间间隔
                val betweenTime = startTime - currentTimeMillis
                if (betweenTime < timeSpace) {
                    iconView?.setBackgroundResource(R.drawable.cctv_will_start)
                    textView?.text = any.airTime
                } else {
                    // The not-started icon needs an empty vid, an empty tcCode and a false
                    // checkLookbackList; if any of these fails, the icon stays cleared.
                    if (any.vid.isNullOrEmpty() && any.tcCode.isNullOrEmpty() && !checkLookbackList(any)) {
                        iconView?.setBackgroundResource(R.drawable.cctv_no_start)
                        textView?.text = any.airTime
                    }
                }
                // 延迟设置即将直播
                iconView?.postStatus({
                    // Example: start in 20 min and end in 80 min queues "will start" at 15 min,
                    // "now running" at 20 min and clearing at 79 min 57 s. Inside the five-minute
                    // window the first delay is negative, so the handler runs it at once.
                    iconView.setBackgroundResource(R.drawable.cctv_will_start)
                    textView?.text = any.airTime
                }, betweenTime - timeSpace)
                // 开播时设置直播中
                iconView?.postStatus({
                    iconView.setBackgroundResource(R.drawable.cctv_now_run)
                    textView?.text = any.airTime
                }, betweenTime)
                // 延迟结束直播状态
                iconView?.postStatus({
                    iconView.setBackgroundResource(0) //直播状态
                    textView?.text = any.recentMsg
                }, endTime - currentTimeMillis - 3 * 1000)
            }
        }
        // With no pre or next entries, the loop sets nothing, so only recentMsg is shown.
        if (programEntityList.size < 1) {
            textView?.text = any.recentMsg
        }

        // Logs how long the binding and timer posting took, in milliseconds.
        TvLogHelper.debug("CheckVodLookLiveUtil", "attach view postdelay const time=${System.currentTimeMillis() - start}")
    }

    /***
     *  通过排序好的数组判断是否无未来回看节目
     *  true 有未来的回看节目
     *  false 无未来回看
     */
    fun hasFutureProgram(any: TencentSubContent): Boolean {
        // Reversing the merged list changes only which match is found first; the result is true if
        // any entry qualifies.
        val ll: MutableList<ProgramEntity> = mutableListOf()
        val pre = any.pre
        val next = any.next
        ll.addAll(pre)
        ll.addAll(next)
        ll.reverse()
        var flag = false
        for (index in ll.indices) {
            val currentTimeMillis = System.currentTimeMillis()
            val timeSpace = 5 * 60 * 1000L //5分作为即将直播的判断条件.
            val startTime = DateUtils.parseToMillis(ll[index].startTime)
            // An entry counts only if it starts more than 5 min from now: a start in 6 min returns
            // true, a start in 4 min does not.
            if (currentTimeMillis < startTime - timeSpace) {
                //即将播出
                flag = true
                break
            }
        }
        return flag
    }

    /**
     * 目前始终返回 false
     */
    fun checkLookbackList(any: TencentSubContent): Boolean {

        val lists: MutableList<ProgramEntity> = mutableListOf()
        val pre = any.pre
        val next = any.next
        lists.addAll(pre)
        lists.addAll(next)
        lists.reverse()

        for (index in lists.indices) {
        }
        return false
    }
}
