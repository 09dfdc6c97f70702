/*
 * Classifies a Program's live state into three flags plus an empty marker. Construction only
 * stores the program, so parse must be called to set the flags, and it returns this for chaining.
 * TV and TX-TV programs take their state from a LiveInfo built on liveParam. CT and TX-CT programs
 * compare the current time with playStartTime and playEndTime. A null program or any other content
 * type leaves every flag false.
 */
package tv.newtv.cboxtv.v2.widget.block.column.parser

import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.Program
import com.renrofen.content.DateUtils

import java.text.ParseException

class LiveParser(program: Program?) {
    private val mLiveTv = "TV"
    private val mLiveCt = "CT"
    private val mLiveTxTv = "TX-TV"
    private val mLiveTxCt = "TX-CT"
    private val program: Program?

    var isLiveTime = false
        private set

    var isLiveComplete = false
        private set

    var isLiveUnStart = false
        private set

    var isNullSet = false
        private set

    init {
        this.program = program
    }

    @Throws(ParseException::class)
    fun parse():LiveParser{
        program?.run {
            if (isTv(this)){
                if (this.liveParam.isNullOrEmpty()){
                    isNullSet = true
                } else {
                    val liveInfo =
                        LiveInfo()
                    liveInfo.liveParamList = this.liveParam
                    isLiveTime = liveInfo.isLiveTime
                    isLiveComplete = liveInfo.isLiveComplete
                    isLiveUnStart = liveInfo.isLiveUnStart
                }
            } else if (isCt(this)) {
                val playStartTime = this.playStartTime;
                val playEndTime = this.playEndTime;
                //开始时间或结束时间为空时,标记为空集
                if (playStartTime.isNullOrEmpty() || playEndTime.isNullOrEmpty()) {
                    isNullSet = true
                } else {
                    // An unparseable start falls back to 0, so any current time counts as at or
                    // after the start.
                    val startTimeStamp = DateUtils.parse2(
                        this.playStartTime,
                        "yyyy-MM-dd HH:mm:ss"
                    )?.time ?: 0L
                    val endTimeStamp = DateUtils.parse2(
                        this.playEndTime,
                        "yyyy-MM-dd HH:mm:ss"
                    )?.time ?: 0L
                    val nowTimestamp = System.currentTimeMillis()
                    //如果当前时间位于两者之间,则为直播中
                    isLiveTime = nowTimestamp >= startTimeStamp && nowTimestamp < endTimeStamp
                    //已经播完的剧集
                    isLiveComplete = nowTimestamp >= endTimeStamp;
                    //还未开播的剧集
                    isLiveUnStart = nowTimestamp < startTimeStamp
                }
            }
        }
        return this
    }

    private fun isTv(program: Program):Boolean{
        return program.contentType == mLiveTv || program.contentType == mLiveTxTv
    }

    private fun isCt(program: Program):Boolean{
        return program.contentType == mLiveCt || program.contentType == mLiveTxCt
    }

}
