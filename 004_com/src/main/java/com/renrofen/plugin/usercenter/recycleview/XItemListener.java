package com.renrofen.plugin.usercenter.recycleview;

/**
 * XAdapter implements this; XViewHolder forwards the focus changes and clicks of its focus view to
 * it. (The usercenter plugin's FocusAdapter has its own ItemEventListener in this package.)
 */
interface XItemListener<ViewHolder extends XViewHolder> {

    void onItemClicked(ViewHolder viewHolder);

    void onItemFocusChanged(ViewHolder viewHolder, boolean hasFocus);
}
