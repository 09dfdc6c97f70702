/*
 * Contract for a view that shows a titled list whose items are created and bound by a
 * SuggestItemBuilder; setData returns the view itself for chaining.
 */
package com.renrofen.plugin.details.views.tencent;

import java.util.List;

public interface SuggestView<D, VH> {

    /**
     * 刷新数据
     */
    void notifyDataSetChanged();

    /**
     * 每个item的处理函数
     */
    void setSuggestBuilder(SuggestItemBuilder<D, VH> builder);

    /**
     * 设置数据
     * @return 自身，可继续执行其余操作
     */
    SuggestView<D, VH> setData(List<D> data);

    /**
     * 设置title
     */
    void setTitle(String title);

    /**
     * 销毁
     */
    void destroy();

}
