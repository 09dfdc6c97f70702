/*
 * Describes how a list item is built for data D and holder VH: implementers must supply
 * createViewHolder and bindView, and every other method defaults to 0, false or doing nothing.
 */
package com.renrofen.plugin.usercenter;

import android.view.View;

public interface SuggestBuilder<D, VH> {
    default int getItemLayout() {
        return 0;
    }

    VH createViewHolder(View view);
    void bindView(VH holder, D data);

    default void onFocusChange(VH holder, int position, boolean hasFoucus) {

    }

    default void onItemClick(int postion, D data, String userinfo) {

    }

    default boolean needUpdateRecycleMargins() {
        return false;
    }

    default int getFocusId() {
        return 0;
    }

    default int getFocusDrawable() {
        return 0;
    }
}
