/*
 * Passes filter results from FilterLoader to the FilterPresenter's view and then hides the view's
 * loading state.
 */
package com.renrofen.plugin.filter.presenter;

import com.renrofen.cms.bean.FilterItem;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.plugin.filter.model.ResultCallbacks;

import java.util.List;

public final class FilterLoaderCallback implements ResultCallbacks.ModelResultListener {

  final FilterPresenter presenter;

  public FilterLoaderCallback(FilterPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   *  展示筛选结果
   */
  @Override
  final public void onResult(ModelResult<List<FilterItem>> result) {
    // loadFilters clears presenter.view, so the view is read again from the weak reference before
    // it is used here.
    if (this.presenter.view == null) {
      this.presenter.resolveView();
    }
    this.presenter.view.onFilterLoaded(result);
      this.presenter.view.hideLoading();
  }
}
