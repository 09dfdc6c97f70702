/*
 * Callbacks an XViewHolder fires on clicks, focus changes and selection requests; XAdapter
 * implements them and decides when selection is blocked.
 */
package com.renrofen.plugin.details.recycleview;

interface HolderListener<ViewHolder extends XViewHolder> {
    void onSelectedItemClicked(ViewHolder holder);

    void onItemClicked(ViewHolder holder);

    void selectItem(ViewHolder holder, boolean should);

    void onItemFocusChanged(ViewHolder holder, boolean hasFocus);

    boolean isSelectionBlocked(ViewHolder holder);
}
