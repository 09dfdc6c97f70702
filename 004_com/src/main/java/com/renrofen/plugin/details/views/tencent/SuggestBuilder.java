package com.renrofen.plugin.details.views.tencent;

import android.view.View;

import java.util.List;

/**
 * Supplies the item layout, focus frame and view holders for an ISuggest, and receives its click
 * and focus events. VH is whatever createViewHolder returns for an inflated item view.
 */
public interface SuggestBuilder<D,VH> {

    /**
     * @return item 布局id
     */
    int getItemLayout();

    /**
     * @return item 边框id
     */
    int getFocusId();

    /**
     * @return 边框resId
     */
    int getFocusDrawable();

    /**
     * @return 是否需要配置上下左右间距
     */
    boolean needUpdateRecycleMargins();

    /**
     * @param itemView item布局HolderView
     * @return 返回HolderView实体对象
     */
    VH createViewHolder(View itemView);

    /**
     * @param holderView HolderView
     * @param data 实体
     */
    void bindView(VH holderView, D data);

    /**
     * @param position item下标
     * @param data 下标对应的数据实体
     * @param title 标题
     */
    void onItemClick(int position, D data, String title);

    /**
     * @param position 焦点下标
     * @param hasFocus 是否获得焦点
     * @param mData 焦点下标对应的数据实体
     * @param data 数据源
     */
    void onFocusChange(VH holderView, int position, boolean hasFocus, D mData, List<D> data);
}
