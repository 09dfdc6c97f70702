/*
 * Package-private callback through which view holders report focus changes and clicks.
 */
package com.renrofen.plugin.details.recycleview;

interface InnerListener<ViewHolder extends XViewHolder> {

    void onHolderFocusChange(ViewHolder viewHolder, boolean hasFocus);

    void onHolderClick(ViewHolder viewHolder);
}
