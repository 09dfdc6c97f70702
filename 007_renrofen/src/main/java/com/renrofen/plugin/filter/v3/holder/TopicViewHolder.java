/*
 * Row holder for the category columns. It binds a data item and shows a hint line when the row is
 * selected but not focused. The hint is re-evaluated on every bind and every focus change.
 */
package com.renrofen.plugin.filter.v3.holder;

import android.view.View;
import android.widget.TextView;

import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.filter.R;

public final class TopicViewHolder<D> extends NewTvViewHolder {
    public TextView titleView;  //用于显示分类名称
    private D data;
    public TextView hintView;  //用于显示右侧小分类旁边标记竖线

    /**
     * Callers set itemView's selected state before bind, so the hint check here uses the new
     * value.
     */
    public final void bind(D data) {
        this.data = data;
        updateHint(itemView);
    }

    private void updateHint(View itemView) {
        if (hintView != null) {
            // The hint marks a selection that has lost focus. Focused rows hide it.
            if (itemView.isSelected() && !itemView.hasFocus()) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The base handling runs first, and then the hint is updated to the new focus.
        super.onFocusChange(v, hasFocus);
        updateHint(itemView);
    }

    public TopicViewHolder(View itemView) {
        super(itemView);
        titleView = ((TextView) itemView.findViewById(R.id.topic_item));
        // The hint view can be null when the layout has no right_hint_line, which is why
        // updateHint checks for it.
        hintView = ((TextView) itemView.findViewById(R.id.right_hint_line));
    }
}
