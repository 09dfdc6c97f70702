/*
 * Hosts the province picker. It shows the stored province name in a header above a six-column grid
 * backed by AiLocationAdapter. The view itself acts as the adapter's click listener. The listener
 * is registered in init before the adapter is attached, which the adapter's non-null click
 * handling needs. A click on a different province updates the header, stores the name under
 * "province_name" and publishes it to GlobalConfig.provinceName.
 */
package com.renrofen.aitv2.otherpage.location.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.renrofen.aitv2.R
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.otherpage.location.listener.AiLocationItemClickListener

import kotlinx.android.synthetic.main.ai_location_select_layout.view.*

class AiLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),AiLocationItemClickListener {
    // Inflated with attachToRoot true, so the layout's children become children of this
    // FrameLayout and the synthetic tv_location_name and rv_locations resolve through it.
    private val rootView = LayoutInflater.from(context).inflate(R.layout.ai_location_select_layout, this, true)
    private val adapterLazy = lazy {
        return@lazy AiLocationAdapter()
    }

    fun getView() = rootView

    val mLocationAdapter: AiLocationAdapter
        get() = adapterLazy.value

    init {
        tv_location_name.text = GlobalConfig.defaultMMKV.decodeString("province_name", "全国")
        mLocationAdapter.setLocationListener(this)
        rv_locations.layoutManager = GridLayoutManager(context, 6)
        rv_locations.adapter = mLocationAdapter
        // Focus starts in the grid so D-pad navigation begins on the province rows.
        rv_locations.requestFocus()
    }

    override fun getClickItem(text: String?) {
        Logger2.instance.log(text?:"")
        // Example: stored "A" and a click on "A" only logs; a click on "B" writes "B" and emits it
        // once to provinceName observers.
        if ((text != null)&&(GlobalConfig.defaultMMKV.decodeString("province_name", "全国")!=text)){
            tv_location_name.text=text
            GlobalConfig.defaultMMKV.encode("province_name",text)
            GlobalConfig.provinceName.value = text
        }
    }
}
