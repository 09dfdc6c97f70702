/*
 * Shows a group of price options with an optional standalone first price (firstPrice) above a
 * leanback recycler holding the rest, plus a countdown to an activity end time. setData decides
 * which of the two areas are shown and where focus lands. Focus changes and clicks from both areas
 * come through this class's OnPriceActionListener methods and are forwarded to the external
 * listener given to setFocusListener. dispatchKeyEvent moves focus between the areas on the D-pad
 * and records requestFocusView, which rquestActionDownFocus later uses to restore focus. setTime
 * starts a one-second countdown that reschedules itself and rewrites timeView until the remaining
 * time reaches zero.
 */
package com.renrofen.user.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import com.renrofen.TimeUtils2
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.user.export.R
import com.renrofen.utils.FocusKeeper
import com.renrofen.utils.ShakeUtil
import com.renrofen.utils.VersionUtils
import kotlinx.android.synthetic.main.price_group_layout.view.*
import java.text.SimpleDateFormat

class PriceGroupLayout(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), OnPriceActionListener {
    private val TAG = "PriceGroupLayout"
    /**
     * Entities shown in the recycler; when four or more prices arrive, this list leaves out the
     * first one, which goes to firstPrice.
     */
    var priceData: List<PricesEntity> = ArrayList()
    private var timeMsg = StringBuilder()
    var firstResponseEntity: PricesEntity? = null
    /**
     * View that rquestActionDownFocus focuses; set by setData and by the up/down key handling, and
     * null until one of them runs.
     */
    var requestFocusView:View? = null
    var itemBridgeAdapter: ItemBridgeAdapter? = null
    var mPriceGroupPresenter: PriceGroupPresenter? = null
    var mArrayAdapter: ArrayObjectAdapter? = null
    var listener:OnPriceActionListener? = null
    /**
     * Remaining countdown seconds, decremented once per tick by time().
     */
    private var time:Long = 0
    init {
        initalized(attrs)
    }
    /**
     * Lets ShakeUtil react at the focus edges of both areas before handling D-pad moves between
     * firstPrice and the recycler; returning true consumes the key so the default focus search
     * never sees it.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        ShakeUtil.getInstance().shakeOnFocusEdgeWithFlags(
                if (recyclerview.hasFocus()) {
                    recyclerview
                } else {
                    this.parent as ViewGroup
                },
                recyclerview,
                event,
                true,
                true,
                false,
                false)
        ShakeUtil.getInstance().shakeOnFocusEdgeWithFlags(
                if (firstPrice.hasFocus()) {
                    firstPrice
                } else {
                    this.parent as ViewGroup
                },
                firstPrice,
                event,
                true,
                true,
                false,
                false)
        var keyCode = SystemConfig.getInstance().getKeyCode(event)
        if (event!=null){
            if (event.action== KeyEvent.ACTION_DOWN){

                when(keyCode ){
                    KeyEvent.KEYCODE_DPAD_UP->{
                        if (firstPrice.hasFocus()){
                            requestFocusView = findFocus()
                        }
                        // Moving up from the recycler toward a visible firstPrice: remember
                        // firstPrice as the restore target and clear the leaving item's
                        // original-price focus styling.
                        if (recyclerview.hasFocus() && firstPrice.visibility== View.VISIBLE) {
                            requestFocusView = firstPrice
                            (recyclerview.focusedChild as? PriceItemLayout)?.originalPriceFocusChange(false)
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN->{
                        // Down from firstPrice goes straight to the recycler when the recycler is
                        // shown and consumes the key; otherwise firstPrice stays the restore
                        // target.
                        if(firstPrice.hasFocus()){
                            if (recyclerview.visibility==View.VISIBLE){
                                recyclerview.requestFocus()
                                return true
                            }else{
                                requestFocusView = firstPrice
                            }
                        }
                        if (recyclerview.hasFocus()){
                            requestFocusView = findFocus()
                            (recyclerview.focusedChild as? PriceItemLayout)?.originalPriceFocusChange(false)
                        }
                    }
                    // Left is swallowed at the recycler's left edge and always on firstPrice, so
                    // focus cannot leave the group sideways.
                    KeyEvent.KEYCODE_DPAD_LEFT->{
                        if (recyclerview.hasFocus() && FocusFinder.getInstance().findNextFocus(recyclerview, recyclerview.findFocus(), View.FOCUS_LEFT) == null){
                            return true
                        }
                        if (firstPrice.hasFocus()){
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }
    /**
     * Splits a second count into day, hour, minute and second joined by full-width colons; e.g.
     * 90061 gives minute 1501 and second 1, then hour 25 and minute 1, then day 1 and hour 1, so
     * "1：1：1：1".
     */
    fun formatTime(l: Long): String {
        var second = l.toInt()
        var minute = 0
        var hour = 0
        var day = 0
        if (second >= 60) {
            minute = second / 60
            second %= 60
        }
        if (minute >= 60) {
            hour = minute / 60
            minute %= 60
        }
        if (hour > 23) {
            day = hour / 24
            hour %= 24
        }
        return "$day：$hour：$minute：$second"
    }
    /**
     * Wires the presenter, object adapter and bridge adapter into the recycler, passing this
     * layout as the items' action listener.
     */
    fun initView() {
        mPriceGroupPresenter = PriceGroupPresenter(this)
        mArrayAdapter = ArrayObjectAdapter(mPriceGroupPresenter)
        itemBridgeAdapter = ItemBridgeAdapter(mArrayAdapter)
        recyclerview.adapter = itemBridgeAdapter
        firstPrice.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (canRequest){
                    listener?.onFocusChange(firstPrice.pricesEntity)
                }else{
                    canRequest = true
                }
            }
            firstPrice.originalPriceFocusChange(hasFocus)
        }
        if (VersionUtils.isNewVersion()) {
            firstPrice.setOnClickListener {
                listener?.onItemClick(firstPrice.pricesEntity)
            }
        }
        activityHint.paint.isFakeBoldText = true
        timeView.paint.isFakeBoldText = true

    }

    fun initalized(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.price_group_layout, this, true)
        initView()

    }

    /**
     * Same one-shot suppression as firstPrice's focus handler, here for recycler items reporting
     * through PriceGroupPresenter.
     */
    override fun onFocusChange(pricesBean: PricesEntity?) {
        if (canRequest){
            listener?.onFocusChange(pricesBean)
        }else{
            canRequest = true
        }
    }

    /**
     * Cleared by rquestActionDownFocus so that the focus gain it causes is not reported; the next
     * gain sets it back to true.
     */
    var canRequest:Boolean = true
    override fun onItemClick(pricesBean: PricesEntity?) {
        // Clicks are forwarded only when VersionUtils.isNewVersion() holds, matching the
        // firstPrice click wiring in initView.
        if (VersionUtils.isNewVersion()) {
            listener?.onItemClick(pricesBean)
        }
    }
    /**
     * Restores focus to the remembered view, or to the recycler when nothing has been recorded.
     */
    fun rquestActionDownFocus() {
        canRequest = false
        if (requestFocusView != null) {
            requestFocusView?.requestFocus()
        } else {
            recyclerview.requestFocus()
        }
    }
    fun setActivityHint(hint:String){
        activityHint.text = hint
    }




    /**
     * Chooses the layout by count: none hides both areas, one uses only firstPrice, two or three
     * all go into the recycler, and four or more put the first in firstPrice and the rest in the
     * recycler.
     */
    fun setData(priceData: List<PricesEntity>,currentPosition:Int) {

        // Negative positions are treated as the first item.
        var position = Math.max(currentPosition, 0)
        var size = priceData.size
        TvLogHelper.error(TAG,"priceData.size:${priceData.size}")
        if (size<=0){
            firstPrice.visibility = View.GONE
            recyclerview.visibility = View.GONE
            activityTime.visibility = View.INVISIBLE
        }else {
            if (size == 1) {
                firstResponseEntity = priceData[0]
                firstPrice.visibility = View.VISIBLE
                recyclerview.visibility = View.GONE
                activityTime.visibility = View.VISIBLE
                firstResponseEntity?.let {
                    firstPrice.setData(it)
                }
                firstPrice.requestFocus()
                requestFocusView = firstPrice
            } else if (size < 4) {
                firstPrice.visibility = View.GONE
                recyclerview.visibility = View.VISIBLE
                activityTime.visibility = View.VISIBLE
                this.priceData =  priceData
                mArrayAdapter?.addAll(0, priceData)
                FocusKeeper.keepWindowFocus(context)
                recyclerview.setSelectedPosition(position)
                recyclerview.requestFocus()
            } else {
                firstPrice.visibility = View.VISIBLE
                recyclerview.visibility = View.VISIBLE
                activityTime.visibility = View.VISIBLE
                firstResponseEntity = priceData[0]
                this.priceData = priceData.subList(1, size)
                firstResponseEntity?.let {
                    firstPrice.setData(it)
                }
                mArrayAdapter?.addAll(0, this.priceData)
                // With firstPrice holding entity 0, the recycler index is position - 1; e.g. 5
                // prices and position 3 select recycler row 2, which is the fourth price.
                if (position == 0){
                    firstPrice.requestFocus()
                    requestFocusView = firstPrice
                }else{
                    FocusKeeper.keepWindowFocus(context)
                    recyclerview.setSelectedPosition(position - 1)
                    recyclerview.requestFocus()
                }
            }
        }
    }

    fun setActivityInVisible(){
        timeView.visibility = View.INVISIBLE
        activityHint.visibility = View.INVISIBLE
    }
    fun setFocusChangeListener(listener:OnPriceActionListener){
        this.listener = listener
    }
    @SuppressLint("SimpleDateFormat")
    fun setTime(endTime: String){

        TvLogHelper.debug(TAG,"setTime: $endTime:${endTime.isEmpty()}")
        if (endTime.isNotEmpty()){
            // The end time must be in yyyy-MM-dd HH:mm:ss form; SimpleDateFormat.parse throws on
            // anything else.
            var parse = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime)
             var endTime1=parse.time
            // Remaining whole seconds, clamped at zero for end times already past; e.g. an end
            // 90.5 s ahead gives 90, and the first tick shows 89.
            this.time =Math.max((endTime1-TimeUtils2.currentTimeMillis().toLong()),0)/1000
            time()
            timeView.visibility = View.VISIBLE
            activityHint.visibility = View.VISIBLE
        }else{
            timeView.visibility = View.INVISIBLE
            activityHint.visibility = View.INVISIBLE
        }
    }

    // Counts the remaining seconds down once per second and refreshes the time label.
    fun time() {
        // Each tick runs one second after the previous one and schedules the next while time stays
        // positive.
        timeView?.postDelayed({
            var formatTime = formatTime(--time)
            var show = formatTime.split("：".toRegex()).toTypedArray()
            timeMsg.clear()
            (0 until show.size).forEach { index ->

                if (index==0){
                    timeMsg.append(show[0]+"天")
                }
                if (index==1){
                    timeMsg.append(show[1]+"小时")
                }
                if (index==2){
                    timeMsg.append(show[2]+"分")
                }
                // Seconds are appended only in the last ten minutes (600 s or less).
                if (index==3&&time<=600){
                    timeMsg.append(show[3]+"秒")
                }
            }
            // A start of zero is decremented to -1 on the first tick, so the all-zero text is
            // shown instead and no further tick is scheduled.
            if (time>=0){
                timeView.text = timeMsg
            }else{
                timeView.text = "0天0小时0分0秒"
            }
            if (time>0)
                time()
        },1000)
    }



}
