/*
 * Runs a filter screen with a top-level category list, a second-level menu with a filter button, a
 * result list, an optional banner and a filter panel. onAfterCreate looks up the views, requests
 * banners and registers the click listeners. A top-level click picks a second-level node and has
 * the result list load either by category id or by search condition; a second-level click reloads
 * the same way. Filter panel changes come back through onFilterChanged, which edits the result
 * list's conditions and requests data again, while dispatchKeyEvent moves D-pad focus between the
 * areas. Fields such as firstCateId, secondCateId, subCateId, searchCondition, selectedChildIndex
 * and firstLoad carry state from one callback to the next.
 */
package com.renrofen.plugin.filter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.TencentLog;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.BootGuide;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.filter.presenter.BannerPresenter;
import com.renrofen.plugin.filter.presenter.BannerPresenterApi;
import com.renrofen.plugin.filter.bean.BannerInfo;
import com.renrofen.plugin.filter.bean.FocusBean;
import com.renrofen.plugin.filter.bean.TreeNode;
import com.renrofen.plugin.filter.util.FilterStats;
import com.renrofen.plugin.filter.view.BannerDataListener;
import com.renrofen.plugin.filter.v3.FilterController;
import com.renrofen.plugin.filter.v3.filter.FilterContentView;
import com.renrofen.plugin.filter.v3.filter.FilterViewController;
import com.renrofen.plugin.filter.v3.view.FilterTopView;
import com.renrofen.plugin.filter.v3.view.ResultListView;
import com.renrofen.plugin.filter.v3.view.RightMenuListView;
import com.renrofen.plugin.filter.v3.view.SlidMenu;
import com.renrofen.plugin.filter.v3.view.TopMenuList;
import com.renrofen.plugin.filter.views.BannerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * export-activity
 */
@NBSInstrumented
public class FilterActivity extends XBaseActivity implements BannerDataListener, FilterContentView.FilterChangeListener, ResultListView.ResultFilterListener {

    private SlidMenu slidMenu;
    private View contentView;
    private FilterTopView filterTopView;
    //第一级菜单
    private TopMenuList topMenuList;
    //焦点view
    private TextView focusTextView;
    //第二级列表右侧菜单
    private RightMenuListView rightMenuList;
    //筛选结果列表
    private ResultListView resultList;
    //筛选控制器
    private FilterController filterPresenter;
    /**
     * Current top-level category id. It is seeded from the launch extra, replaced on every
     * top-level click, and is the id showBanner matches banner categories against.
     */
    private String firstCateId;
    /**
     * Second-level id taken from the launch extra and never reassigned here. While it is
     * non-empty, top-level clicks try to preselect the child with this id, and the first
     * second-level click reuses the stored subCateId or searchCondition.
     */
    private String secondCateId;
    /**
     * Last category id sent to the result list. The cate type "0" branch only honours secondCateId
     * while this is still empty.
     */
    private String subCateId;
    private String cateType;
    /**
     * Last search condition sent to the result list. The cate type "4" branch only honours
     * secondCateId while this is still empty, and it is also passed to
     * filterPresenter.setFilterValue.
     */
    private String searchCondition;
    private TextView chooseFilterText;
    //筛选前焦点
    private View focusedViewBeforeFilter;
    private BannerPresenterApi bannerLoader;
    private ProgressBar loadingBar;
    private RelativeLayout rightContainer;
    private final String tag = "FilterActivity";

    private FrameLayout bannerContainer;
    private BannerView bannerView;
    /**
     * Last clicked top-level and second-level nodes. onFilterResult reports their id and title, or
     * empty strings while they are still null.
     */
    private TreeNode selectedFirstNode;
    private TreeNode selectedSecondNode;
    /**
     * Latest list from onBannersLoaded, kept so a top-level click can rebuild the banner for the
     * new category after releaseBanner.
     */
    private List<BannerInfo.DataBean> banners;
    /**
     * Set by showBanner when a banner matches firstCateId. Second-level clicks read it to show the
     * banner only on the first child.
     */
    private boolean hasBannerForCate;
    private View lastFocusView;

