package com.renrofen.user.recycleview;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * Contract for lists that build their layout manager from a layout type constant and choose which
 * descendant gets focus by default.
 */
public interface FocusContainer {

    /**
     * 普通布局
     */
    int LAYOUT_TYPE_LINEAR = 0;

    /**
     * 居中布局
     */
    int LAYOUT_TYPE_CENTER = 1;
    int LAYOUT_TYPE_CENTER_ALT = 1;

    /**
     * 靠前布局
     */
    int LAYOUT_TYPE_START = 2;



    /**
     * 第一个子view可获取焦点的容错布局
     */
    int LAYOUT_TYPE_FIRST = 3;



    /**
     * 设置当前 RecyclerView 的布局类型
     * @param layoutType 0 普通线性布局，1 居中布局，2：靠前布局，3：第一个子view可获取焦点的容错布局
     * @param orientation HORIZONTAL 或 VERTICAL
     */
    void setLayoutManager(int layoutType, int orientation);

    /**
     * 返回默认的获取焦点的View，一般是子View或孙子view
     */
    @Nullable View getDefaultFocusView();

    /**
     * 根据默认焦点进行请求焦点
     * @return 是否请求成功
     */
    boolean requestDefaultFocus();
}
