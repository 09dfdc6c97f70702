/*
 * A FrameLayout that inflates a layout holding a CCTVSpecialLayout list and a SelectorView named
 * splash, and passes splash to the list as its top view. Key events move focus from splash to the
 * list. A click on splash sends an RxBus message and a "Refresh" tracking event. updateData
 * forwards the data to the list and keeps its own copy in list, and release forwards to the list.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.ItemFocusListener
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.view.SelectorView
import com.renrofen.plugin.usercenter.v2.listener.SplashCallback
import com.renrofen.utils.RxBus
import com.renrofen.utils.ShakeUtil
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class CCTVSpecialPlayerView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), View.OnClickListener, SplashCallback {
    /**
     * Left empty to satisfy SplashCallback, because clicks on splash are handled in onClick
     * instead.
     */
    override fun splash() {}

    private var listener: ItemFocusListener? = null
    var list: List<TencentSubContent>? = null

    var listView: CCTVSpecialLayout? = null

    var splash: SelectorView? = null

    init {
        initalized(attrs)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Runs for every key event, up or down, before any other handling, and clears splash's
        // animation whenever splash does not hold focus.
        if (splash?.hasFocus() != true) {
            splash?.animation = null
        }
        val keyCode = SystemConfig.getInstance().getKeyCode(event)
        // Called for every event, including ones consumed below, before the focus checks.
        ShakeUtil.getInstance().shakeOnFocusEdgeWithFlags(this, this, event, true, true, false, true)
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // DPAD_DOWN and DPAD_LEFT behave the same way: with splash focused they move focus
                // to the list and consume the event, and otherwise the event falls through to
                // default dispatch.
                if (splash?.hasFocus() == true) {

                    listView?.requestFocus()
                    return true
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

                if (splash?.hasFocus() == true) {

                    listView?.requestFocus()
                    return true
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    fun initalized(attrs: AttributeSet?) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.cctv_special_player_layout, this, true)
        listView = rootView.findViewById(R.id.list_view);
        splash = rootView.findViewById(R.id.splash)
        splash?.setOnClickListener(this)
        // The !! throws if the inflated layout has no R.id.splash, so construction fails rather
        // than leaving the list without a top view.
        listView?.setTopView(splash!!)

        listView?.setListener(this)

        listView?.uploadSensorLeftMenuItemClick()


    }

    fun setListener(lis: ItemFocusListener) {
        this.listener = lis
    }

    fun updateData(data: List<TencentSubContent>?) {
        listView?.updateData(data)
        // The list is updated first and the same reference is then stored, which may be null.
        this.list = data

    }

    fun setSelectPosition(positon: Int) {
        // Only logs the position, and nothing is selected here.
        TvLogHelper.d("TAGCCTVSpecialActivity", "setSelectPosition: ${positon}")
    }

    fun setRequestFocus() {
        listView?.requestFocus()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.splash -> {
                // The RxBus message is sent before tracking, so an exception from the sensor SDK,
                // which is caught and printed, cannot stop the message.
                RxBus.getInstance().dispatch("update_cctvspecial", "playersplash")
                try {
                    SensorDataSdk.getSensorTarget(context)?.trackEvent("Refresh")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    fun release() {
        // Only the list is released, because this view holds no timers or popups of its own.
        listView?.release()
    }

}
