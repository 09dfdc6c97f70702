/*
 * Builds a TV home screen with a circular menu bar over a looping pager. Thirty generated nav
 * entries feed both the bar and one page bundle each, and each bundle carries that entry's title.
 * The bar gets its data, then an initial selected index, and that index seeds the pager's default
 * item. After that, each debounced focus change in the bar reports a position, which moves the
 * pager to the matching page.
 */
package com.renrofen.host.v2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.renrofen.cboxtv.R;
import com.renrofen.cms.bean.Nav;
import com.renrofen.host.v2.menu.CircleMenuRecycleBar;
import com.renrofen.host.v2.view.ContentFragment;
import com.renrofen.libs.widget.LooperPagerAdapter;
import com.renrofen.libs.widget.LooperViewPager;
import com.renrofen.libs.widget.mode.CircularHorizontalMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainV2Activity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v2);

        CircleMenuRecycleBar menuRecycleView = (CircleMenuRecycleBar) findViewById(R.id.top_menu_bar);
        final LooperViewPager viewPager = (LooperViewPager) findViewById(R.id.view_pager);

        // Must come before setNavData, which copies this flag into the adapter it creates; setting
        // it later would not reach that adapter.
        menuRecycleView.setAutoRequestFocus(true);
        menuRecycleView.setItemViewMode(new CircularHorizontalMode(120, 1.0f, 0.05f));

        List<Nav> navList = getNav(0, 0);

        List<Bundle> fragmentList = new ArrayList<>();
        for (Nav nav : navList) {
            Bundle bundle = new Bundle();
            bundle.putString("title", nav.getTitle());
            fragmentList.add(bundle);
        }
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));

        // Creates the bar's adapter on the first call, so getSelectedIndex below would return -1
        // if this line moved after it.
        menuRecycleView.setNavData(getApplicationContext(), navList, R.layout.view_list_item);

        menuRecycleView.setSelectedIndex(22);
        viewPager.setDefaultItem(navList.size(), menuRecycleView.getSelectedIndex());

        menuRecycleView.setOnSelectListener(new CircleMenuRecycleBar.CircleMenuBarFactory() {
            @Override
            public void onSelect(Nav nav, final int realPosition) {
                viewPager.setCurrentItem(realPosition);
            }
        });
    }

    /**
     * Returns 30 entries, and only level 0 recurses, so the top call gives 30 parents with 30
     * childless children each (900 children in all).
     */
    private ArrayList<Nav> getNav(int level, int parentPos) {
        ArrayList<Nav> dataLis = new ArrayList<>();
        for (int i = 0; i < 30; ++i) {
            // the Nav's title and children, the other fields empty
            Nav nav = new Nav();
            nav.setTitle(getNavText(level, i, parentPos));
            nav.setChild(level == 0 ? getNav(1, i) : new ArrayList<Nav>());
            dataLis.add(nav);
        }
        return dataLis;
    }

    /**
     * Top entries read Nav_0_7 for i = 7, while a child built by getNav(1, 3) at pos 5 reads
     * 3_1_5, where the middle 1 is its level.
     */
    private String getNavText(int level, int pos, int parentPos) {
        return level == 0 && parentPos == 0 ? String.format(Locale.getDefault(), "Nav_%d_%d", level, pos)
                : String.format(Locale.getDefault(), "%d_%d_%d", parentPos, level, pos);
    }

    class FragmentAdapter extends LooperPagerAdapter {

        FragmentAdapter(FragmentManager fm, List<Bundle> list) {
            super(fm, list);
        }

        @Override
        protected Fragment getItem(int realPosition, Bundle pageBundle) {
            return ContentFragment.newInstance(pageBundle);
        }
    }
}
