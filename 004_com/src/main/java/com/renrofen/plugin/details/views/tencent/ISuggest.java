package com.renrofen.plugin.details.views.tencent;

import java.util.List;

/**
 * A list of D items whose layout, view holders, binding and callbacks all come from a
 * SuggestBuilder.
 */
public interface ISuggest<D,VH> {

    /**
     * @param title 标题
     */
    void setTitle(String title);

    /**
     * @param data 数据源
     */
    ISuggest<D,VH> setData(List<D> data);

    /**
     * @param builder 构建者
     */
    void setSuggestBuilder(SuggestBuilder<D,VH> builder);

    /**
     * 通知刷新数据源
     */
    void notifyDataSetChanged();

    /**
     * 销毁实体
     */
    void destroy();
}
