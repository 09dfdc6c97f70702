/*
 * Contract an activity uses to drive the filter panel. The activity hands itself over and sets a
 * change listener. After that it changes filter values by key name, and it shows, hides or checks
 * the panel's visibility.
 */
package com.renrofen.plugin.filter.v3;

import com.renrofen.plugin.filter.FilterActivity;
import com.renrofen.plugin.filter.v3.filter.FilterContentView;

public interface FilterController {

    /**
     * 重置数据
     */
    void reset3();

    /**
     * 将activity托管给Controller
     */
    void attachActivity(FilterActivity activity);

    /**
     * 为预置的ContentView设置数据监听器
     */
    void setContentListener(FilterContentView.FilterChangeListener listener);

    /**
     * 将目标筛选条件置为高亮状态
     */
    void selectFilter(String keyName);

    /**
     * 手动设置筛选条件
     */
    void setFilterValue(String keyName, String value);


    /**
     * 清除所有的筛选条件
     */
    void clearFilters();

    /**
     * @return true if filterview showing
     */
    boolean isShowing();
    void show();
    void hide();

}
