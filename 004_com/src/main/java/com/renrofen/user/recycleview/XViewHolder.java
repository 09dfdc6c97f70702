/*
 * Base RecyclerView holder that forwards click and focus events from the child view chosen by
 * getFocusId() to a ViewHolderCallback. setListener must be called before that view can be clicked
 * or focused, because both handlers call the listener without a null check.
 */
package com.renrofen.user.recycleview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class XViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {
    private ViewHolderCallback<XViewHolder> listener;
    public XViewHolder(@NonNull View itemView) {
        super(itemView);
        // getFocusId runs during construction, before subclass fields are set, so it must not
        // depend on them; if no view has that id, no events are reported.
        View focus = itemView.findViewById(getFocusId());

        if (focus != null) {
            focus.setOnFocusChangeListener(this);
            focus.setOnClickListener(this);
        }
    }

    void setListener(ViewHolderCallback<XViewHolder> listener) {
        this.listener = listener;
    }

    protected abstract int getFocusId();
    public void performFocus(){}

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        listener.onItemClick(this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        listener.onItemFocusChange(this, focus);
    }

}
