/*
 * Presenter for the filter screen that holds its FilterView weakly, set through setReference,
 * which must be called before loadFilters. loadFilters shows loading, reads the request map from
 * the view and starts a label request through LabelLoader. It stores the returned id so that only
 * the reply to that request is delivered. Label replies reach the view only while it is still
 * referenced, and failures show a toast.
 */
package com.renrofen.plugin.filter.presenter;

import android.content.Context;
import android.util.Log;

import com.renrofen.cms.bean.SubContent;
import com.renrofen.utils.ToastUtil;
import com.renrofen.plugin.filter.model.FilterCmsListener;
import com.renrofen.plugin.filter.model.FilterLoader;
import com.renrofen.plugin.filter.model.LabelCallbacks;
import com.renrofen.plugin.filter.model.LabelLoader;
import com.renrofen.plugin.filter.view.FilterView;

import java.util.ArrayList;
import java.util.Map;

public final class FilterPresenter extends WeakHolder<FilterView> {

  private FilterCmsListener filterLoader;
  public FilterLoader dataLoader;
  Context context;
  public FilterView view;
  private LabelLoader labelLoader;

  /**
   * 筛选入口，加载筛选条件调用
   * @param context 上下文
   */
  public FilterPresenter(Context context) {
    this.context = context;
    this.filterLoader = new FilterCmsListener(context);
    this.dataLoader = new FilterLoader(context);
    this.labelLoader = new LabelLoader(context);
  }

  /**
   *  解析上游传递的回调
   */
  public final void resolveView() {
    // The field is updated only while the weak reference still holds a view; otherwise the
    // previous value stays.
    boolean refValid = this.reference != null && this.reference.get() != null;
    if (refValid) {
      this.view = this.reference != null ? this.reference.get() : null;
    }
  }

  /**
   * 加载筛选条件
   * {@link FilterView#getMap()}
   */
  public final void loadFilters() {
    this.resolveView();
    FilterView view = this.view;
    // The local copy is used below while the field is cleared, so FilterLoaderCallback has to
    // resolve the view again itself.
    this.view = null;

    view.showLoading();
    Map<String, Object> map = view.getMap();
    Log.d("zsyData", "getLabelData: "+map.toString());

    this.labelLoader.callback = new LabelCallbacks.LabelResultListener() {
      @Override
      public void onSuccess(ArrayList<SubContent> labels) {
        // The view is read again at reply time because it may have been collected while the
        // request ran.
        FilterView current = currentView();
        if (current != null) {
          current.onLabelLoaded(labels);
          current.hideLoading();
        }
      }

      @Override
      public void onFailure() {
        ToastUtil.showToast(context,"网络异常，请求数据失败。。。");
        FilterView current = currentView();
        if (current != null) {
          current.hideLoading();
        }
      }
    };

    if (this.labelLoader.requestId.longValue() != 0L) {
          this.labelLoader.requestId.longValue();
    }
    // The new id replaces any earlier one, so a reply to a previous request no longer matches in
    // LabelLoader.
    this.labelLoader.requestId = this.labelLoader.cmsLoader.loadSubContent(map);

  }

  private FilterView currentView() {
    return this.reference != null ? this.reference.get() : null;
  }


}
