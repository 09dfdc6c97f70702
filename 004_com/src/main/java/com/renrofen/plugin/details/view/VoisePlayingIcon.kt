/*
 * Draws a four-bar playing indicator, where each bar repeatedly scales its height to a random
 * value. Attaching to a window starts the loop and detaching sets a flag that stops each bar's
 * chain after its current animation ends.
 */
package com.renrofen.plugin.details.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import tv.newtv.plugin.mainpage.R

class VoisePlayingIcon constructor(context: Context,private val attrs:AttributeSet?):FrameLayout(context, attrs) {
    /**
     * Checked at the start of every startItem, so clearing it ends each bar's chain.
     */
    var isPlaying=false
    var item1:View?=null
    var item2:View?=null
    var item3:View?=null
    var item4:View?=null

    init {
        initalized()
    }

    private fun initalized(){
        val view= LayoutInflater.from(context).inflate(R.layout.voise_item_layout,this,true)
        item1=view.findViewWithTag("item1")
        item2=view.findViewWithTag("item2")
        item3=view.findViewWithTag("item3")
        item4=view.findViewWithTag("item4")
    }

    override fun onAttachedToWindow() {
        // start runs on attach, so the bars animate whenever the view is on screen.
        start()
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    fun start(){
        isPlaying=true
        startAnimainal()
    }

    fun startAnimainal(){
        startItem(item1)
        startItem(item2)
        startItem(item3)
        startItem(item4)

    }

    fun startItem(b:View?){
        if(!isPlaying){
            return
        }
        // Math.random() lies in [0,1), so the scale lies in [0.56, 56); for example 0.5 gives
        // 50.5/100*56 = 28.28 and a duration of 500*28.28/56 = 252 ms.
        val  scaleHeight=(Math.random()*99+1)/100*56

        b?.animate()?.scaleY(scaleHeight.toFloat())?.setDuration((500*scaleHeight/56).toLong())?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Each end starts the next random scale, which keeps the bar moving until
                // isPlaying becomes false.
                startItem(b)
            }
        })
    }

    fun stop(){
        // Running animations are not cancelled; each bar stops once its current animation ends.
        isPlaying=false
    }

    fun setPointColor(parseColor: Int) {

    }
}
