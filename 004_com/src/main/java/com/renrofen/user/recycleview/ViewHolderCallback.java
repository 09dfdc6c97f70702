/*
 * Callback through which an XViewHolder reports clicks and focus changes.
 */
package com.renrofen.user.recycleview;

interface ViewHolderCallback<ViewHolder extends XViewHolder> {
    void onItemClick(ViewHolder viewHolder);
    void onItemFocusChange(ViewHolder viewHolder, boolean focus);
}
