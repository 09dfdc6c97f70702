/*
 * Splits a list of TencentSubContent into ViewPager pages, with one fragment per fixed-size slice.
 * The style passed to the constructor sets both the slice size and the fragment class. Each
 * fragment receives its sub-list, its page index, the episode callback and the shared
 * TencentContent. setFocusIndex has to be called before a page is built, because getItem is where
 * the pending selection is handed to the fragment that covers that index. setPrimaryItem records
 * the fragment currently shown.
 */
package com.renrofen.plugin.details.views.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.details.views.PlayerStateListener2;
import com.renrofen.plugin.details.views.fragment.BaseStyleFragment;
import com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle1Fragment;
import com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle2Fragment;

import java.util.List;

public class TencentSelectEpisodeAdapter extends FragmentStatePagerAdapter {

    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;

    private List<TencentSubContent> subContents;
    /**
     * Slice size: 10 for STYLE_1, 5 for STYLE_2 and 15 for any other style.
     */
    private int pageSize = 15;
    private int contentType;
    private PlayerStateListener2 episodeCallback;
    private int style;
    private BaseStyleFragment currentFragment;
    private int focusIndex = -1;
    private boolean focusPending;
    private TencentContent content;

    public TencentSelectEpisodeAdapter(FragmentManager fm, List<TencentSubContent> subContents, int contentType, PlayerStateListener2 mCallback, int style, TencentContent content) {
        super(fm);
        this.subContents = subContents;
        this.episodeCallback = mCallback;
        this.style = style;
        this.contentType = contentType;
        this.content = content;
        switch (style) {
            case STYLE_1:
                pageSize = 10;
                break;
            case STYLE_2:
                pageSize = 5;
                break;
            default:
                break;
        }
    }

    public BaseStyleFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * @param index        要获得焦点的索引
     */
    public void setFocusIndex(int index, boolean needDelayDel) {
        this.focusIndex = index;
        // needDelayDel is kept as focusPending and passed to the first fragment built for the page
        // that contains the index.
        this.focusPending = needDelayDel;
    }

    @Override
    public int getCount() {
        // Ceiling division: 23 items with a page size of 10 give 2 full pages plus 1 for the
        // remaining 3, so 3 pages; an empty list gives 0.
        return subContents.size() % pageSize == 0 ? subContents.size() / pageSize : subContents.size() / pageSize + 1;
    }

    @Override
    public Fragment getItem(int position) {
        int start = position * pageSize;

        int end = start + pageSize;

        // The last page is clamped to the end of the list; with 23 items and a size of 10, page 2
        // covers items 20 to 22.
        if (end > subContents.size()) {
            end = subContents.size();
        }

        BaseStyleFragment fragment;
        // Any style other than STYLE_1, including unknown styles sized at 15, uses the style-2
        // fragment.
        if (style == STYLE_1) {
            fragment = new TencentEpisodeStyle1Fragment();
            fragment.itemStyle = contentType;
        } else {
            fragment = new TencentEpisodeStyle2Fragment();
            fragment.itemStyle = contentType;
        }
        // subList returns a view backed by subContents, not a copy.
        fragment.bindData(subContents.subList(start, end), position, episodeCallback);
        fragment.bindContent(content);

        // focusIndex 12 with a size of 10 falls in page 1, whose fragment selects its item 2.
        // focusPending is used up by the first matching fragment, so later rebuilds of that page
        // still get the selection, but with false.
        if (focusIndex >= start && focusIndex < end) {
            fragment.setSelection(focusIndex - start, focusPending);
            focusPending = false;
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast relies on every page object coming from getItem above, and all of those are
        // BaseStyleFragment.
        currentFragment = (BaseStyleFragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
