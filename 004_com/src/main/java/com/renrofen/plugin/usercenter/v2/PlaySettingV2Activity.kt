/*
 * Lets the user pick two playback preferences, skip or no-skip and original or full-screen
 * proportion, plus a definition choice shown in a horizontal list. Each preference is a pair of
 * SetView options stored as an int under skipKey or proportionKey in the StorageManager config.
 * onCreate sets the layout and calls initView, which finds the views, restores the stored
 * selection, attaches the click handlers and sets up the definition list with CusDefiAdapter. Each
 * click handler marks one option of its pair as selected, clears the other and writes the matching
 * 0 or 1 at once, so there is no separate save step.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.extend.dml.SystemConfig
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.player.player.tencent.CommonItemDecoration
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.member.CusDefiAdapter
import com.renrofen.plugin.usercenter.v2.view.SetView

import tv.newtv.plugin.mainpage.R

class PlaySettingV2Activity : BaseActivity() {

    private var skipView: SetView? = null
    private var noSkipView: SetView? = null

    private var originalRadio: SetView? = null
    private var fullScreenView: SetView? = null

    private fun initView() {
        skipView = findViewById(R.id.skip)
        noSkipView = findViewById(R.id.no_skip)
        originalRadio = findViewById(R.id.original_radio)
        fullScreenView = findViewById(R.id.full_screen)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_definition)

        // Must run after the four findViewById calls above. If it ran earlier, every ?. call would
        // hit null and no option would be selected or clickable.
        initSelection()
        val adapter =CusDefiAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        // With no item animator, list updates are redrawn without change animations.
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(CommonItemDecoration(0, 0,
            resources.getDimensionPixelOffset(R.dimen.width_10px), 0))
    }



    private fun initSelection() {
        // A missing key reads as 0, so a fresh install shows no-skip and original selected. For
        // example, skip=1 selects skipView, and proportion=2 falls through to originalRadio
        // because only exactly 1 means full screen.
        val skip = StorageManager.getConfig().getInt(skipKey, 0)
        val proportion = StorageManager.getConfig().getInt(proportionKey, 0)
        if (skip == 0) {
            noSkipView?.setSelect(true)
        } else {
            skipView?.setSelect(true)
        }

        if (proportion == 1) {
            fullScreenView?.setSelect(true)
        } else {
            originalRadio?.setSelect(true)
        }

        skipView?.setOnClickListener(this::selectSkipOn)
        noSkipView?.setOnClickListener(this::selectSkipOff)
        originalRadio?.setOnClickListener(this::selectProportionOriginal)
        fullScreenView?.setOnClickListener(this::selectProportionFullScreen)
    }

    private fun selectSkipOn(v: View) {
        skipView?.setSelect(true)
        noSkipView?.setSelect(false)
        // Writes 1. initSelection treats any nonzero value as skip, and the shown handlers write
        // only 1 or 0.
        StorageManager.getConfig().put(skipKey, 1)
    }

    private fun selectSkipOff(v: View) {
        skipView?.setSelect(false)
        noSkipView?.setSelect(true)
        StorageManager.getConfig().put(skipKey, 0)
    }

    private fun selectProportionOriginal(v: View) {
        originalRadio?.setSelect(true)
        fullScreenView?.setSelect(false)
        StorageManager.getConfig().put(proportionKey, 0)
    }

    private fun selectProportionFullScreen(v: View) {
        originalRadio?.setSelect(false)
        fullScreenView?.setSelect(true)
        StorageManager.getConfig().put(proportionKey, 1)
    }



    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The event is translated by SystemConfig before matching, so the cases below compare
        // against the mapped code rather than event.keyCode.
        val keyCode :Int= SystemConfig.getInstance().getKeyCode(event)

        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // Returning true here stops the right press before super, so the default focus
                    // move to the right does not happen from noSkipView or fullScreenView. Right
                    // presses on other views, all other keys and all key-up events go to super.
                    if (noSkipView?.hasFocus() == true) {

                        return true
                    }
                    if (fullScreenView?.hasFocus() == true) {

                        return true
                    }
                }

            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_setting)

        initView()
    }

    companion object {
        /**
         * Changing either key string makes previously stored choices unreadable, so the screen
         * falls back to the defaults.
         */
        const val skipKey = "skip"
        const val proportionKey = "proportion"
    }
}
