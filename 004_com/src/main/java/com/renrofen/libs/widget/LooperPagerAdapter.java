/*
 * Fragment pager adapter that repeats a list of argument bundles endlessly. It reports
 * Looper.MAX_VALUE pages and maps each page position onto the list with a modulo before asking the
 * subclass for a fragment.
 */
package com.renrofen.libs.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.util.List;

public abstract class LooperPagerAdapter extends FragmentPagerAdapter {

    private List<Bundle> bundleList;

    public LooperPagerAdapter(FragmentManager fm, List<Bundle> list) {
        super(fm);
        bundleList = list;
    }

    @Override
    public Fragment getItem(int i) {
        // Page 2500 over 3 bundles asks the subclass for index 1 with the second bundle.
        int index = Looper.getDataIndex(bundleList.size(), i);
        return getItem(index, bundleList.get(index));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return ((Fragment) o).getView() == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone on a data change, so
        // pages are rebuilt.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return Looper.MAX_VALUE;
    }

    protected abstract Fragment getItem(int index,Bundle bundle);
}
