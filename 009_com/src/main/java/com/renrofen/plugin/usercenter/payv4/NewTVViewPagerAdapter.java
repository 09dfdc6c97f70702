/*
 * Serves a fixed list of prebuilt fragments to a ViewPager, one page per entry, and gives zero
 * pages for a null list.
 */
package com.renrofen.plugin.usercenter.payv4;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class NewTVViewPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    List<T> items;

    public NewTVViewPagerAdapter(FragmentManager manager, List<T> items) {
        super(manager);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged drop all pages and add them again.
        return POSITION_NONE;
    }
}
