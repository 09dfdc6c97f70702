/*
 * Builds the search result screen: a row of category tabs above a pager with one result page per
 * category. setKey sends the keyword to the CMS search, parses the returned categories into a list
 * that the tab adapter also reads, then updatePages creates one CommonFragment per category and
 * loads them into the SearchViewPager. currentIndex is shared by tab selection, each page's
 * focus-back callback and canFocusResults. Pages report back through updateFragmentList, and
 * dispatchKeyEvent routes D-pad keys from the tab row into the current page.
 */
package com.renrofen.cboxtv.plugin.search.custom;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.fragment.app.Fragment;
import android.widget.TextView;

import com.renrofen.cboxtv.plugin.search.OnTabSelectListener;
import com.renrofen.cboxtv.plugin.search.R;
import com.renrofen.cboxtv.plugin.search.adapter.SearchTabAdapter;
import com.renrofen.cboxtv.plugin.search.bean.SearchCategoryItem;
import com.renrofen.cboxtv.plugin.search.fragment.CommonFragment;
import com.renrofen.cboxtv.plugin.search.fragment.SearchBaseFragment;
import com.renrofen.cboxtv.plugin.search.listener.SearchResultDataInfo;
import com.renrofen.cboxtv.plugin.search.view.OnRequestFocusListener;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewTVSearchResult extends RelativeLayout implements View.OnFocusChangeListener, SearchResultDataInfo {

    private String keyword;

    public SearchViewPager viewPager;
    ImageView emptyImage;
    TextView emptyText;
    ImageView emptyLine;

    ImageView leftArrow;
    /**
     * Index of the selected tab and page; only onTabSelected changes it, and the focus-back
     * callback and canFocusResults read it.
     */
    int currentIndex = 0;
    /**
     * Starts at 0 and is passed once through DisplayUtils.translate when the pager adapter is
     * first built.
     */
    private float offsetX = 0;

    public List<SearchBaseFragment> fragments;

    public SearchViewPagerAdapter pagerAdapter;
    public boolean loading = false;
    /**
     * This same list instance is handed to SearchTabAdapter, so clearing or refilling it changes
     * what the tabs show on the next notifyDataSetChanged.
     */
    ArrayList<SearchCategoryItem> categories = new ArrayList<>();
    LinearLayout loadingLayout;
    View loadingImage;
    public SearchTabAdapter tabAdapter;
    ViewGroup tabContainer;
    RecyclerView recyclerView;

    public NewTVSearchResult(Context context) {
        this(context, null);
    }

    public NewTVSearchResult(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewTVSearchResult(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The findViewById calls below only work because this inflate has already attached the
        // layout to this view.
        inflate(getContext(), R.layout.srch_search_result_tabs, this);
        viewPager = (SearchViewPager) findViewById(R.id.id_search_result_viewpager);
        emptyImage = (ImageView) findViewById(R.id.id_search_result_empty_img);
        emptyText = (TextView) findViewById(R.id.id_search_result_empty);
        emptyLine = (ImageView) findViewById(R.id.id_search_result_empty_line);
        leftArrow = (ImageView) findViewById(R.id.id_result_left_arrow);
        loadingLayout = (LinearLayout) findViewById(R.id.search_loading);
        loadingImage = findViewById(R.id.search_loading_image);
        tabContainer = (ViewGroup) findViewById(R.id.tab_container);
        recyclerView = (RecyclerView) findViewById(R.id.id_result_recyclerview);
    }

    /**
     * Resets the tabs, then starts an asynchronous search; all view updates happen later in the
     * callback, so the panel shows no categories while the request is pending.
     */
    public void setKey(String key) {
        this.keyword = key;
        // Puts the loading indicator in its non-tab position for the new search.
        updateLoadingMargin(false);
        try {
            // Clearing and notifying here removes the previous keyword's tabs straight away
            // instead of leaving them until the response.
            categories.clear();
            if (tabAdapter != null) {
                tabAdapter.notifyDataSetChanged();
            }
            Map<String, String> params = new HashMap<>();
            params.put("keyword", keyword);
            params.put("statsField", "videoType");
            params.put("vipFlag", "0");
            CmsRequests.search2(params, new CmsResultCallback() {
                @Override
                public void onCmsResult(String result, long reqId) {
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Cleared again so each response replaces the list rather than adding to
                        // what an earlier response left.
                        categories.clear();
                        // getString throws when an entry lacks count or name, which lands in the
                        // catch below and shows the empty state.
                        for (int i = 0; jsonArray.length() > i; i++) {
                            SearchCategoryItem item = new SearchCategoryItem();
                            JSONObject data = jsonArray.getJSONObject(i);
                            item.count = data.getString("count");
                            item.name = data.getString("name");
                            categories.add(item);
                        }
                        Log.e("NewTVSearchResult", "size  " + categories.size());

                        // The first response creates the adapter and the horizontal layout
                        // manager; later responses reuse it, set keepSelection and refresh it.
                        if (tabAdapter == null) {
                            tabAdapter = new SearchTabAdapter(categories, new OnTabSelectListener() {
                                @Override
                                public void onTabSelected(int number) {
                                    // Selecting the tab that is already current does nothing;
                                    // otherwise the pager moves and every page is rebuilt, because
                                    // the adapter returns POSITION_NONE. pagerAdapter is set by
                                    // updatePages, which runs right after this listener is
                                    // created.
                                    if (currentIndex != number) {
                                        currentIndex = number;
                                        Log.e("NewTVSearchResult", " number "+number);
                                        viewPager.setCurrentItem(currentIndex);
                                        pagerAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            recyclerView.setLayoutManager(new LinearLayoutManager(Libs.get().getContext(), LinearLayoutManager.HORIZONTAL, false));
                            recyclerView.setAdapter(tabAdapter);
                        } else {
                            tabAdapter.keepSelection = true;
                            tabAdapter.notifyDataSetChanged();
                        }
                        // Dropping focus from the tab row after a refresh keeps focus off tabs
                        // that were just replaced.
                        recyclerView.clearFocus();
                        updatePages();
                    } catch (Exception e) {
                        showEmptyState();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCmsError(long reqId, String code, String desc) {
                    // showEmptyState already hides the loading layout when it is non-null; the
                    // line after it hides it again.
                    showEmptyState();
                    loadingLayout.setVisibility(GONE);
                    Log.e("NewTVSearchResult", "onCmsError  " + code);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes one page per category. For example, three categories give three CommonFragments with
     * currentPage 0, 1 and 2, each searching the same keyword for its own videoType. With no
     * categories the empty state shows and the pager is left with no pages.
     */
    final void updatePages() {
        if (categories == null || categories.size() == 0) {
            showEmptyState();
        } else {
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            emptyLine.setVisibility(View.GONE);
        }
        fragments = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            CommonFragment fragment = new CommonFragment();
            fragment.videoType = categories.get(i).name;
            fragment.searchKeyword = keyword;
            // Lets a page hand focus back to the tab at currentIndex; findViewByPosition returns
            // null when that tab is not laid out, and then nothing is focused.
            fragment.searchPanel = new OnRequestFocusListener() {
                @Override
                public void onRequestFocus() {
                    View tab = recyclerView.getLayoutManager().findViewByPosition(currentIndex);
                    if (tab != null) {
                        tab.requestFocus();
                    }
                }
            };
            fragment.currentPage = i;
            // Pages call back into updateFragmentList on this view.
            fragment.dataInfo = this;
            // Every page shares the one loading layout and animation view owned by this panel.
            fragment.loadingView = loadingLayout;
            fragment.loadingAnimView = loadingImage;
            fragments.add(fragment);
        }
        if (pagerAdapter == null) {
            // The view's context must be a FragmentActivity, or this cast throws.
            pagerAdapter = new SearchViewPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(0);
            viewPager.setCurrentItem(0);
            // SearchViewPager ignores scrollTo until scrollable is true, so without this the pager
            // would not move when the page changes.
            viewPager.setScrollable(true);
            offsetX = DisplayUtils.translate((int) offsetX, 0);
            viewPager.setCustomScroller(new Scroller(getContext(), new LinearInterpolator()));
        } else {
            // On the first call pagerAdapter.fragments is the same list as fragments; on later
            // calls it is that first list, so its contents are swapped for the new fragments
            // instead of replacing the reference.
            if (pagerAdapter.fragments != null) {
                pagerAdapter.fragments.clear();
                if (fragments != null) {
                    pagerAdapter.fragments.addAll(fragments);
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Positions the loading indicator. With tab true it is centred in what is left of the screen
     * width after six fixed widths: the float result is cast to int first and then
     * integer-divided, so 1565.6 becomes 1565 and then 782. With tab false it uses one fixed left
     * margin. The top margin is the same in both modes.
     */
    public final void updateLoadingMargin(boolean tab) {
        if (loadingLayout != null) {
            RelativeLayout.LayoutParams overLP = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
            if (tab) {
                overLP.leftMargin = (int) (ScreenUtils2.getScreenWidth() - getResources().getDimension(R.dimen.width_25px)
                        - getResources().getDimension(R.dimen.width_29px)
                        - getResources().getDimension(R.dimen.width_10px)
                        - getResources().getDimension(R.dimen.width_100px)
                        - getResources().getDimension(R.dimen.width_90px)
                        - getResources().getDimension(R.dimen.width_100px)) / 2;
            } else {
                overLP.leftMargin = (int) (getResources().getDimension(R.dimen.width_419px));
            }
            overLP.topMargin = (int) (getResources().getDimension(R.dimen.width_453px));
            loadingLayout.setLayoutParams(overLP);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View view = findFocus();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (recyclerView.hasFocus()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // The page is looked up by the pager's current item, not by currentIndex.
                    SearchBaseFragment fragment = fragments.get(viewPager.getCurrentItem());
                    // When the page has no result child yet, DOWN is not consumed and falls
                    // through to default handling.
                    if (fragment.resultRecycler.getChildAt(0) != null) {
                        fragment.resultRecycler.getChildAt(0).requestFocus();
                        return true;
                    }
                }
                // UP is always consumed, so focus cannot leave the tab row upward.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // The search is limited to the tab RecyclerView and the key is consumed even
                    // when nothing is found, so LEFT and RIGHT at either end keep focus on the tab
                    // row.
                    View viewNext = FocusFinder.getInstance().findNextFocus(recyclerView, view, View.FOCUS_LEFT);
                    if (viewNext != null) {
                        viewNext.requestFocus();
                    }
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    View viewNext = FocusFinder.getInstance().findNextFocus(recyclerView, view, View.FOCUS_RIGHT);
                    if (viewNext != null) {
                        viewNext.requestFocus();
                    }
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns false only when pages exist, currentIndex is within range and that page's loading
     * flag is set. With no pages it returns true.
     */
    public final boolean canFocusResults() {
        int hasPages = fragments != null && fragments.size() > 0 ? 1 : 0;
        return !(hasPages != 0 && currentIndex < fragments.size() && fragments.get(currentIndex).loading);
    }

    /**
     * Focuses the first of the first three tab container children that is not GONE; if all three
     * are GONE nothing is focused. The container must hold at least three children, because
     * getChildAt returns null past the end.
     */
    public final void focusFirstTab() {
        for (int tabCount = 0; tabCount < 3; tabCount++) {
            View tab = tabContainer.getChildAt(tabCount);
            if (tab.getVisibility() != GONE) {
                tab.requestFocus();
                break;
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    /**
     * Also hides the loading layout, so an empty result does not leave the loading animation
     * showing.
     */
    final void showEmptyState() {
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        emptyLine.setVisibility(View.VISIBLE);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public final void setLeftArrowVisible(boolean visible) {
        if (visible) {
            leftArrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift
            // when it is hidden.
            leftArrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateFragmentList(Fragment fragment, boolean flag) {
        boolean isEmptyResult;
        if (canFocusResults() && (fragments == null || fragments.size() <= 0)) {
            isEmptyResult = true;
        } else {
            isEmptyResult = false;
        }
        if (isEmptyResult) {
            showEmptyState();
        } else {
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            emptyLine.setVisibility(View.GONE);
        }
    }
}
