package com.renrofen.plugin.filter.view;

import com.renrofen.cms.bean.CategoryTreeNode;
import com.renrofen.cms.bean.FilterItem;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The filter screen's result list as LabelPresenterImpl sees it: the request params and category,
 * and the contents the request gives.
 */
public interface LabelView {
    Map<String, String> getMap();

    String getCategoryId();

    void setCategoryId(String categoryId, String filter);

    void setFirstCategoryId(String categoryId);

    void showData(ArrayList<SubContent> contents, int totalPages);

    void showLoadingView();

    void hideLoadingView();

    void showFirstMenuData(ModelResult<List<CategoryTreeNode>> result);

    void showSecondMenuData(ModelResult<List<FilterItem>> result);
}