    /**
     * Name the result list uses for what the filter panel reports as "classTypes".
     */
    private final String videoClassKey = "videoClass";

    /**
     * 只加载第一次进入筛选页面时筛选条件的结果
     */
    private boolean firstLoad = true;

    /**
     * True after a filter panel change, false after any menu click. defaultPlugins2 reads it to
     * decide where focus returns when the panel closes.
     */
    private boolean fromFilterChange = false;


    /**
     * Fixed plugin names returned to the base class through this override; a new array is built on
     * each call.
     */
    @Override
    protected final String[] getPluginNames() {
        return new String[]{"publib", "cms", "router", "details", "special"};
    }

    @Override
    protected final boolean prepareLoading() {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Instrumentation calls bracket the resume. "playSource" is rewritten on every resume, so
     * later logging attributes playback to this page.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        LoggerMap.get().put("playSource", "筛选");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The top-level listener registered here uses rightMenuList, which is assigned later in this
     * same method.
     */
    @Override
    protected final void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ViewGroup shadeFormat = (ViewGroup) findViewById(android.R.id.content);
        contentView=shadeFormat.getChildAt(0);
        slidMenu = (SlidMenu) findViewById(R.id.slidmenu);
        filterTopView = (FilterTopView) findViewById(R.id.filter_top_view);
        topMenuList = (TopMenuList) findViewById(R.id.top_menu_list);
        focusTextView = (TextView) findViewById(R.id.focus_textView);
        resultList = (ResultListView) findViewById(R.id.result_list);
        chooseFilterText = (TextView) findViewById(R.id.tv_choose_filter);
        bannerContainer = (FrameLayout) findViewById(R.id.fl_banner_container);
        rightContainer = (RelativeLayout) findViewById(R.id.rl_right_container);
        // The loading bar is built in code as a width_118px square centred in rightContainer. Its
        // visibility is driven afterwards only through setLoadingVisibility.
        loadingBar = new ProgressBar(this);
        loadingBar.setBackgroundResource(R.drawable.loading_background);
        loadingBar.setIndeterminateDrawable(ContextCompat.getDrawable(this,R.drawable.progress_drawable));
        int width = getResources().getDimensionPixelSize(R.dimen.width_118px);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        loadingBar.setLayoutParams(params);
        rightContainer.addView(loadingBar, params);
        // When the "listBanner" id is empty, no banner request is made, so onBannersLoaded never
        // runs and banners stays null.
        String bannerPageId = BootGuide.getBaseUrl("listBanner");
        Log.d(tag, "initBannerData: result =  " + bannerPageId);
        if (bannerLoader == null) {
            bannerLoader = new BannerPresenter(this);
        }
        if (!TextUtils.isEmpty(bannerPageId)) {
            bannerLoader.loadBanners(bannerPageId);
        }
        resultList.setOnFilterResultListener(this);
        // The controller gets the application context, not the activity. It is attached to this
        // activity only when the filter panel is opened.
        filterPresenter = new FilterViewController(getApplicationContext());
        filterPresenter.setContentListener(this);

        //第一级菜单列表
        String defaultUuid = getIntent().getStringExtra("default_uuid");
        FocusBean focusBean = null;
        // The "default_uuid" extra is JSON parsed into a FocusBean. Its cateLv1 and cateLv2
        // preselect both menus and seed firstCateId and secondCateId; an empty extra leaves both
        // ids null and both focus ids "".
        if (!TextUtils.isEmpty(defaultUuid)) {
            focusBean = GsonUtil.fromjson(defaultUuid, FocusBean.class);
            firstCateId = focusBean.getCateLv1();
            secondCateId = focusBean.getCateLv2();
        }
        topMenuList.setFocusId(focusBean != null ? focusBean.getCateLv1() : "");
        topMenuList.setMenuListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(Object info, int position) {
                // Each top-level click releases the current banner, shows the filter controller,
                // picks a second-level node, loads results and rebinds the right menu. It then
                // re-runs showBanner for the new firstCateId.
                TreeNode myInfo = (TreeNode) info;
                Log.d(tag, "onItemClick: " + myInfo.toString());
                firstCateId = myInfo.getId();
                releaseBanner();
                filterPresenter.show();
                TreeNode secondList = null;
                boolean firstListItemIsFilter = false;
                selectedFirstNode = myInfo;
                TencentLog.get().listLoadFinished("list", myInfo.getTitle(), myInfo.getTitle());
                fromFilterChange = false;
                List<TreeNode> children = myInfo.getChild();
                if (children != null) {
                    cateType = myInfo.getCateType();
                    // For cate type "4" with children, the child whose id equals secondCateId is
                    // used only while searchCondition is empty; otherwise the first child is used.
                    // For example, with secondCateId "b" and child ids [a, b, c], the choice is b
                    // with selectedChildIndex 1, and with no match it is a with index 0.
                    if (TextUtils.equals("4", myInfo.getCateType())) {
                        if (children.size() > 0) {
                            if (!TextUtils.isEmpty(secondCateId) && TextUtils.isEmpty(searchCondition)) {
                                for (int i = 0; i < children.size(); i++) {
                                    TreeNode menuInfo = children.get(i);
                                    if (TextUtils.equals(secondCateId, menuInfo.getId())) {
                                        secondList = menuInfo;
                                        selectedChildIndex = i;
                                        break;
                                    }
                                }
                                if (secondList == null) {
                                    secondList = children.get(0);
                                    selectedChildIndex = 0;
                                    firstListItemIsFilter = true;
                                } else {
                                    firstListItemIsFilter = true;
                                }

                            } else {
                                secondList = children.get(0);
                                selectedChildIndex = 0;
                                firstListItemIsFilter = true;
                            }
                        } else {
                            // Only a childless node leaves firstListItemIsFilter false and loads
                            // by its own search condition. Every path with children loads
                            // according to the chosen child's own cate type.
                            secondList = myInfo;
                        }
                        resultList.setFirstCategoryId("");
                        setFilterHintVisibility(View.GONE);
                        if (!firstListItemIsFilter) {
                            searchCondition = secondList.getSearchCondition();
                            resultList.loadResults("", secondList.getSearchCondition());
                        } else {
                            if (TextUtils.equals("4", secondList.getCateType())) {
                                searchCondition = secondList.getSearchCondition();
                                resultList.loadResults("", secondList.getSearchCondition());
                            } else {
                                subCateId = secondList.getId();
                                resultList.loadResults(secondList.getId(), "");
                            }
                        }

                    } else if (TextUtils.equals("0", myInfo.getCateType())) {
                        boolean hasChildren = true;
                        if (children.size() > 0) {
                            if (!TextUtils.isEmpty(secondCateId) && TextUtils.isEmpty(subCateId)) {
                                for (int i = 0; i < children.size(); i++) {
                                    TreeNode menuInfo = children.get(i);
                                    if (TextUtils.equals(secondCateId, menuInfo.getId())) {
                                        secondList = menuInfo;
                                        selectedChildIndex = i;
                                        break;
                                    }
                                }
                                if (secondList == null) {
                                    secondList = children.get(0);
                                    selectedChildIndex = 0;
                                }
                            } else {
                                secondList = children.get(0);
                                selectedChildIndex = 0;
                            }
                        } else {
                            hasChildren = false;
                            secondList = myInfo;
                        }
                        resultList.setFirstCategoryId(myInfo.getId());
                        setFilterHintVisibility(View.GONE);
                        // A childless type "0" node loads by its own id as the category.
                        if (!hasChildren) {
                            subCateId = secondList.getId();
                            resultList.loadResults(subCateId, "");
                        } else {//填入过滤条件就是用第二列表的数据
                            if (TextUtils.equals("4", secondList.getCateType())) {
                                searchCondition = secondList.getSearchCondition();
                                resultList.loadResults("", secondList.getSearchCondition());
                            } else {
                                subCateId = secondList.getId();
                                resultList.loadResults(secondList.getId(), "");
                            }
                        }
                    }
                    // This step only runs when children is non-null. A node with null children
                    // updates firstCateId and releases the banner but loads no results.
                    rightMenuList.bindNode(myInfo, myInfo.getTitle());
                    // searchCondition is whatever was stored last; the category-id paths above
                    // leave it unchanged.
                    filterPresenter.setFilterValue(myInfo.getId(), searchCondition);
                }
                // releaseBanner cleared bannerView above, so showBanner can build a new one when a
                // banner matches and selectedChildIndex is 0.
                if (banners != null) {
                    showBanner(banners);
                }
            }
        });

        //第二级菜单列表
        rightMenuList = (RightMenuListView) findViewById(R.id.child_menu_list);
        rightMenuList.setFilterCallback(new RightMenuListView.FilterCallback() {
            @Override
            public void onFilterClick() {
                // The currently focused view is recorded before the panel is attached, and the
                // open is reported as a filter statistics event.
                focusedViewBeforeFilter = getWindow().getDecorView().findFocus();
                filterPresenter.attachActivity(FilterActivity.this);
                String sb = "筛选按钮";

                FilterStats.reportFilter(sb);
            }
        });
        rightMenuList.setMenuListener(new MenuItemClickListener() {

            @Override
            public void onItemClick(Object info, int position) {
                // The position replaces selectedChildIndex, so the first child (position 0) is the
                // only place a matching banner is shown.
                TreeNode myInfo = (TreeNode) info;
                //二级菜单 选中时  更新筛选数据
                selectedChildIndex = position;
                //取消筛选窗口
                filterPresenter.hide();
                if (position == 0 && hasBannerForCate) {
                    if (banners != null) {
                        showBanner(banners);
                    }
                    setBannerVisibility(View.VISIBLE);
                } else {
                    setBannerVisibility(View.GONE);
                }
                setFilterHintVisibility(View.GONE);
                Log.d(tag, "onItemClick: current childMenu position == " + position);
                selectedSecondNode = myInfo;
                TencentLog.get().listLoadFinished("list", myInfo.getTitle(), myInfo.getTitle());
                fromFilterChange = false;
                cateType = myInfo.getCateType();
                if (TextUtils.equals(myInfo.getCateType(), "4")) {
                    // While firstLoad is set and secondCateId came from the launch extra, the
                    // first second-level click reuses what the top-level handler preselected.
                    // firstLoad is then cleared so later clicks load the clicked node's own value;
                    // with an empty secondCateId, firstLoad stays true but has no effect.
                    if (firstLoad && !TextUtils.isEmpty(secondCateId)) {
                        resultList.loadResults("", searchCondition);
                        firstLoad = false;
                    } else {
                        resultList.loadResults("", myInfo.getSearchCondition());
                    }
                } else {
                    if (firstLoad && !TextUtils.isEmpty(secondCateId)) {
                        resultList.loadResults(subCateId, "");
                        firstLoad = false;
                    } else {
                        resultList.loadResults(myInfo.getId(), "");
                    }
                }
                // The panel is told the clicked node's search condition whatever its cate type.
                filterPresenter.selectFilter(myInfo.getSearchCondition());
            }
        });
        rightMenuList.setFocusId(focusBean != null ? focusBean.getCateLv2() : "");
    }

    private void setBannerVisibility(int visibility) {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(visibility);
        }
    }


    /**
     * Clears the banner's child views and pending handler messages, then drops the references so
     * showBanner will build a new BannerView. It is used on top-level clicks and in onDestroy.
     */
    private void releaseBanner() {
        if (bannerView != null) {
            BannerView view = bannerView;
            if (view.container != null) {
                view.container.removeAllViews();
                view.container = null;
            }
            if (view.handler != null) {
                view.handler.removeCallbacksAndMessages(null);
                view.handler = null;
            }
            bannerView = null;
        }
    }

    private void setFilterHintVisibility(int visibility) {
        if (chooseFilterText != null) {
            chooseFilterText.setVisibility(visibility);
        }
    }

    /**
     * Index of the chosen second-level child; -1 until one is chosen. showBanner only shows or
     * builds the banner at 0.
     */
    private int selectedChildIndex = -1;
    private List<Integer> selectedPositions = new ArrayList<>();


    /**
     * Closes the filter state by clearing the controller's filters, then moves focus back. After a
     * menu-driven change focus goes to the right menu's last focused view, if there is one; after
     * a panel change it goes to the filter button.
     */
    private void defaultPlugins2() {
        filterPresenter.clearFilters();
        if (!fromFilterChange) {
            lastFocusView = rightMenuList.getLastFocusView();
            if (lastFocusView != null) {
                lastFocusView.requestFocus();
            }
        } else {
            if (rightMenuList != null) {
                rightMenuList.filterButton.requestFocus();
            }
        }
    }

    /**
     * Only ACTION_DOWN events are examined. Returning true consumes the key, and anything not
     * consumed goes to the default dispatch. hasNext mostly means that default focus search still
     * has somewhere to go inside the current area.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean hasNext = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Pressing up in the result list stays inside the list while it can scroll up
                    // or FocusFinder finds an item above. At the top, focus goes to the banner if
                    // it is visible, otherwise to the top view.
                    if (resultList != null && resultList.hasFocus()) {
                        hasNext = resultList.recyclerView.canScrollVertically(-1);
                        if(!hasNext){
                            View viewNext = FocusFinder.getInstance().findNextFocus(resultList.recyclerView,resultList.recyclerView.findFocus(),View.FOCUS_UP);
                            if (viewNext!=null){
                                hasNext=true;
                            }
                        }
                        if (!hasNext) {
                            if (bannerContainer != null && !bannerContainer.hasFocus() && bannerContainer.getVisibility() == View.VISIBLE) {
                                bannerContainer.requestFocus();
                                return true;
                            }
                            if (filterTopView != null && !filterTopView.hasFocus()) {
                                filterTopView.requestFocus();
                                return true;
                            }
                        }
                    } else if (rightMenuList != null && rightMenuList.hasFocus()) {

                        // At the top of the right menu's list, focus is left to move onto the
                        // filter button if that button is not focused. Only from the filter button
                        // does up jump to the top view.
                        if (!rightMenuList.rightRecyclerView.canScrollVertically(-1)){
                            if (rightMenuList.rightRecyclerView.hasFocus()){
                                View viewNext = FocusFinder.getInstance().findNextFocus(rightMenuList.rightRecyclerView,rightMenuList.rightRecyclerView.findFocus(),View.FOCUS_UP);
                                if (viewNext!=null){
                                    hasNext=true;
                                }else if (rightMenuList.filterButton!=null&&!rightMenuList.filterButton.hasFocus()){
                                    hasNext=true;
                                }
                            }else if (rightMenuList.filterButton.hasFocus()){
                                hasNext=false;
                            }
                        }else{
                            hasNext=true;
                        }
                        if (!hasNext && filterTopView != null && !filterTopView.hasFocus()) {
                            filterTopView.requestFocus();
                            return true;
                        }
                    } else if (topMenuList != null && topMenuList.hasFocus()) {
                        // The top menu uses the same rule as the result list, but with no banner
                        // step.
                        hasNext = topMenuList.categoryRecyclerView.canScrollVertically(-1);
                        if(!hasNext){
                            View viewNext = FocusFinder.getInstance().findNextFocus(topMenuList.categoryRecyclerView,topMenuList.categoryRecyclerView.findFocus(),View.FOCUS_UP);
                            if (viewNext!=null){
                                hasNext=true;
                            }
                        }
                        if (!hasNext && filterTopView != null && !filterTopView.hasFocus()) {
                            filterTopView.requestFocus();
                            return true;
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_MENU:
                    if (filterPresenter.isShowing()) {
                        defaultPlugins2();
                    } else {
                        if (!topMenuList.hasFocus()) {
                            filterPresenter.attachActivity(this);
                            String sb = "列表页菜单键";
                            FilterStats.reportFilter(sb);
                        }
                    }
                    //继续执行下键的焦点处理
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Pressing down from the top view always consumes the key. Focus goes to the
                    // visible banner, else the first result, and falls back to the right menu's
                    // initial item when no result took focus.
                    if (filterTopView != null && filterTopView.hasFocus()) {
                        if (bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE) {
                            bannerContainer.requestFocus();
                            return true;
                        } else if (resultList != null && resultList.items != null && resultList.items.size() > 0) {
                            hasNext = resultList.requestFirstFocus();
                        }
                        if (!hasNext && rightMenuList != null && rightMenuList.children != null && rightMenuList.children.size() > 0) {
                            rightMenuList.requestInitialFocus();
                            return true;
                        }
                        return true;
                    } else if (bannerContainer != null && bannerContainer.hasFocus() && bannerContainer.getVisibility() == View.VISIBLE) {
                        resultList.requestFirstFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (rightMenuList != null && rightMenuList.hasFocus()) {
                        topMenuList.categoryRecyclerView.requestDefaultFocus();
                        return true;
                    } else if (resultList != null && resultList.hasFocus()) {
                        // Here hasNext is true when nothing lies to the left inside the result
                        // list, and only then does focus jump to the right menu.
                        hasNext = FocusFinder.getInstance().findNextFocus(resultList, resultList.findFocus(), View.FOCUS_LEFT) == null;
                        if (hasNext) {
                            rightMenuList.requestInitialFocus();
                            return true;
                        }
                    } else if (bannerContainer != null && bannerContainer.hasFocus()) {
                        rightMenuList.requestInitialFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (topMenuList != null && topMenuList.hasFocus()) {
                        rightMenuList.requestInitialFocus();
                        return true;
                    } else if (rightMenuList != null && rightMenuList.hasFocus()) {
                        if (bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE) {
                            bannerContainer.requestFocus();
                            return true;
                        } else {
                            resultList.requestFirstFocus();
                            return true;
                        }
                    } else if (bannerContainer != null && bannerContainer.hasFocus()) {
                        // When the banner has focus, right presses are handed to the BannerView
                        // and always consumed.
                        bannerView.handleKeyEvent(event);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (bannerContainer != null && bannerContainer.hasFocus()) {
                        // Enter on the banner is consumed only when the BannerView reports it
                        // handled the key; otherwise the default dispatch sees it.
                        hasNext = bannerView.handleKeyEvent(event);
                        if (hasNext) {
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // While the panel is showing, back closes it through defaultPlugins2 instead
                    // of leaving the activity.
                    if (filterPresenter.isShowing()) {
                        defaultPlugins2();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is reset before its reference is dropped. The banner loader is cancelled
        // and released, then the banner and image memory caches are cleared for both contexts.
        filterPresenter.reset3();
        filterPresenter = null;
        if (bannerLoader != null) {
            bannerLoader.cancel();
            bannerLoader = null;
        }
        releaseBanner();
        ImageLoader.clearMemory(this);
        ImageLoader.clearMemory(getApplicationContext());
    }

    @Override
    public void onFilterChanged(String key, String value, String title, int position) {
        // The banner is always hidden and fromFilterChange is set. For example, key "classTypes"
        // with a title containing 全部 stores its value under "videoClass" in conditions but removes
        // the "videoClass" display entry; the hint hides once no display keys remain.
        Log.d("filterData", "onChange: key = " + key + " value = " + value + " title = " + title + " index = " + position);
        setBannerVisibility(View.GONE);
        fromFilterChange = true;
        if (resultList != null) {
            if ("classTypes".equals(key)) {//classTypes 在结果列表中对应 videoClass
                key = videoClassKey;
            }
            ResultListView list = resultList;
            Log.d("filterData", "updateCondition: key ==" + key + "  value==" + value);
            list.conditions.put(key, value);
            list.clearResults();
            // Any title containing 全部 counts as no visible choice. The condition value itself is
            // still stored above.
            if (title.contains("全部")) {
                title = "";
            }
            if (!TextUtils.isEmpty(title)) {
                if (list.filterKeys == null) {
                    list.filterKeys = new LinkedHashMap<>();
                }
                list.filterKeys.put(key, title);
            } else if (list.filterKeys != null && list.filterKeys.containsKey(key)) {
                list.filterKeys.remove(key);
            }
            list.refreshFilterKeys();
            // Old results are cleared before data is requested with the updated conditions.
            list.presenter.requestData();
            if (TextUtils.isEmpty(resultList.getFilterKeyString())) {
                setFilterHintVisibility(View.GONE);
            } else {
                setFilterHintVisibility(View.VISIBLE);
                chooseFilterText.setText("已选：");
                chooseFilterText.append(resultList.getFilterKeyString());
            }

        }
    }

    @Override
    public void onFilterResult(SubContent content) {
        // Builds a report of the chosen item together with the last selected first-level and
        // second-level nodes, using empty strings for nodes not yet chosen. A JSONException skips
        // the report, and the topic is added even when content is null.
        TreeNode firstNode = selectedFirstNode;
        TreeNode secondNode = selectedSecondNode;
        if (content != null) {
            try {
                JSONObject chooseObject = new JSONObject();
                String contentType = content.getContentType();
                Log.e("filterResult", "filterResult:-----SubContent=" + content.toString());
                String contentId = content.getContentID();
                String title = content.getTitle();
                
                chooseObject.put("substanceid", contentId);
                chooseObject.put("substancename", title);
                if (firstNode != null) {

                    chooseObject.put("firstLevelPanelID", firstNode.getId());
                    chooseObject.put("firstLevelPanelName", firstNode.getTitle());
                } else {
                    chooseObject.put("firstLevelPanelID", "");
                    chooseObject.put("firstLevelPanelName", "");
                }
                if (secondNode != null) {
                    chooseObject.put("secondLevelPanelID", secondNode.getId());
                    chooseObject.put("secondLevelPanelName", secondNode.getTitle());
                } else {
                    chooseObject.put("secondLevelPanelName", "");
                    chooseObject.put("secondLevelPanelID", "");
                }
                chooseObject.put("contentType", contentType);
                LoggerManager.get().filterResult(chooseObject);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        LoggerMap.get().addSensorsTopic(new String[]{"", "筛选页"});
    }

    @Override
    public void onBannersLoaded(List<BannerInfo.DataBean> banners) {
        // The list is stored even when it is null or empty. In that case the banner is simply
        // hidden.
        this.banners = banners;
        if (banners != null && banners.size() > 0) {
            LogUtils.d(tag, "onBannerResult: info =  " + banners.toString());
            showBanner(banners);
        } else {
            setBannerVisibility(View.GONE);
        }

    }

    /**
     * Walks the banners until the first one whose category equals firstCateId. Each non-matching
     * banner before it hides the container and clears hasBannerForCate; for categories [A, B] with
     * firstCateId B, A hides the banner and B shows it. On a match the banner becomes visible only
     * when selectedChildIndex is 0, and a BannerView is built only if none exists; auto-scroll
     * starts only when both programs and handler are non-null.
     */
    public void showBanner(List<BannerInfo.DataBean> banners) {
        for (BannerInfo.DataBean banner : banners) {
            LogUtils.d(tag, "onBannerResult: " + banner.getCategoryID() + " , mCateLv1 = " + firstCateId);
            if (!TextUtils.equals(banner.getCategoryID(), firstCateId)) {
                hasBannerForCate = false;
                setBannerVisibility(View.GONE);
            } else {
                hasBannerForCate = true;
                if (selectedChildIndex == 0) {
                    setBannerVisibility(View.VISIBLE);
                    if (bannerView == null) {
                        List<BannerInfo.DataBean.ProgramsBean> data = banner.getPrograms();
                        Log.d(tag, "setBannerData: " + data);
                        bannerView = new BannerView(this, bannerContainer, data);
                        BannerView view = bannerView;
                        if (view.programs != null) {
                            if (view.handler != null) {
                                view.startAutoScroll();
                            }
                            Log.d("BannerView", "ScheduledExecutorService is startAuto......");
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Relies on loadingBar, which is created in onAfterCreate.
     */
    @Override
    public void setLoadingVisibility(int visibility) {
        loadingBar.setVisibility(visibility);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and its end mark follows it. The remaining
        // lifecycle overrides wrap their super calls the same way.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
