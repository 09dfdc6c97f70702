package com.renrofen.plugin.filter.presenter;

import android.content.Context;

import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.listing.SubContentHolder;
import com.renrofen.plugin.filter.view.LabelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the contents matching the attached LabelView's params (getMap) through the CMS
 * sub-content request and hands them back with the total the server reports.
 */
public final class LabelPresenterImpl extends WeakHolder<LabelView> implements SubContentHolder.SubContentView {

    private final SubContentHolder.SubContentPresenter cmsLoader;
    private long requestId;

    public LabelPresenterImpl(Context context) {
        this.cmsLoader = new SubContentHolder.SubContentPresenterImpl(context, this);
    }

    public void attachView(LabelView view) {
        setReference(view);
    }

    private LabelView getView() {
        return reference != null ? reference.get() : null;
    }

    public void getLabelData() {
        LabelView view = getView();
        if (view == null) {
            return;
        }
        view.showLoadingView();
        Map<String, Object> params = new HashMap<>(view.getMap());
        requestId = cmsLoader.loadSubContent(params);
    }

    @Override
    public void onSubContentResult(long id, ArrayList<SubContent> data, Integer total) {
        if (id != requestId) {
            return;
        }
        LabelView view = getView();
        if (view != null) {
            view.hideLoadingView();
            if (data != null) {
                view.showData(data, total != null ? total : 0);
            }
        }
    }

    @Override
    public void tip(Context context, String message) {
    }

    @Override
    public void onError(Context context, String code, String desc) {
        LabelView view = getView();
        if (view != null) {
            view.hideLoadingView();
        }
    }
}
