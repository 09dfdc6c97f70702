/*
 * Shows a full-window overlay after a payment succeeds, with two lines of text and a button that
 * finishes the activity. Three seconds after construction it asks RightsViewModel for an order
 * code. If a response arrives and the view is not destroyed, it opens CCTVExchangeCodeDialog with
 * the response fields. It hides itself when that dialog reports show and asks the product listener
 * to refresh when the dialog is dismissed. The destroyed flag, the view model and the posted
 * runnable are shared state: hide clears the model and cancels the pending post, and onDestroy
 * also makes any late callback return early.
 */
package com.renrofen.plugin.usercenter.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.renrofen.log.TvLogHelper as TVLog
import com.renrofen.plugin.usercenter.bean.PaySuccesOrderCodeBean
import com.renrofen.plugin.usercenter.v2.ProductLayoutListener
import com.renrofen.plugin.usercenter.v2.view.CCTVExchangeCodeDialog
import com.renrofen.plugin.usercenter.v2.view.IExchangeCodeDialogListener
import com.renrofen.plugin.usercenter.v2.viewmodel.OrderCodeCallback
import com.renrofen.plugin.usercenter.v2.viewmodel.RightsViewModel
import tv.newtv.plugin.mainpage.R

class MbYspPaySuccessDialogView(
    private val mActivity: Activity,
    private val firstText: String?,
    private val secondText: String?,
    private val productUpdater: ProductLayoutListener?
) : FrameLayout(mActivity) {
    /**
     * Null until initView creates it and cleared again by hide, so a runnable that runs after
     * hiding makes no request through the safe call.
     */
    private var viewModel: RightsViewModel? = null
    // Posted with a delay from initView; asks for the order code and shows the exchange code dialog.
    private val orderCodeRunnable: Runnable = Runnable {
        TVLog.i(
            TAG,
            "getOrderCodeRunnable: delay 3s  getOrderCode"
        )
        viewModel?.requestOrderCodeSwap(callback = object : OrderCodeCallback {
            override fun onOrderCodeResult(value: PaySuccesOrderCodeBean?) {
                TVLog.i(
                    TAG,
                    "getOrderCodeRunnable isDestroy=$destroyed    getOrderCode callBack, value?.response?: ${value?.response}"
                )
                // The request answers asynchronously, so the screen may already be torn down;
                // without this check the exchange dialog would open after onDestroy.
                if (destroyed) {
                    return
                }
                if (mActivity == null) {
                    return
                }
                // A null bean or a null response shows nothing, and this overlay stays visible
                // with its finish button.
                value?.response?.let {
                    TVLog.i(
                        TAG,
                        "getOrderCodeRunnable: start show CCTVExchangeCodeDialog"
                    )
                    CCTVExchangeCodeDialog(
                        mActivity,
                        it.title,
                        it.cdNo,
                        it.cdKey,
                        it.content,
                        it.url,
                        object : IExchangeCodeDialogListener {
                            override fun dismiss() {
                                TVLog.i(
                                    TAG,
                                    "getOrderCodeRunnable dismiss: updateProduct"
                                )
                                // Refreshes products only after the exchange dialog closes, once
                                // the user has seen the code.
                                productUpdater?.refreshProduct()
                            }

                            override fun show() {
                                TVLog.i(
                                    TAG,
                                    "getOrderCodeRunnable show CCTVExchangeCode: goneView MbYspPaySuccessDialog"
                                )
                                // Hides this overlay once the exchange dialog takes over; the view
                                // stays attached to the decor view, only gone.
                                this@MbYspPaySuccessDialogView.hide()
                            }

                        }
                    ).show()
                }
            }
        })
    }
    /**
     * Set only by onDestroy and never reset, so a destroyed view cannot show the dialog again.
     */
    private var destroyed = false

    /**
     * Unlike a plain hide, this also blocks an order-code request already in flight from opening
     * the dialog.
     */
    fun onDestroy() {
        TVLog.i(TAG, "onDestroy: ")
        destroyed = true
        hide()
    }

    private fun hide() {
        TVLog.i(TAG, "goneView: ")
        visibility = View.GONE
        viewModel = null
        // Cancels the delayed request if it has not run yet; it has no effect on a request that is
        // already running.
        removeCallbacks(orderCodeRunnable)
    }

    /**
     * Kotlin runs initializers in source order, so this block must stay below orderCodeRunnable,
     * or postDelayed would post a null runnable.
     */
    init {
        initView()
    }

    private fun initView() {
        TVLog.i(TAG, "initView: ")
        // Inflating with a non-null root attaches the layout and returns that root, so view is
        // this overlay itself.
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_mb_ysp_pay_success_dialog_view,
            this
        )
        // The button closes the whole hosting activity, not just this overlay.
        view.findViewById<Button>(R.id.count_down_botton).setOnClickListener {
            TVLog.i(TAG, "onClick:  mActivity?.finish()")
            mActivity?.finish()
        }

        if (mActivity == null) {
            TVLog.e(TAG, "initView: activity == null")
            return
        }
        // Adding to the decor view lays the overlay over the entire window, and the focus request
        // lets the remote's OK key press the button at once.
        val rootView = mActivity.window.decorView as ViewGroup
        rootView.addView(this)
        view.findViewById<Button>(R.id.count_down_botton).requestFocus()
        viewModel = RightsViewModel()
        // Waits 3000 ms before asking for the order code; the post runs on this view's handler
        // because the view is now attached.
        postDelayed(orderCodeRunnable, 3000)
        view.findViewById<TextView>(R.id.count_down_textview1).text = firstText
        view.findViewById<TextView>(R.id.count_down_textview2).text = secondText
    }


    companion object {
        private const val TAG = "MbYspPaySuccessDialog"
    }

    /**
     * Fluent setters collect optional values; only the activity is required to build.
     */
    class Builder {
        private var activity: Activity? = null
        private var firstText: String? = null
        private var secondText: String? = null
        private var productUpdater: ProductLayoutListener? = null
        fun setActivity(activity: Activity?): Builder {
            this.activity = activity
            return this
        }

        fun setFirstText(text: String?): Builder {
            this.firstText = text
            return this
        }

        fun setSecondText(text: String?): Builder {
            this.secondText = text
            return this
        }

        fun setProductUpdater(updater: ProductLayoutListener?): Builder {
            this.productUpdater = updater
            return this
        }

        /**
         * Returns null when no activity was set, so callers must check the result. The texts and
         * the updater may stay null.
         */
        fun build(): MbYspPaySuccessDialogView? {
            return activity?.let {
                MbYspPaySuccessDialogView(it, firstText, secondText, productUpdater)
            }
        }

    }
}
