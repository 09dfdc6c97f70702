package com.renrofen.plugin.filter.v3.filter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renrofen.plugin.filter.FilterActivity;
import com.renrofen.plugin.filter.v3.IFilterWindow;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The filter screen's condition panel: the FilterViewController's panel of value rows, slid in
 * over the screen; a chosen value goes to the listener as onChange(key, value, title, row).
 */
public final class FilterFragment implements IFilterWindow {

    private final FilterViewController controller;
    private FilterContentView.OnFilterChange listener;

    public FilterFragment(Context context) {
        controller = new FilterViewController(context);
        controller.setContentListener(new FilterContentView.FilterChangeListener() {
            @Override
            public void onFilterChanged(String filterKey, String key, String title, int position) {
                if (listener != null) {
                    listener.onChange(filterKey, key, title, position);
                }
            }
        });
    }

    @Override
    public void setListener(FilterContentView.OnFilterChange listener) {
        this.listener = listener;
    }

    @Override
    public boolean isShowing() {
        return controller.isShowing();
    }

    @Override
    public void show(Activity activity) {
        if (activity instanceof FilterActivity) {
            controller.attachActivity((FilterActivity) activity);
        }
        if (listener != null) {
            listener.isCanUse(controller.isShowing());
        }
    }

    @Override
    public void dismiss() {
        controller.clearFilters();
    }

    @Override
    public void clearMap() {
        controller.show();
    }

    @Override
    public void setCategoryId(String categoryId, String searchCondition) {
        controller.setFilterValue(categoryId, searchCondition);
    }

    @Override
    public void reset() {
        controller.hide();
    }

    @Override
    public void updateCondition(String searchCondition) {
        controller.selectFilter(searchCondition);
        if (TextUtils.isEmpty(searchCondition)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(searchCondition);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String[] values = json.getString(keys.next()).split("\\|");
                if (values.length > 0) {
                    FilterListAdapter.append(values[0]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        controller.reset3();
    }
}
