/*
 * Shows a single console button: its layout holds a text view and a StandardPosterView, and
 * bindButton makes exactly one of them visible according to the bean's buttonType. TEXT buttons
 * show buttonName, while OPERATION buttons hand operationData to the poster. In both cases a click
 * forwards the bean to the ButtonClickListener. A focus request made before the poster finishes
 * its item layout is deferred: requestDefaultFocus records it in needRequestFocus, and the
 * poster's layout-success callback, which also sets posterShowFinished, performs the focus then.
 */
package com.renrofen.plugin.player.player.fast.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cboxtv.R
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.player.player.fast.data.FastConsoleBtnItemBean
import tv.newtv.cboxtv.v2.widget.block.PosterInvokeItemLayoutListener
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView

class FastConsoleItemBtnView : RelativeLayout {

    companion object {
        const val TAG = "FastConsoleItemBtnView"
    }

    private var titleView: TextView? = null
    private var posterView: StandardPosterView? = null
    /**
     * Set when focus is asked for before the poster is ready; the layout callback checks it. No
     * shown code clears it.
     */
    private var needRequestFocus = false
    /**
     * Becomes true only in the poster's invokeItemLayoutSuccess callback.
     */
    private var posterShowFinished = false

    interface ButtonClickListener {
        fun onButtonClick(view: View?, bean: FastConsoleBtnItemBean?)
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    fun initViews() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.layout_fast_console_btn_item_view, this, true)
        titleView = findViewById(com.renrofen.user.R.id.textView)
        posterView = findViewById(com.renrofen.user.R.id.pos_layout)
        clipChildren = false
        clipToPadding = false
    }

    fun requestDefaultFocus() {
        TvLogHelper.error(TAG, "requestDefaultFocus mPosterViewShowFinish=${posterShowFinished} mNeedRequestFocus=${needRequestFocus}")
        // A visible text view wins; if neither child is visible, the request does nothing.
        if (titleView?.visibility == View.VISIBLE) {
            titleView?.requestFocus()
        } else if (posterView?.visibility == View.VISIBLE){
            if (posterShowFinished) {
                posterView?.requestFocus()
            } else {
                needRequestFocus = true
            }
        }
    }

    fun bindButton(fastConsoleBtn: FastConsoleBtnItemBean?, buttonClickListener: ButtonClickListener?): Boolean {
        // needShow must be exactly true, so null counts as not shown. The false result tells
        // FastConsoleBtnLayout to skip this view.
        if (fastConsoleBtn == null || fastConsoleBtn.needShow != true) {
            visibility = View.GONE
            return false
        }

        when (fastConsoleBtn.buttonType) {
            FastConsoleBtnItemBean.ButtonType.TEXT -> {
                // A null name makes isEmpty() return null, which is != false, so both null and ""
                // hide the button.
                visibility = if (fastConsoleBtn.buttonName?.isEmpty() != false) View.GONE else View.VISIBLE
                if (visibility == View.VISIBLE) {
                    titleView?.visibility = View.VISIBLE
                    titleView?.text = fastConsoleBtn.buttonName
                    posterView?.visibility = View.GONE
                    titleView?.setOnClickListener {
                        // The listener receives the text view together with the bound bean.
                        buttonClickListener?.onButtonClick(titleView, fastConsoleBtn)
                    }
                    return true
                }
            }
            FastConsoleBtnItemBean.ButtonType.OPERATION -> {
                // A null operationData hides the view and falls through to return false.
                visibility = if (fastConsoleBtn.operationData == null) View.GONE else View.VISIBLE
                if (visibility == View.VISIBLE) {
                    titleView?.visibility = View.GONE
                    posterView?.visibility = View.VISIBLE
                    // The listener is registered before setData, so it is in place by the time the
                    // poster receives its data.
                    posterView?.setPosterInvokeItemLayoutListener(object :
                            PosterInvokeItemLayoutListener {
                        override fun invokeItemLayoutSuccess() {
                            posterShowFinished = true
                            TvLogHelper.error(TAG, "invokeItemLayoutSuccess mNeedRequestFocus=${needRequestFocus}")
                            if (needRequestFocus) {
                                posterView?.requestFocus()
                            }
                        }
                    })
                    posterView?.setData(fastConsoleBtn.operationData)
                    // Poster clicks also pass titleView, which is hidden in this branch, as the
                    // view argument.
                    posterView?.setBlockOnCLickListener { buttonClickListener?.onButtonClick(titleView, fastConsoleBtn) }
                    return true
                }
            }
            // A null buttonType leaves visibility unchanged and returns false.
            null -> {}
        }
        // Reached when the chosen branch hid the view or the type was null.
        return false
    }
}
