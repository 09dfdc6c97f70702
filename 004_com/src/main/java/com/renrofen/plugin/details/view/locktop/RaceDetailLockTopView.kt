/*
 * Renders a race detail header from a RaceContent. initView inflates the layout and binds both the
 * shared base fields and the race-specific views. setData then fills the poster, the ceiling
 * background, the VIP and multi-stream corners, and the subtitle line. When the content has
 * exactly two teams, it shows their names and logos plus either a VS image or the score, chosen by
 * isNotStarted on playStartTime; otherwise only the title is shown. Other data types are ignored,
 * and the 4K and area-text hooks do nothing.
 */
package com.renrofen.plugin.details.view.locktop

import android.graphics.drawable.Drawable
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.TimeUtils2
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.LiveUrls
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.util.PlayerTimeUtils
import com.renrofen.plugin.details.util.CornerUtils
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import java.util.Date
import tv.newtv.plugin.mainpage.R

class RaceDetailLockTopView : DetailBaseLockTopView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val TAG = "RaceDetailLockTopView"

    /**
     * initView assigns these fields again from the same ids after inflating the layout, so a new
     * view needs its lookup added in both places.
     */
    private var team1Logo: ImageView? = findViewById(R.id.iv_team1)
    private var team2Logo: ImageView? = findViewById(R.id.iv_team2)
    private var team1Name: TextView? = findViewById(R.id.tv_team1)
    private var team2Name: TextView? = findViewById(R.id.tv_team2)
    private var scoreView: TextView? = findViewById(R.id.tv_score)
    private var vsView: ImageView? = findViewById(R.id.iv_vs)
    private var cornerImage: ImageView? = findViewById(R.id.iv_multi_corner)

    /**
     * 判断赛事状态
     */
    private fun isNotStarted(time: String?): Boolean {
        // Zero means no usable time. A null, empty or non-numeric string becomes 0 through
        // toLongOrNull and counts as not started.
        var formatStartTime: Long = 0
        try {
            formatStartTime = time?.takeIf { !TextUtils.isEmpty(it) }?.toLongOrNull() ?: 0
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return true
        }
        return if (formatStartTime == 0L) {
            true
        } else {
            // A time later than now counts as not started. A time equal to or before now counts as
            // started, so the score is shown instead of VS.
            formatStartTime > TimeUtils2.currentTimeMillis()
        }
    }

    /**
     * 展示多流角标
     */
    private fun setVideoCorner(data: RaceContent?) {
        if (null == data) {
            return
        }
        // The multi-stream corner needs at least one minor stream on the first live URL. When any
        // check fails, the method returns without changing the corner's visibility.
        if (null == data.liveUrls || data.liveUrls.size <= 0) {
            return
        }
        if (null == data.liveUrls[0]) {
            return
        }
        val minoStreams: List<LiveUrls>? = data.liveUrls[0].minorStreams
        if (null == minoStreams || minoStreams.size <= 0) {
            return
        }
        // An empty configured image URL also leaves the corner as it was.
        val imgUrl = BootGuide.getBaseUrl("MULTIVIEW_CORNER", "image1")
        if (!TextUtils.isEmpty(imgUrl)) {
            cornerImage?.visibility = View.VISIBLE
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(
                    cornerImage,
                    context,
                    imgUrl
                ).setScaleType(ImageView.ScaleType.FIT_CENTER)
            )
        }
    }

    override fun initView(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.race_layout_detail_head_lock_top_view, this)
        // Turning clipping off lets child views draw outside this view's bounds and padding.
        setClipChildren(false)
        setClipToPadding(false)
        mTvTitle = findViewById(R.id.tv_title)
        mVipView = findViewById(R.id.ll_vip)
        m4kView = findViewById(R.id.ll_4k)
        mAreaTypeView = findViewById(R.id.tv_area_type)
        posterView = findViewById(R.id.poster)
        mRootLayout = findViewById(R.id.layout)

        cornerImage = findViewById(R.id.iv_multi_corner)

        team1Logo = findViewById(R.id.iv_team1)
        team2Logo = findViewById(R.id.iv_team2)
        team1Name = findViewById(R.id.tv_team1)
        team2Name = findViewById(R.id.tv_team2)
        scoreView = findViewById(R.id.tv_score)
        vsView = findViewById(R.id.iv_vs)
        imgCeilingBack = findViewById(R.id.img_ceiling_back)
        applyTopGradient()
    }

    /**
     * Left empty, so a 4K hide request has no effect on this header.
     */
    override fun hideFourKView() {
        //do nothing
    }

    /**
     * Left empty, so text passed here is dropped and the area view keeps what setData wrote from
     * the subtitle and game time.
     */
    override fun updateAreaText(text: String?) {
        //do nothing
    }

    override fun setData(data: Any?) {
        // Only RaceContent is bound; any other value, including null, leaves every view untouched.
        if (data is RaceContent) {
            setVideoCorner(data)
            CornerUtils.bindCornerCenter(null, mVipView, data, false)
            // A null background picture is passed on as an empty string.
            setCeilingBackImage(data.ceilingBackPic ?: "")//赛事详情页背景
            posterView?.let { poster ->
                ImageLoader.loadImage {
                    context = poster.context
                    source = data.hImage
                    imageView = poster
                }
            }

            // Exactly two teams selects the matchup layout. Zero, one or more than two teams fall
            // back to the plain title.
            if (data.teams != null && data.teams.size == 2) {
                val team1 = data.teams[0]
                val team2 = data.teams[1]
                team1Name?.text = team1.title
                team2Name?.text = team2.title
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                        team1Logo,
                        context,
                        team1.hImage
                    ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                )
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                        team2Logo,
                        context,
                        team2.hImage
                    ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                )
                if (isNotStarted(data.playStartTime)) {
                    vsView?.visibility = View.VISIBLE
                    scoreView?.visibility = View.GONE
                } else {
                    vsView?.visibility = View.GONE
                    scoreView?.visibility = View.VISIBLE
                    // Only a score that splits into exactly two parts is reformatted: "1:2"
                    // becomes "1 - 2". "1:2:3" or a score without a colon is shown as is, and a
                    // null score leaves the text empty.
                    val score = if (data.score != null && !TextUtils.isEmpty(data.score) && data.score.contains(":")) {
                        val strs = data.score.split(Regex(":")).toTypedArray()
                        if (strs.size == 2) strs[0] + " - " + strs[1] else data.score //将score 1:2 修改 1 - 2
                    } else {
                        data.score
                    }
                    scoreView?.text = score
                }
                mTvTitle?.visibility = View.GONE
                team1Name?.visibility = View.VISIBLE
                team2Name?.visibility = View.VISIBLE
                team1Logo?.visibility = View.VISIBLE
                team2Logo?.visibility = View.VISIBLE
            } else {
                mTvTitle?.text = data.title
                mTvTitle?.visibility = View.VISIBLE
                team1Name?.visibility = View.GONE
                team2Name?.visibility = View.GONE
                team1Logo?.visibility = View.GONE
                team2Logo?.visibility = View.GONE
                vsView?.visibility = View.GONE
                // The score view is hidden here as its text is not set in this branch.
                scoreView?.visibility = View.GONE
            }
            // The subtitle is written first, so it stays when gameStartTime is empty or not a
            // number. A parseable millisecond value appends two spaces and the time in yyyy-MM-dd
            // HH:mm.
            mAreaTypeView?.text = data.subTitle ?: ""
            if (!TextUtils.isEmpty(data.gameStartTime)) {
                try {
                    val startTime = java.lang.Long.valueOf(data.gameStartTime)
                    val gameTime =
                        PlayerTimeUtils.formatTime(Date(startTime), "yyyy-MM-dd HH:mm")
                    mAreaTypeView?.text = (data.subTitle ?: "") + "  " + gameTime
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }

        }
    }
}
