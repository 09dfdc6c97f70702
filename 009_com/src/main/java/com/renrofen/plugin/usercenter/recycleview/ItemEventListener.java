package com.renrofen.plugin.usercenter.recycleview;

/**
 * FocusAdapter implements this; FocusViewHolder forwards the focus and click events of its
 * id_item_vip_style view to it.
 */
interface ItemEventListener<ViewHolder extends FocusViewHolder> {

    /**
     * 监听RecyclerView itemview 焦点变化
     *
     * @param viewHolder  itemview holder
     * @param hasFocus    是否获取焦点
     */
    void onItemFocusChange(ViewHolder viewHolder, boolean hasFocus);

    /**
     * 监听RecyclerView itemview click事件
     *
     * @param viewHolder itemview holder
     */
    void onItemClick(ViewHolder viewHolder);
}
