package com.renrofen;

import android.view.View;

/**
 * 顶级item事件
 */
public interface OnItemClickListener {

    /**
     * 单击事件
     * @param itemView view
     * @param position 位置
     */
    void onClick(View itemView, int position);
}
