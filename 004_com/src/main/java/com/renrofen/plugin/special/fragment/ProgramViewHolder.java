/*
 * Holds one row's title and corner badge views and turns the row's own click and focus events into
 * ItemEventListener calls that carry this holder. The holder registers itself on itemView, so each
 * click reaches the listener inside the instrumentation enter and exit calls, including the click
 * triggered by dispatchClick.
 */
package com.renrofen.plugin.special.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
class ProgramViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener,View.OnClickListener {
    private TextView titleView;
    /**
     * Public so that the adapter can set the badge image directly.
     */
    public ImageView cornerView;
    private ItemEventListener listener;

    public interface ItemEventListener {
        void onItemFocusChange(ProgramViewHolder vh,boolean hasFocus);
        void onItemClick(ProgramViewHolder vh);
    }

    /**
     * The listener must be non-null, because the click and focus handlers call it without a check.
     */
    ProgramViewHolder(View itemView,ItemEventListener l) {
        super(itemView);
        titleView = itemView.findViewById(R.id.news_title_line1);
        cornerView = itemView.findViewById(R.id.corner);
        listener = l;
        itemView.setOnFocusChangeListener(this);
        itemView.setOnClickListener(this);
    }

    /**
     * performClick runs the click listener registered in the constructor, so it follows the same
     * callback path as a real press.
     */
    void dispatchClick()
    {
        itemView.performClick();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        listener.onItemClick(this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        listener.onItemFocusChange(this,hasFocus);
    }

    void setText(String text) {
        titleView.setText(text);
    }

}
