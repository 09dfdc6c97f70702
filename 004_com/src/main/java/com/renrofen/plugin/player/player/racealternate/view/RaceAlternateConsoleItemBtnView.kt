/*
 * Shows a single console button as an inflated layout whose TextView carries the label, focus and
 * clicks. bind decides whether the bean is shown and wires the TextView's click and focus
 * callbacks to an ItemListener, together with that bean. requestDefaultFocus lets the parent
 * layout move focus onto the TextView.
 */
package com.renrofen.plugin.player.player.racealternate.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cboxtv.R
import com.renrofen.log.Logger2
import com.renrofen.plugin.player.player.racealternate.data.RaceAlternateConsoleBtnItemBean
import android.view.View

// 控制台中按钮
class RaceAlternateConsoleItemBtnView : RelativeLayout {

    companion object {
        const val TAG = "RaceAlternateConsoleItemBtnView"
    }

    /**
     * Receives events from the inner TextView along with the bean the view was bound to.
     */
    interface ItemListener {
        fun onFocusChange(view: View?, bean: RaceAlternateConsoleBtnItemBean?, hasFocus: Boolean)
        fun onClick(view: View?, bean: RaceAlternateConsoleBtnItemBean?)
    }

    /**
     * Null if the inflated layout lacks the textView id; every use below is null-safe.
     */
    private var buttonView: TextView? = null

    constructor(context: Context) : super(context) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this
     * RelativeLayout. It then turns off clipping so those children may draw beyond their bounds.
     */
    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_race_alternate_console_btn_item_view, this, true)
        buttonView = findViewById(com.renrofen.user.R.id.textView)
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Focus goes to the TextView rather than this container, and only when the TextView is
     * visible.
     */
    fun requestDefaultFocus() {
        Logger2.TvLogHelper.e(TAG, "requestDefaultFocus")
        buttonView?.let {
            if (it.visibility == View.VISIBLE) {
                it.requestFocus()
            }
        }
    }

    /**
     * Returns false and hides the view when the bean is null, needShow is false or null, or the
     * name is null or empty. Otherwise it shows the view, sets the label and returns true. Binding
     * again replaces both listeners, and each one captures the bean passed here.
     */
    fun bind(bean: RaceAlternateConsoleBtnItemBean?, listener: ItemListener?): Boolean {

        if (bean == null || bean.needShow != true || bean.buttonName.isNullOrEmpty()) {
            visibility = View.GONE
            return false
        }

        visibility = View.VISIBLE

        buttonView?.visibility = View.VISIBLE

        buttonView?.text = bean.buttonName

        // 设置点击事件
        buttonView?.setOnClickListener {
            // A null listener makes clicks do nothing.
            listener?.onClick(buttonView, bean)
        }
        // Reports focus both when it is gained and when it is lost.
        buttonView?.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            listener?.onFocusChange(v, bean, hasFocus)
        }

        return true

    }

}
