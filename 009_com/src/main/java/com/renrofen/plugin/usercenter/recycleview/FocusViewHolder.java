/*
 * Holder that forwards focus changes and clicks of the sub-view with id id_item_vip_style, not of
 * the whole item view, to its listener. FocusAdapter.onCreateViewHolder sets that listener to the
 * adapter itself. If the layout has no such sub-view, the holder never reports events.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.plugin.usercenter.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 将 id_item_vip_style 的焦点变化和点击事件回调给 ItemEventListener
 */
@NBSInstrumented
public abstract class FocusViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnFocusChangeListener {
    ItemEventListener<FocusViewHolder> listener;

    public FocusViewHolder(@NonNull View itemView) {
        super(itemView);
        View view = itemView.findViewById(R.id.id_item_vip_style);
        if (view != null) {
            view.setOnFocusChangeListener(this);
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Relies on listener being assigned before the view can gain focus or be clicked; the
        // adapter assigns it right after creating the holder.
        listener.onItemFocusChange(this, hasFocus);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        listener.onItemClick(this);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
