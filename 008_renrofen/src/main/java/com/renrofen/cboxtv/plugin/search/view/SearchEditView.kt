/*
 * A search entry box built on the plugin's own context. It inflates the search holder layout into
 * itself, and its search_layout frame opens SearchActivity when clicked and scales when it gains
 * or loses focus. Each click stores the entry source in LoggerMap before starting the activity.
 * One focus listener is shared by all instances.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cboxtv.plugin.search.R
import com.renrofen.cboxtv.plugin.search.SearchActivity
import com.renrofen.libs.util.FocusScaleAnimator
import com.renrofen.logger.LoggerMap
import com.qihoo360.replugin.RePlugin

/**
 * The context argument is not passed to the superclass; the view and its inflated layout use
 * RePlugin's plugin context.
 */
class SearchEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(RePlugin.getPluginContext(), attrs, defStyle) {
    init {
        val pluginContext = RePlugin.getPluginContext()
        LayoutInflater.from(pluginContext).inflate(R.layout.search_edit_holder_item, this, true)
        val searchLayout = findViewById<FrameLayout>(R.id.search_layout)
        searchLayout.setOnClickListener(SearchClickListener(pluginContext))
        searchLayout.setOnFocusChangeListener(SearchFocusListener.instance)
    }

    @NBSInstrumented
    private class SearchClickListener(private val context: Context) : View.OnClickListener {
        override fun onClick(v: View) {
            // The enter and exit calls bracket the click for the instrumentation agent.
            NBSActionInstrumentation.onClickEventEnter(v, this)
            LoggerMap.get().put("searchWay", "主导航")
            var intent = Intent(context, SearchActivity::class.java)
            // Android requires NEW_TASK when an activity is started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    private class SearchFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                // Pairing focusIn on gain with focusOut on loss returns the view to its normal
                // scale.
                FocusScaleAnimator.getInstance().focusIn(v)
            } else {
                FocusScaleAnimator.getInstance().focusOut(v)
            }
        }

        companion object {
            /**
             * The listener holds no state, so every SearchEditView can use this single instance.
             */
            val instance = SearchFocusListener()
        }
    }
}
