/*
 * SeekBar that paints thin marker bars across its track before the standard drawing. For on-demand
 * video it marks the head time and the tail time; for live content it marks a position derived
 * from the live info. setVideoDataStruct and setLiveInfo each clear the other's data, so only one
 * kind of marker shows. Marker x positions are fractions of the view width, using max / 10 as the
 * full length. Neither setter calls invalidate, so new markers appear on the next draw.
 */
package com.renrofen.plugin.player.player.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.renrofen.cms.R
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.VideoDataStruct
import com.renrofen.log.TvLogHelper
import kotlin.math.min

class FlagSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {
    companion object {
        const val TAG = "FlagSeekBar"
    }

    private val flagPaint = Paint().apply {
        color = resources.getColor(R.color.color_60_E5E5E5)
    }

    private var headTime = 0L // 片头开始
    private var tailTime = 0L // 片尾开始

    private var liveinfo: LiveInfo? = null
    private val LIVE_SEEK_TIME = 120 //直播历史后移时间

    private val seekHeight =
        resources.getDimensionPixelOffset(tv.newtv.sport.R.dimen.height_12px)
    /**
     * The marker width is the dimension value but never more than 2 px.
     */
    private val flagWidth = min(resources.getDimensionPixelOffset(com.renrofen.user.R.dimen.height_2px), 2)
    /**
     * A single RectF is reused for every marker on every frame.
     */
    private val drawRect = RectF()

    override fun onDraw(canvas: Canvas) {
        TvLogHelper.debug(TAG, "height $height seekHeight $seekHeight width $width max $max")
        // Centres the marker vertically on the track: a height of 40 and a seekHeight of 12 give
        // top = 14.
        val top = (height - seekHeight) / 2f
        val seekTime = max / 10f
        if (headTime > 0) {
            drawRect.top = top
            drawRect.bottom = top + seekHeight
            // With max 36000, seekTime is 3600, so a headTime of 90 places the marker at 2.5% of
            // the width.
            drawRect.left = width * (headTime / seekTime)
            drawRect.right = drawRect.left + flagWidth

            canvas.drawRect(drawRect, flagPaint)
        }
        if (tailTime > 0) {
            drawRect.top = top
            drawRect.bottom = top + seekHeight
            // The tail time is measured back from the end: a tailTime of 120 with a seekTime of
            // 3600 puts the marker at 3480/3600 of the width.
            drawRect.left = width * ((seekTime - tailTime) / seekTime)
            drawRect.right = drawRect.left + flagWidth
            canvas.drawRect(drawRect, flagPaint)
        }
        liveinfo?.let {

            drawRect.top = top
            drawRect.bottom = top + seekHeight
            // The live marker sits at currentRealPosition / 1000 plus LIVE_SEEK_TIME (120). A
            // position of 600000 gives 720, which is 20% of the width when seekTime is 3600.
            drawRect.left = width * (((it.currentRealPosition!! / 1000) + LIVE_SEEK_TIME) / seekTime)
            drawRect.right = drawRect.left + flagWidth
            // The live marker is drawn only when it falls within seekTime, so it never lands past
            // the end of the bar.
            if(( (it.currentRealPosition!! / 1000) + LIVE_SEEK_TIME) <= seekTime){
                canvas.drawRect(drawRect, flagPaint)
            }
        }
        // super.onDraw runs last, so the standard track, progress and thumb are painted over the
        // markers.
        super.onDraw(canvas)
    }

    fun setLiveInfo(liveinfo: LiveInfo?) {
        TvLogHelper.info(TAG,"setLiveInfo")
        this.liveinfo = liveinfo
        headTime = 0
        tailTime = 0
    }

    fun setVideoDataStruct(videoDataStruct: VideoDataStruct?) {
        headTime = videoDataStruct?.headTime ?: 0
        tailTime = videoDataStruct?.tailTime ?: 0
        this.liveinfo =null
        TvLogHelper.info(TAG,"headTime $headTime tailTime $tailTime")
    }
}
