/*
 * Generic RecyclerView holder that finds the topic_item text view when it is built and keeps one
 * data item of type D; either update overload replaces it, and getData returns null until the
 * first update.
 */
package com.renrofen.plugin.filter.v3.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.renrofen.libs.widget.NewTvViewHolder;

import tv.newtv.plugin.mainpage.R;

public class Holder<D> extends NewTvViewHolder {

    public TextView topicItem;
    private D mData;

    @Nullable
    public D getData() {
        return mData;
    }

    public void update(D data) {
        mData = data;
    }

    public void update(D data, boolean localVideo) {
        this.mData = data;
    }


    public Holder(View itemView) {
        super(itemView);
        topicItem = itemView.findViewById(R.id.topic_item);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
    }
}
