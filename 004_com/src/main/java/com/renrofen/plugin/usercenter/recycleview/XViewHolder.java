/*
 * Base holder that hooks one child view, chosen by getFocusViewId, to focus and click listeners
 * and relays both events to the adapter that registered itself as listener. The listener must be
 * set before that view can be clicked or focused, because both handlers call it directly.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * ViewHolder的基类，对焦点和点击事件进行统一封装
 */
@NBSInstrumented
public abstract class XViewHolder extends RecyclerView.ViewHolder
        implements View.OnFocusChangeListener,
        View.OnClickListener {

    private XItemListener<XViewHolder> itemListener;

    public XViewHolder(@NonNull View itemView) {
        super(itemView);
        // getFocusViewId runs during construction, before subclass fields are initialized, so it
        // should return a constant id. If no view matches that id, this holder never reports
        // clicks or focus.
        View view = itemView.findViewById(getFocusViewId());
        if (view != null) {
            view.setOnFocusChangeListener(this);
            view.setOnClickListener(this);
        }
    }

    void setItemListener(XItemListener<XViewHolder> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        itemListener.onItemClicked(this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        itemListener.onItemFocusChanged(this, hasFocus);
    }

    protected abstract int getFocusViewId();

    public void onPostBind(){

    }
}
