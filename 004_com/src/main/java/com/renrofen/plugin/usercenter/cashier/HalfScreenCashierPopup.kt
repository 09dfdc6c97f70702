/*
 * Hosts a screen-sized popup that wraps a price list layout and relays its events to a
 * caller-supplied listener. show() inflates the view, copies the bundle extras into a new Intent
 * and gives the layout an event handler. Through that handler, the layout's login result reaches
 * the caller's listener, and its close requests come back into close(). close() is the single
 * teardown path: it dismisses the window, tells the listener onDestroy, destroys the layout, mutes
 * a still-playing player unless the user became VIP, and saves pay-confirm state. Every other
 * method acts on state set by show(), so before show() they do nothing or only log.
 */
package com.renrofen.plugin.usercenter.cashier

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.PopupWindow
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.log.TvLogHelper
import com.renrofen.player2.NoOpPlayerControl
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.v2.Pay.PayConfirmController
import com.renrofen.plugin.usercenter.v2.Pay.VipPointPriceEntity
import com.renrofen.utils.ScreenUtils2
import com.renrofen.utils.ToastUtil
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class HalfScreenCashierPopup : PopupWindow() {

    /**
     * Assigned in show(); while null, setPrices, onLoginSuccess and onResume do nothing.
     */
    private var priceListLayout: HalfScreenPriceListLayout? = null
    private var listener: CashierListener? = null
    private var context: Context? = null
    private var intent: Intent? = null
    /**
     * Handed to the price list in show(); it is the layout's only route back into this popup.
     */
    private var eventHandler = object : CashierEventCallback {
        override fun onLoginSuccess(loginEntity: LoginEntity) {
            listener?.onLoginSuccess(loginEntity)
        }

        override fun onClose() {
            close()
        }

        override fun onTipReceived(isVip: Boolean, tipMessage: String) {
            // Without a context from show(), the tip is dropped and VIP handling is skipped too.
            val context = context ?: return
            // An empty tip shows no toast, but a VIP result still closes the popup.
            if (tipMessage.isNotEmpty()) {
                ToastUtil.showToastText(context, tipMessage)
            }
            // The caller hears onClosed before close(true), and close(true) leaves the player
            // unmuted.
            if (isVip) {
                listener?.onClosed()
                close(true)
            }
        }
    }

    /**
     * 收银台调起
     */
    @Suppress("unused")
    fun show(context: Context, intent: Bundle?, listener: CashierListener) {
        TvLogHelper.debug(LOG_TAG, "init")
        PayConfirmController.resetConfirmUserCountIfNecessary()
        // The player is unmuted while the cashier is open; close() mutes it again unless the user
        // became VIP.
        NoOpPlayerControl.getInstance().setMuted(false)
        this.context = context
        this.listener = listener
        val view = LayoutInflater.from(context).inflate(R.layout.popup_half_screen_cashier_view, null)
        width = ScreenUtils2.getScreenWidth()
        height = ScreenUtils2.getScreenHeight()
        contentView = view
        isFocusable = true
        setBackgroundDrawable(BitmapDrawable())
        // Dismissing by any route other than close() itself leads to close(), so its steps
        // must tolerate repeat calls.
        setOnDismissListener {
            onDismiss()
        }
        priceListLayout = view.findViewById<HalfScreenPriceListLayout?>(R.id.price_list_layout)
        // A fresh Intent is always built, so the layout gets a non-null Intent even when the
        // bundle is null.
        this.intent = Intent().also {
            if (intent != null) {
                it.putExtras(intent)
            }
        }
        // The layout is initialised before it is focused; focusing first would act on an
        // uninitialised list.
        priceListLayout?.init(view, this.intent, eventHandler)
        priceListLayout?.focusPriceList()
    }

    private fun onDismiss() {
        TvLogHelper.debug(LOG_TAG, "onDismiss")
        close()
    }

    fun close(isVip: Boolean = false) {
        TvLogHelper.error(LOG_TAG, "close isVip=$isVip  isPlaying=" + NoOpPlayerControl.getInstance().isPlaying())
        // If any step throws, the rest of the teardown is skipped and only logged.
        try {
            // Removing the listener first keeps dismiss() from calling onDismiss and re-entering
            // close().
            setOnDismissListener(null)
            dismiss()
            listener?.onDestroy()
            priceListLayout?.destroy()
            // For example, a dismiss while playing gives close(false), so the player is muted; a
            // VIP tip gives close(true), so it stays unmuted.
            if (!isVip && NoOpPlayerControl.getInstance().isPlaying()) {
                NoOpPlayerControl.getInstance().setMuted(true)
            }
            priceListLayout?.savePayConfirmCount()
            PayConfirmController.clearPayConfirmConfig()
            PayConfirmController.saveTimeStamp()
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(LOG_TAG, "close $e")
        }

    }

    /**
     * Shows the member and point prices of the content's VIP product in the price list.
     */
    fun setPrices(entity: VipPointPriceEntity) {
        priceListLayout?.setPrices(entity)
    }

    fun onLoginSuccess() {
        TvLogHelper.debug(LOG_TAG, "loginSuccess")
        priceListLayout?.loginSuccess()
    }

    @Suppress("unused")
    fun onPause() {
        TvLogHelper.debug(LOG_TAG, "onPause")
        try {
            // Pausing the host stops the layout and then tears the whole cashier down.
            priceListLayout?.onStop()
            close()
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(LOG_TAG, "onPause $e")
        }
    }

    @Suppress("unused")
    fun onResume() {
        TvLogHelper.debug(LOG_TAG, "onResume")
        priceListLayout?.onResume()
    }

    @Suppress("unused")
    fun onStop() {
        TvLogHelper.debug(LOG_TAG, "onStop")
    }

    companion object {
        private const val LOG_TAG: String = "HalfScreenCashierPopupW"
    }
}
