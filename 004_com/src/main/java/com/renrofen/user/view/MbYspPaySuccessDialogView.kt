/*
 * Lays a payment-success panel over an activity's decor view. After three seconds it asks
 * RightsViewModel for an order exchange code and, if one comes back, opens CCTVExchangeCodeDialog
 * in its place. All setup runs during construction through the trailing init block: inflate,
 * attach, focus the close button, create the view model and schedule orderCodeRunnable. The
 * destroyed flag and the cleared rightsViewModel together keep a late timer or reply from acting
 * after onHostDestroy. Dismissing the code dialog hands control back through PayCallback.onRetry,
 * while the close button finishes the activity.
 */
package com.renrofen.user.view

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.bean.PaySuccesOrderCodeBean
import com.renrofen.plugin.usercenter.v2.view.CCTVExchangeCodeDialog
import com.renrofen.plugin.usercenter.v2.view.IExchangeCodeDialogListener
import com.renrofen.user.export.R
import com.renrofen.user.v2.PayCallback
import com.renrofen.user.v2.viewmodel.OrderSwapCallback
import com.renrofen.user.v2.viewmodel.RightsViewModel

@SuppressLint("StaticFieldLeak")
class MbYspPaySuccessDialogView @SuppressLint("InflateParams") constructor(
    private val mActivity: Activity,
    private val countDownText1: String?,
    private val countDownText2: String?,
    private val productUpdater: PayCallback?
) : FrameLayout(mActivity) {
    companion object {
        private const val TAG = "MbYspPaySuccessDialog"
    }

    /**
     * This is non-null only between initView and hideView; the runnable's safe call skips the
     * fetch once it is cleared.
     */
    private var rightsViewModel: RightsViewModel? = null

    /**
     * It is set only by onHostDestroy and checked in the fetch callback, because removeCallbacks
     * does not affect a request that has already started.
     */
    private var destroyed = false

    class Builder {
        private var activity: Activity? = null
        private var countDownText1: String? = null
        private var countDownText2: String? = null
        private var productUpdater: PayCallback? = null
        fun setActivity(activity: Activity?): Builder {
            this.activity = activity
            return this
        }



        fun setCountDownText1(text: String?): Builder {
            countDownText1 = text
            return this
        }

        fun setCountDownText2(text: String?): Builder {
            countDownText2 = text
            return this
        }

        fun setProductUpdater(productUpdater: PayCallback?): Builder {
            this.productUpdater = productUpdater
            return this
        }

        /**
         * Returns null when no activity was set; the texts and updater may stay null.
         */
        fun build(): MbYspPaySuccessDialogView? {
            val activity = this.activity
            if (activity != null) {
                // Constructing the view is enough to show it, since init attaches it to the
                // activity window.
                return MbYspPaySuccessDialogView(
                    activity,
                    countDownText1,
                    countDownText2,
                    productUpdater
                )
            }
            return null
        }
    }


    /**
     * 隐藏当前视图
     */
    private fun hideView() {
        // Only hides the panel, which stays attached to the decor view. If the panel is hidden
        // before the three-second mark, the pending runnable is removed, so the fetch never
        // starts.
        TvLogHelper.d(TAG, "goneView: ")
        visibility = GONE
        rightsViewModel = null
        removeCallbacks(orderCodeRunnable)
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        TvLogHelper.d(TAG, "initView: ")
        LayoutInflater.from(context).inflate(
            R.layout.layout_mb_ysp_pay_success_dialog_view,
            this
        )
        (findCachedView(R.id.count_down_botton) as Button).setOnClickListener {
            onCloseClick(it)
        }
        if (mActivity == null) {
            TvLogHelper.e(TAG, "initView: activity == null")
            return
        }
        // Adding the panel to the decor view draws it above the activity's content, and focus is
        // requested after attaching.
        val rootView = mActivity.window.decorView as ViewGroup
        rootView.addView(this)
        (findCachedView(R.id.count_down_botton) as Button).requestFocus()
        rightsViewModel = RightsViewModel()
        // The delay is 3000 ms, and hideView removes this callback if it runs first.
        postDelayed(orderCodeRunnable, 3_000L)
        (findCachedView(R.id.count_down_textview1) as TextView).text = countDownText1
        (findCachedView(R.id.count_down_textview2) as TextView).text = countDownText2
    }


    private val orderCodeRunnable = Runnable {
        TvLogHelper.d(
            TAG,
            "getOrderCodeRunnable: delay 3s  getOrderCode"
        )
        this.rightsViewModel?.fetchOrderCodeSwap(callBack = object : OrderSwapCallback {
            override fun onSwapResult(value: PaySuccesOrderCodeBean?) {
                TvLogHelper.d(
                    TAG,
                    "getOrderCodeRunnable isDestroy=${destroyed}" +
                            "    getOrderCode callBack, value?.response?: ${value?.response}"
                )
                if (destroyed) return
                if (mActivity == null) return
                // A null bean or response shows nothing and leaves this panel visible.
                val response = value?.response ?: return
                TvLogHelper.d(
                    TAG,
                    "getOrderCodeRunnable: start show CCTVExchangeCodeDialog"
                )
                CCTVExchangeCodeDialog(
                    this@MbYspPaySuccessDialogView.mActivity, response.title,
                    response.cdNo, response.cdKey,
                    response.content, response.url, object : IExchangeCodeDialogListener {
                        override fun dismiss() {
                            TvLogHelper.d(
                                TAG,
                                "getOrderCodeRunnable dismiss: updateProduct"
                            )
                            // Lets the payment caller refresh product state once the code dialog
                            // closes.
                            productUpdater?.onRetry()
                        }

                        override fun show() {
                            TvLogHelper.d(
                                TAG,
                                "getOrderCodeRunnable show CCTVExchangeCode: goneView MbYspPaySuccessDialog"
                            )
                            // The panel is hidden as soon as the code dialog appears, so the two
                            // are not shown together.
                            hideView()
                        }
                    }).show()
            }
        })
    }


    private fun onCloseClick(view: View?) {
        TvLogHelper.d(
            TAG,
            "onClick:  mActivity?.finish()"
        )
        // Closing finishes the host activity rather than only hiding this panel.
        mActivity?.finish()
    }

    fun onHostDestroy(){
        TvLogHelper.d(
            TAG,
            "onDestroy: "
        )
        // Marks the view destroyed before hiding it, so a fetch reply arriving after this call is
        // dropped.
        destroyed = true
        hideView()
    }

    /* useCache */

    @JvmField
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    // Declared last so the view cache and the runnable are set up before initView() uses them
    init {
        initView()
    }
}
