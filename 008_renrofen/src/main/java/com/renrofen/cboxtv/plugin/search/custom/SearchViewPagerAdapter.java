/*
 * Serves pages straight from a caller-supplied list kept by reference, so callers can change that
 * list and call notifyDataSetChanged. getCount treats a null list as zero pages.
 */
package com.renrofen.cboxtv.plugin.search.custom;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renrofen.cboxtv.plugin.search.fragment.SearchBaseFragment;

import java.util.List;

public class SearchViewPagerAdapter extends FragmentStatePagerAdapter {
    public List<SearchBaseFragment> fragments;
    public SearchViewPagerAdapter(FragmentManager fm, List<SearchBaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the fragment instance held in the list rather than creating a new one; an index
        // outside the list throws.
        return fragments.get(i);
    }


    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    // Forces all pages to be recreated on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
