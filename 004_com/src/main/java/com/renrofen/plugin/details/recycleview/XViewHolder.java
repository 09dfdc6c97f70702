/*
 * Base holder that watches one focusable child chosen by getFocusId and relays its focus and click
 * events to the HolderListener set by the adapter, keeping focused and selected flags. A click on
 * an unselected item asks the listener to select it, while a click on a selected one reports a
 * selected-item click instead. setSelected calls onSelectedChanged only when the flag really
 * changes, and a focus runnable posted with a 300 ms delay is removed once focus is lost.
 */
package com.renrofen.plugin.details.recycleview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class XViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {
    private HolderListener<XViewHolder> listener;
    private boolean focused = false;
    private boolean selected = false;
    private View focusView;
    private Runnable focusRunnable;

    public XViewHolder(@NonNull View itemView) {
        super(itemView);
        // getFocusId runs inside this constructor, before subclass fields are initialized, so it
        // must not depend on them; if no view has that id, no events are wired.
        focusView = itemView.findViewById(getFocusId());
        if (focusView != null) {
            focusView.setOnFocusChangeListener(this);
            focusView.setOnClickListener(this);
        }
    }

    public void performFocus() {

    }

    public void setFocusRunnable(Runnable runnable) {
        this.focusRunnable = runnable;
        // The runnable is posted only if the focus view already has focus when it is set.
        if (focusView != null && focusView.hasFocus()) {
            itemView.postDelayed(focusRunnable, 300);
        }
    }

    void setListener(HolderListener<XViewHolder> listener) {
        this.listener = listener;
    }

    protected abstract int getFocusId();

    protected boolean hasFocus() {
        return focused;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // onItemClicked fires for every click, before the selection branch; setListener must have
        // run first, which onCreateViewHolder does.
        listener.onItemClicked(this);
        if(!selected)
            performClick();
        else
            listener.onSelectedItemClicked(this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        listener.onItemFocusChanged(this, hasFocus);
        // Losing focus cancels a pending focus runnable so it cannot run for an item that no
        // longer has focus.
        if (focusRunnable != null && !hasFocus) {
            itemView.removeCallbacks(focusRunnable);
        }
    }

    public void performClick() {
        listener.selectItem(this, true);
    }

    public void setSelected(boolean selected) {
        boolean changed = this.selected != selected;
        this.selected = selected;
        if(changed)
            onSelectedChanged(selected);
    }

    protected abstract void onSelectedChanged(boolean selected);
}
