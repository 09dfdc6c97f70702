package com.renrofen.plugin.details.views.tencent;

import android.view.View;

import java.util.List;

/**
 * 适配器item构造器。
 * 用于描述适配器内部行为
 *
 * @param <D>  数据类型
 * @param <VH> viewHolder
 */

public interface SuggestItemBuilder<D, VH> {

    /**
     * 绑定数据
     */
    void bindView(VH viewHolder, D d);

    /**
     * 创建viewHolder
     *
     * @param itemView item的view
     */
    VH createViewHolder(View itemView);

    /**
     * 获取item布局
     */
    int getItemLayout();


    /**
     * item获取focus时的背景
     */
    int getFocusDrawable();

    /**
     * 获取item获取focus的View
     */
    int getFocusId();

    /**
     * 是否支持suggest
     */
    boolean isSuggestEnabled();

    /**
     * 统一focus管理
     */
    void onFocusChange(VH vh, int index, boolean hasFocus, D data, List<D> datas);

    /**
     * item 的点击事件
     *
     * @param index      是第几项
     * @param data       对应项的数据内容
     * @param actionFrom 点击来源
     */
    void onItemClick(int index, D data, String actionFrom);
}
