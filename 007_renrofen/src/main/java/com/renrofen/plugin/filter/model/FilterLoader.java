/*
 * Connects a FilterServicePresenter to a ModelResultListener. The presenter is built with this
 * object as its view, and each filter result it reports is passed on to callback.
 */
package com.renrofen.plugin.filter.model;

import android.content.Context;

import com.renrofen.cms.bean.FilterItem;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.listing.FilterPresenterHolder;

import java.util.List;

public final class FilterLoader implements FilterPresenterHolder.FilterView, ResultCallbacks {

    public FilterPresenterHolder.FilterServicePresenter cmsLoader;
    public ModelResultListener callback;

    public FilterLoader(Context context) {
        this.cmsLoader = new FilterPresenterHolder.FilterServicePresenter(context, this);
    }

    public final void tip(Context context, String message) {
    }

    @Override
    public final void onError(Context context, String code, String message) {
    }

    @Override
    public final void onFilterResult(ModelResult<List<FilterItem>> filters) {
        // A result reaches the listener only if callback was set beforehand and the result is
        // non-null; otherwise it is dropped.
        if (this.callback != null && filters != null) {
            this.callback.onResult(filters);
        }
    }
}
