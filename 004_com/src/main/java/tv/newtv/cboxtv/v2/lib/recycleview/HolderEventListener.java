/*
 * Callback for focus changes and clicks reported by XViewHolder subclasses.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

interface HolderEventListener<ViewHolder extends XViewHolder> {

    void onHolderFocusChange(ViewHolder holder, boolean focus);

    void onHolderClick(ViewHolder holder);
}
