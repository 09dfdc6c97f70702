/*
 * View contract for the filter screen. It supplies the category id and the request map, shows or
 * hides loading, and receives label and filter results.
 */
package com.renrofen.plugin.filter.view;

import com.renrofen.cms.bean.FilterItem;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface FilterView {
    String getCategoryId();

    Map<String, Object> getMap();

    void onLabelLoaded(ArrayList<SubContent> labels);

    void onFilterLoaded(ModelResult<List<FilterItem>> results);

    void showLoading();

    void hideLoading();
}
