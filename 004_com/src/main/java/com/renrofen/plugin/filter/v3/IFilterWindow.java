package com.renrofen.plugin.filter.v3;

import android.app.Activity;

import com.renrofen.plugin.filter.v3.filter.FilterContentView;

/**
 * The filter screen's condition panel: loaded for a category, shown over the screen, and telling
 * its listener each changed value.
 */
public interface IFilterWindow {
    void setListener(FilterContentView.OnFilterChange listener);

    boolean isShowing();

    void show(Activity activity);

    void dismiss();

    /** Forgets the values chosen in the panel. */
    void clearMap();

    void setCategoryId(String categoryId, String searchCondition);

    /** Puts every row back to its first value. */
    void reset();

    /** Selects the values a search condition (a JSON object of filter keys) names. */
    void updateCondition(String searchCondition);

    void destroy();
}
