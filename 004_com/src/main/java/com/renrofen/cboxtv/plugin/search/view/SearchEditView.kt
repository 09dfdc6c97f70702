/*
 * Search entry tile that inflates its layout into itself. On click it records the search source in
 * the sensor SDK and starts SearchActivity. It scales up while it holds focus and scales back when
 * focus leaves.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.renrofen.cboxtv.plugin.search.SearchActivity
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.utils.FocusScaleAnimator
import tv.newtv.cboxtv.AppContext
import tv.newtv.plugin.mainpage.R

class SearchEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    RelativeLayout(AppContext.getContext(), attrs, defStyle) {
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.search_edit_holder_item, this, true)
        val layout = rootView.findViewById<FrameLayout>(R.id.search_layout)
        layout.setOnClickListener {
            // If the sensor target is null, the source entry is skipped and SearchActivity still
            // starts.
            val sensorResult = SensorDataSdk.getSensorTarget(context)
            sensorResult?.setPubValue(
                SensorDataSdk.PubData(
                    "searchWay",
                    "主导航"
                )
            )
            val intent = Intent(context, SearchActivity::class.java)
            // NEW_TASK lets startActivity work when the given context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        layout.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Both branches go through the shared FocusScaleAnimator instance on the same
                // view, so each enlarge is undone by a later reset.
                FocusScaleAnimator.getInstance().enlargeView(v)
            } else {
                FocusScaleAnimator.getInstance().resetView(v)
            }
        }
    }
}
