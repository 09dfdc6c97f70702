/*
 * Holds the title of one filter-value row and copies the adapter's selected state onto both the
 * row and its title, marking the title activated only while the row itself has focus.
 */
package com.renrofen.plugin.filter.v3.filter;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.filter.R;

final class FilterItemViewHolder extends NewTvViewHolder {
    TextView titleView;

    FilterItemViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(R.id.item_listpage_tv_name);
    }

    final void setItemSelected(boolean selected) {
        itemView.setSelected(selected);
        titleView.setSelected(selected);
        titleView.setActivated(itemView.hasFocus());
        titleView.setGravity(Gravity.CENTER);
    }
}
