/*
 * Shows up to three titles from a list in stacked TextViews and, when there are more than three,
 * rotates through them as a vertical ticker. setData fills the views and stops the rotation when
 * there are three or fewer titles; start schedules run after 1 s. Each run slides all three views
 * up one slot with 1 s linear animations. The view leaving the top moves to the bottom slot with
 * the next title, and run then posts itself again 2 s later. The view is its own Runnable, so
 * removeCallbacks(this) in stop ends the loop.
 */
package tv.newtv.cboxtv.v2.widget.block.bubble

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.renrofen.log.TvLogHelper
import tv.newtv.plugin.mainpage.R

open class BubbleView : FrameLayout ,Runnable{
    /**
     * Index of the last title shown; getNextTitle advances it and wraps it around.
     */
    private var listIndex = 0
    private var tv1: TextView? = null
    private var tv2: TextView? = null
    private var tv3: TextView? = null
    private var list: MutableList<String>? = null
    private val TAG = "BubbleView"
    /**
     * 1-based number of the view leaving the top this cycle; the next two numbers give the middle
     * and bottom views.
     */
    private var currentFirst = 1
    private var initData = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    /**
     * Indexes 4 and 5 map back to tv1 and tv2 so that currentFirst+1 and +2 wrap; for example,
     * currentFirst 3 gives tv3, tv1, tv2.
     */
    private fun getCurrentByIndex(index:Int): TextView? {
        return when(index){
            1 -> tv1
            2 -> tv2
            3 -> tv3
            4 -> tv1
            5 -> tv2
            else -> null
        }
    }

    /**
     * Advances before reading and wraps to 0 at the end: with size 5 and listIndex 4, it returns
     * the first title. Returns "" when there is no list.
     */
    private fun getNextTitle(): String {
            if (list != null) {
                listIndex++
                if (listIndex>=list!!.size){
                    listIndex = 0
                }
                return list!![listIndex]
            }
            return ""
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.bubble_view, this, true)
        tv1 = findViewById(R.id.tv1)
        tv2 = findViewById(R.id.tv2)
        tv3 = findViewById(R.id.tv3)
    }

    override fun run() {
        val tv: TextView? = getCurrentByIndex(currentFirst)

        if(tv != null){
            // The cast relies on the child being laid out by this FrameLayout.
            val layoutParams = tv.layoutParams as LayoutParams
            // The outgoing top view first jumps to the width_159px margin and then slides up to
            // width_106px, so it enters the bottom slot from below.
            layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.width_159px)
            tv.layoutParams = layoutParams
            val objectAnimator = ValueAnimator.ofInt(resources.getDimensionPixelSize(R.dimen.width_159px),resources.getDimensionPixelSize(R.dimen.width_106px))
            objectAnimator.duration = 1000
            objectAnimator.interpolator = LinearInterpolator()
            objectAnimator.addUpdateListener {
                var value = it.animatedValue as Int
                TvLogHelper.error(TAG,"run: $value")
                var layoutParams = tv.layoutParams  as LayoutParams
                layoutParams.topMargin = value
                tv.layoutParams = layoutParams
            }
            objectAnimator.start()
            // The text changes as the animation starts, so the view comes up already showing the
            // next title.
            tv.text = getNextTitle()
        }

        // The middle view slides from width_53px up to the top.
        val tvNext = getCurrentByIndex(currentFirst+1)
        if(tvNext != null){
            val objectAnimator = ValueAnimator.ofInt(resources.getDimensionPixelSize(R.dimen.width_53px),0)
            objectAnimator.duration = 1000
            objectAnimator.interpolator = LinearInterpolator()
            objectAnimator.addUpdateListener {
                var value = it.animatedValue as Int
                var layoutParams = tvNext.layoutParams  as LayoutParams
                layoutParams.topMargin = value
                tvNext.layoutParams = layoutParams
            }
            objectAnimator.start()
        }

        // The bottom view slides from width_106px up to the middle.
        val tvNextDistance = getCurrentByIndex((currentFirst+2))
        if(tvNextDistance != null){
            val objectAnimator = ValueAnimator.ofInt(resources.getDimensionPixelSize(R.dimen.width_106px),resources.getDimensionPixelSize(R.dimen.width_53px))
            objectAnimator.duration = 1000
            objectAnimator.interpolator = LinearInterpolator()
            objectAnimator.addUpdateListener {
                var value = it.animatedValue as Int
                var layoutParams = tvNextDistance.layoutParams  as LayoutParams
                layoutParams.topMargin = value
                tvNextDistance.layoutParams = layoutParams
            }
            objectAnimator.start()
        }

        // Wraps 3 back to 1, so the top role moves through tv1, tv2, tv3 in turn.
        currentFirst++
        if(currentFirst>3){
            currentFirst = 1
        }
        // Each new run starts 2 s after this one, which leaves time for the 1 s animations to
        // finish.
        postDelayed(this,2000)
    }

    fun setData(data: List<String>?) {
        // The cast requires a mutable list from the caller, although this class only reads it.
        list = data as MutableList<String>?
        val size = list?.size?:0
        // All three views are made visible first and then hidden according to the size.
        tv1?.visibility = View.VISIBLE
        tv2?.visibility = View.VISIBLE
        tv3?.visibility = View.VISIBLE

        if(size == 0){
            tv1?.visibility = View.GONE
            tv2?.visibility = View.GONE
            tv3?.visibility = View.GONE
        }else if(size == 1){
            tv1?.text = list?.getOrNull(0)
            tv2?.visibility = View.GONE
            tv3?.visibility = View.GONE
        }else if(size == 2){
            tv1?.text = list?.getOrNull(0)
            tv2?.text = list?.getOrNull(1)
            tv3?.visibility = View.GONE
        }else if(size>=3){
            tv1?.text = list?.getOrNull(0)
            tv2?.text = list?.getOrNull(1)
            tv3?.text = list?.getOrNull(2)
            // With listIndex at 2, the first rotation shows list[3].
            listIndex = 2
        }

        // Three or fewer titles all fit in the views, so the rotation stops.
        if(size<= 3){
            stop()
        }
    }

    fun start(){
        // Does nothing for three or fewer titles; removing the callback before posting keeps a
        // second loop from starting.
        if(list?.size?:0<=3) return
        removeCallbacks(this)
        postDelayed(this,1000)
    }

    fun stop(){
        removeCallbacks(this)
    }
}
