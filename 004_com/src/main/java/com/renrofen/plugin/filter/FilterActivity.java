/*
 * A TV filter screen built from a first-level top menu, a second-level child menu, a result grid,
 * an optional banner and a filter pop-up, all driven by D-pad keys. onCreateComplete looks up the
 * views and reads an optional JSON focus parameter from the intent. It then registers listeners: a
 * top-menu click picks a default child node and pushes its id or search condition into the result
 * list. A child-menu click does the same for the chosen child and refreshes the banner and the
 * pop-up. The pop-up reports changes back through onChange, and banner data arrives later through
 * onBannerResult. Fields such as mCateLv1, childPosition, mSearchCondition, isFirst and
 * isTabChanged carry state between these callbacks, so the order in which they fire decides what
 * the result list shows.
 */
package com.renrofen.plugin.filter;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.TencentLog;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.libs.util.WindowUtil;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.filter.bean.BannerInfo;
import com.renrofen.plugin.filter.bean.FocusBean;
import com.renrofen.cms.bean.CategoryNode;
import com.renrofen.plugin.filter.presenter.BannerPresenterImp;
import com.renrofen.plugin.filter.presenter.IBannerPresenter;
import com.renrofen.plugin.filter.utils.SensorsFilterUtils;
import com.renrofen.plugin.filter.v3.IFilterWindow;
import com.renrofen.plugin.filter.v3.filter.FilterContentView;
import com.renrofen.plugin.filter.v3.filter.FilterFragment;
import com.renrofen.plugin.filter.v3.filter.FilterListAdapter;
import com.renrofen.plugin.filter.v3.view.ResultListView;
import com.renrofen.plugin.filter.v3.view.RightMenuListView;
import com.renrofen.plugin.filter.v3.view.TopMenuList;
import com.renrofen.plugin.filter.view.IBannerView;
import com.renrofen.plugin.filter.views.BannerView;
import com.renrofen.plugin.filter.views.SlidMenu;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

/**
 * Acts as listener for the filter pop-up (onChange, isCanUse), the result list
 * (onFilterResultClick) and the banner presenter (onBannerResult), so most of its behaviour runs
 * from callbacks rather than direct calls.
 */
@NBSInstrumented
public class FilterActivity extends XBaseActivity implements FilterContentView.OnFilterChange, ResultListView.OnFilterResultListener, IBannerView {
    private static final String TAG = "FilterActivity";
    private static final String VIDEO_CLASS = "videoClass";
    /**
     * Stays true until the first child-menu click that arrives while an intent cateLv2 is set;
     * that click applies the intent's condition or second-level id once and then clears this flag.
     */
    private boolean isFirst = true;
    private View parent;
    private View focusView;
    private TopView mFilterTopView;
    private SlidMenu mSlidMenu;
    private TopMenuList topMenuList;
    private RightMenuListView childMenu;
    private TextView focusTextView;
    private ResultListView mResultListView;
    private IFilterWindow mFilterPopUp;
    private TextView mChooseFilter;
    private IBannerPresenter bannerPresenter;
    private String sensorToken;
    /**
     * Set true only in onChange and reset to false on every top-menu or child-menu click;
     * dismissPopWindow and the filter focus callback read it to decide focus and whether to reset
     * conditions.
     */
    private boolean isTabChanged = false; //用于判断筛选浮层是否改变筛选条件
    private String currentCateType;
    private RelativeLayout mBannerContainer;
    private RelativeLayout mRightResultContainer;
    private BannerView mBannerView;
    private List<Integer> mBannerData = new ArrayList<>();
    private CategoryNode mItem;
    private CategoryNode childItem;
    private ProgressBar mLoadingProgress;
    /**
     * Starts as the intent's cateLv1 and is replaced by the id of each clicked top-menu item;
     * setBannerData matches banner entries against it.
     */
    private String mCateLv1;
    /**
     * The intent's cateLv2; it only steers which child is preselected and what the first child
     * click applies.
     */
    private String mCateLv2;
    /**
     * Search condition string waiting to be applied; the child-menu handler pushes it to the
     * pop-up and then empties it, so it is used at most once per click.
     */
    private String mSearchCondition;
    private View lastFocusView;
    private String mSecondId;
    /**
     * True when the intent params hold exactly cateLv1 then cateLv2. It lets the top-menu handler
     * push the default child even when the child menu has focus, and it skips the JSON merge on
     * the first child click. It is cleared after any type "4" child click.
     */
    private boolean isOnlyCateLv;
    private String params;
    /**
     * Index of the selected child node, -1 until a menu click picks one; the banner is only shown
     * while this is 0.
     */
    private int childPosition = -1;
    /**
     * True when the banner list holds an entry for the current mCateLv1; the child-menu handler
     * uses it to show the banner at position 0.
     */
    private boolean isShowBanner;
    /**
     * Last banner list from the presenter, kept so later menu clicks can re-run setBannerData
     * against the new category.
     */
    private List<BannerInfo.DataBean> bannerInfo;

    @Override
    protected String[] getNeedPlugins() {
        return new String[0];
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Only ACTION_DOWN events are routed here. Returning true consumes the key, so the framework's
     * own focus search never runs for it. The custom moves bridge focus between the top view,
     * banner, child menu, top menu and results wherever no neighbour would otherwise be found.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the results leaves the grid only when no item lies above
                    // (hasNextFocus false). It goes to the visible, unfocused banner first,
                    // otherwise to the top view.
                    if (mResultListView != null && mResultListView.hasFocus()) {
                        boolean hasFocus = mResultListView.hasNextFocus(View.FOCUS_UP);
                        if (!hasFocus && mBannerContainer != null && !mBannerContainer.hasFocus() && mBannerContainer.getVisibility() == View.VISIBLE) {
                            mBannerContainer.requestFocus();
                            return true;
                        } else if (!hasFocus && mFilterTopView != null && !mFilterTopView.hasFocus()) {
                            mFilterTopView.requestFocus();
                            return true;
                        }
                    } else if (childMenu != null && childMenu.hasFocus()) {
                        boolean hasFocus = childMenu.hasNextFocus(View.FOCUS_UP);
                        if (!hasFocus && mFilterTopView != null && !mFilterTopView.hasFocus()) {
                            mFilterTopView.requestFocus();
                            return true;
                        }
                    } else {
                        if (topMenuList != null && topMenuList.hasFocus()) {
                            boolean hasFocus = topMenuList.hasNextFocus(View.FOCUS_UP);
                            if (!hasFocus && mFilterTopView != null && !mFilterTopView.hasFocus()) {
                                mFilterTopView.requestFocus();
                                return true;
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the top view prefers a visible banner. Otherwise it tries the
                    // results' default focus and falls back to the child menu if that fails. The
                    // key is consumed in every case.
                    if (mFilterTopView != null && mFilterTopView.hasFocus()) {
                        boolean hasFocus = false;
                        if (mBannerContainer != null && mBannerContainer.getVisibility() == View.VISIBLE) {
                            mBannerContainer.requestFocus();
                            return true;
                        }
                        if (mResultListView != null && mResultListView.canRequestFocus()) {
                            hasFocus = mResultListView.requestDefaultFocus();
                        }
                        if (!hasFocus && childMenu != null && childMenu.canRequestFocus()) {
                            childMenu.requestDefaultFocus();
                        }
                        return true;
                    } else if (mBannerContainer != null && mBannerContainer.hasFocus() && mBannerContainer.getVisibility() == View.VISIBLE) {
                        mResultListView.requestDefaultFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // While topMenuList.getMIsUpdate() returns false, every left press is consumed
                    // with no focus move.
                    if (!topMenuList.getMIsUpdate()) {
                        return true;
                    }
                    if (childMenu != null && childMenu.hasFocus()) {
                        topMenuList.requestDefaultFocus();
                        return true;
                    }
                    // Left leaves the results for the child menu only when FocusFinder finds no
                    // view left of the focused item, which means the focus sits on the grid's left
                    // edge.
                    if (mResultListView != null && mResultListView.hasFocus()
                            && FocusFinder.getInstance().findNextFocus(mResultListView, mResultListView.findFocus(), View.FOCUS_LEFT) == null
                            && childMenu != null) {
                        childMenu.requestDefaultFocus();
                        return true;
                    }
                    // Left from the banner goes to the child menu; the key is consumed even if the
                    // child menu is absent.
                    if (mBannerContainer != null && mBannerContainer.hasFocus()) {
                        if (childMenu != null)
                            childMenu.requestDefaultFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right moves top menu to child menu, then child menu to the banner if it is
                    // visible, otherwise to the results. From the banner the event is handed to
                    // the BannerView itself and consumed.
                    if (topMenuList != null && topMenuList.hasFocus()) {
                        childMenu.requestDefaultFocus();
                        return true;
                    }
                    if (childMenu != null && childMenu.hasFocus()) {
                        if (mBannerContainer != null && mBannerContainer.getVisibility() == View.VISIBLE) {
                            mBannerContainer.requestFocus();
                        } else {
                            mResultListView.requestDefaultFocus();
                        }
                        return true;
                    }
                    if (mBannerContainer != null && mBannerContainer.hasFocus()) {
                        mBannerView.dispatchKeyEvent(event);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Back closes an open pop-up instead of reaching the superclass, so the
                    // activity stays open.
                    if (mFilterPopUp != null && mFilterPopUp.isShowing()) {
                        dismissPopWindow();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    // Menu toggles the pop-up. When it is closed and the top menu is not focused,
                    // the child menu takes focus and list state before the pop-up shows. The key
                    // is not consumed here and still reaches the superclass.
                    if (mFilterPopUp != null && mFilterPopUp.isShowing()) {
                        dismissPopWindow();
                    } else {
                        if (!topMenuList.hasFocus()) {
                            childMenu.setFocus();
                            childMenu.setListState(true);
                            if (mFilterPopUp != null) {
                                mFilterPopUp.show(this);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Center and Enter on the banner are consumed only when the BannerView reports
                    // that it handled them.
                    if (mBannerContainer != null && mBannerContainer.hasFocus()) {
                        boolean hasFocus = mBannerView.dispatchKeyEvent(event);
                        if (hasFocus) {
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Keys not consumed above still pass the superclass's interruptBackPress check before the
        // default dispatch.
        if (interruptBackPress(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * After closing the pop-up, focus goes to the child menu's filter button if conditions
     * changed. Otherwise it returns to the view the child menu remembers, and list state is set
     * false unless that view is an ImageView.
     */
    private void dismissPopWindow() {
        if (mFilterPopUp != null) {
            mFilterPopUp.dismiss();
        }
        if (isTabChanged) {
            if (childMenu != null)
                childMenu.requestFilterBtnFocus();
        } else {
            lastFocusView = childMenu.getLastFocusView();
            if (lastFocusView != null) {
                lastFocusView.requestFocus();
                if (!(lastFocusView instanceof ImageView)) {
                    childMenu.setListState(false);
                }
            }
        }
    }

    /**
     * The instrumentation begin and end calls bracket the whole resume. The analytics target, when
     * present, gets a public "playSource" value and a "filter" event on every resume.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        ISensorTarget sdk = SensorDataSdk.getSensorTarget(this);
        if (sdk != null) {
            sdk.setPubValue(new SensorDataSdk.PubData("playSource", "筛选"));
            sdk.trackEvent("filter");
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The steps run in a fixed order. Views are looked up first, because initLoadingView needs
     * mRightResultContainer and initBannerData can call back into banner views. The pop-up exists
     * before the menu listeners that use it. The intent parameter is parsed before the menus
     * receive their focus ids.
     */
    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_filter);

        WindowUtil.keepWindowFocus(this);

        ViewGroup v = findViewById(android.R.id.content);
        // The first child of the content frame is the root inflated from activity_filter.
        parent = v.getChildAt(0);
        mSlidMenu = findViewById(R.id.slidmenu);
        mFilterTopView = findViewById(R.id.filter_top_view);
        mFilterTopView.setSearchWay("列表筛选页");

        topMenuList = findViewById(R.id.top_menu_list);
        focusTextView = findViewById(R.id.focus_textView);
        mResultListView = findViewById(R.id.result_list);
        mChooseFilter = findViewById(R.id.tv_choose_filter);
        mBannerContainer = findViewById(R.id.fl_banner_container);
        mRightResultContainer = findViewById(R.id.rl_right_container);
        initLoadingView();
        initBannerData();
        mResultListView.setOnFilterResultListener(this);

        // The pop-up is built with the application context and given this activity as its
        // listener, which is how onChange and isCanUse get called.
        mFilterPopUp = new FilterFragment(getApplicationContext());
        mFilterPopUp.setListener(this);
        params = getIntent().getStringExtra("content_child_uuid");
        childMenu = findViewById(R.id.child_menu_list);
        FocusBean focusBean = null;
        // The intent extra is a JSON string. For example {"cateLv1":"a","cateLv2":"b"} gives
        // mCateLv1 "a", mCateLv2 "b" and isOnlyCateLv true.
        if (!TextUtils.isEmpty(params)) {
            Log.e(TAG, "onCreateComplete: params = " + params);
            focusBean = GsonUtil.fromjson(params, FocusBean.class);
            if (focusBean != null) {
                mCateLv1 = focusBean.getCateLv1();
                mCateLv2 = focusBean.getCateLv2();
                isOnlyCateLv = checkParams(params, focusBean);
                Log.e(TAG, "onCreateComplete: isOnlyCateLv = " + isOnlyCateLv);
            }
        }

        // Hands the intent's cateLv1, or an empty string, to the top menu as the item to focus.
        topMenuList.setFocusId(focusBean != null ? focusBean.getCateLv1() : "");
        // A first-level switch drops the banner view, clears the pop-up's stored conditions and
        // resets isTabChanged. It then picks a default child node and tells the result list what
        // to load.
        topMenuList.setMenuListener(new MenuItemClickListener<CategoryNode>() {
            @Override
            public void onItemClick(CategoryNode item, int position) {
                Log.d(TAG, "onItemClick: " + item.toString());
                childMenu.clearFilterBtnFocus();
                mCateLv1 = item.getId();
                removeBannerView();
                if (mFilterPopUp != null)//如果切换了一级菜单，清除二级条件
                    mFilterPopUp.clearMap();
                mItem = item;
                TencentLog.get().listLoadFinished("list", item.getTitle(), item.getTitle());
                isTabChanged = false;
                List<CategoryNode> childs = item.getChild();
                CategoryNode node = null;
                // A null child list skips all result-list updates and the child menu rebuild; only
                // the banner check below still runs.
                if (childs != null) {
                    boolean isSubTree = true;
                    currentCateType = item.getCateType();
                    // Type "4" children carry search conditions. The intent's cateLv2 is honoured
                    // only while no condition is pending. Example: child ids [x, y, z] with
                    // mCateLv2 "y" give node y and childPosition 1; mCateLv2 "q" matches nothing
                    // and falls back to x and 0.
                    if (TextUtils.equals("4", currentCateType)) {
                        if (childs.size() > 0) {
                            if (!TextUtils.isEmpty(mCateLv2) && TextUtils.isEmpty(mSearchCondition)) {
                                for (int i = 0; i < childs.size(); i++) {
                                    if (TextUtils.equals(mCateLv2, childs.get(i).getId())) {
                                        node = childs.get(i);
                                        childPosition = i;
                                        break;
                                    }
                                }

                                if (node == null) {
                                    node = childs.get(0);
                                    childPosition = 0;
                                }
                            } else {
                                node = childs.get(0);
                                childPosition = 0;
                            }
                        } else {
                            node = item;
                            isSubTree = false;
                        }
                        mResultListView.setFirstCategoryId("");
                        setChooseFilterVisible(View.GONE);
                        if (!isSubTree) { // node节点是实际的子节点，没有二级菜单
                            mSearchCondition = node.getSearchCondition();
                            mResultListView.setCategoryId("", node.getSearchCondition());
                        } else {
                            // The default child's query is pushed only when the child menu is not
                            // already focused, or when the intent held only cateLv1 and cateLv2.
                            if (!childMenu.hasFocus() || isOnlyCateLv) {
                                if (TextUtils.equals("4", node.getCateType())) {
                                    mSearchCondition = node.getSearchCondition();
                                    mResultListView.setCategoryId("", node.getSearchCondition());
                                } else {
                                    mSecondId = node.getId();
                                    mResultListView.setCategoryId(node.getId(), "");
                                }
                            }

                        }

                    } else {
                        // Type "0" honours cateLv2 only while mSecondId is empty and records the
                        // first-level id. Unlike type "4", it pushes the default child's query no
                        // matter where focus is. Other types change no result-list state here.
                        if (TextUtils.equals("0", currentCateType)) {
                            if (childs.size() > 0) {
                                if (!TextUtils.isEmpty(mCateLv2) && TextUtils.isEmpty(mSecondId)) {
                                    for (int i = 0; i < childs.size(); i++) {
                                        if (TextUtils.equals(mCateLv2, childs.get(i).getId())) {
                                            node = childs.get(i);
                                            childPosition = i;
                                            break;
                                        }
                                    }

                                    if (node == null) {
                                        node = childs.get(0);
                                        childPosition = 0;
                                    }
                                } else {
                                    node = childs.get(0);
                                    childPosition = 0;
                                }
                            } else {
                                node = item;
                                isSubTree = false;
                            }

                            mResultListView.setFirstCategoryId(item.getId());
                            setChooseFilterVisible(View.GONE);
                            if (!isSubTree) {
                                mSecondId = node.getId();
                                mResultListView.setCategoryId(mSecondId, "");
                            } else {
                                if (TextUtils.equals("4", node.getCateType())) {
                                    mSearchCondition = node.getSearchCondition();
                                    mResultListView.setCategoryId("", node.getSearchCondition());
                                } else {
                                    mSecondId = node.getId();
                                    mResultListView.setCategoryId(node.getId(), "");
                                }
                            }
                        }
                    }

                    // The child menu is rebuilt for the clicked item, and the pop-up receives the
                    // category id along with any pending condition.
                    childMenu.setData(item, item.getTitle());
                    if (mFilterPopUp != null) {
                        mFilterPopUp.setCategoryId(item.getId(), mSearchCondition);
                    }
                }

                // Re-checks the cached banner list against the new mCateLv1 so the banner follows
                // the selected category.
                if (bannerInfo != null) {
                    setBannerData(bannerInfo);
                }
            }
        });

        childMenu.setFilterCallback(new RightMenuListView.OnFilterCallback() {
            @Override
            public void onFilterFocusChange(boolean f, String id) {
                // When focus leaves the pop-up after a change, the id "0" case resets the result
                // list condition and sends the child menu back to its first position.
                if (!f) {
                    if (TextUtils.equals("0", id) && isTabChanged) { //筛选浮层获取不到焦点并且条件切换过才清除条件
                        mResultListView.resetSearchCondition();
                        childMenu.setFirstPosition();
                    }
                }
            }

            @Override
            public void onFilterClick() {
                // Records whatever view holds focus just before the pop-up opens.
                focusView = FilterActivity.this.getWindow().getDecorView().findFocus();
                if (mFilterPopUp != null) {
                    mFilterPopUp.show(FilterActivity.this);
                }
            }
        });

        // Each child click starts from a clean state. It resets the result list and pop-up
        // conditions, clears the filter button focus and hides the chosen-filter label. The banner
        // shows only at position 0 when the current category has one.
        childMenu.setMenuListener(new MenuItemClickListener<CategoryNode>() {
            @Override
            public void onItemClick(CategoryNode item, int position) {
                childPosition = position;
                mResultListView.resetSearchCondition();
                childMenu.clearFilterBtnFocus();
                if (mFilterPopUp != null) {
                    mFilterPopUp.reset();
                }

                if (position == 0 && isShowBanner) {
                    if (bannerInfo != null)
                        setBannerData(bannerInfo);
                    setBannerVisibleOrGone(View.VISIBLE);
                } else {
                    setBannerVisibleOrGone(View.GONE);
                }
                setChooseFilterVisible(View.GONE);
                Log.d(TAG, "onItemClick: current childMenu position == " + position);
                childItem = item;
                TencentLog.get().listLoadFinished("list", item.getTitle(), item.getTitle());
                isTabChanged = false; //二级菜单条件也需要判断条件是否发生变化，切换菜单清除条件
                currentCateType = item.getCateType();
                if (TextUtils.equals("4", item.getCateType())) {
                    // On the first type "4" click carrying an intent cateLv2, the intent JSON is
                    // merged with the child's condition unless isOnlyCateLv is set. Child keys
                    // overwrite intent keys. Example: {"cateLv1":"a","cateLv2":"b"} plus
                    // {"area":"x"} gives all three keys. A parse failure is only logged, and
                    // mSearchCondition keeps its previous value.
                    if (isFirst && !TextUtils.isEmpty(mCateLv2)) {
                        try {
                            Log.e(TAG, "onItemClick: mSearchCondition = " + mSearchCondition);
                            Log.e(TAG, "onItemClick: params = " + params);
                            if (!isOnlyCateLv) {
                                JSONObject json = new JSONObject(params);
                                JSONObject itemJson = new JSONObject(item.getSearchCondition());
                                Log.e(TAG, "onItemClick: itemSearchCondition = " + NBSJSONObjectInstrumentation.toString(itemJson));
                                mSearchCondition = mergeJSONObj(json, itemJson);
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, e.getMessage());
                            e.printStackTrace();
                        }
                        Log.e(TAG, "mSearchCondition: " + mSearchCondition);
                        mResultListView.setCategoryId("", mSearchCondition);
                        isFirst = false;
                    } else {
                        mResultListView.setCategoryId("", item.getSearchCondition());
                    }
                    isOnlyCateLv = false;
                } else {
                    // The first non-"4" click with an intent cateLv2 loads mSecondId, which was
                    // chosen in the top-menu handler, rather than the clicked item's id.
                    if (isFirst && !TextUtils.isEmpty(mCateLv2)) { //处理针对二级菜单存在
                        mResultListView.setCategoryId(mSecondId, "");
                        isFirst = false;
                    } else {
                        mResultListView.setCategoryId(item.getId(), "");
                    }
                }
                // Clears the adapter's static label builder before the condition is re-applied.
                // Fifty milliseconds later on the main looper the builder is read back, and if it
                // holds text, the label shows it after the prefix.
                FilterListAdapter.resetBuilder();
                if (!TextUtils.isEmpty(mSearchCondition)) {
                    if (mFilterPopUp != null)
                        mFilterPopUp.updateCondition(mSearchCondition);
                    MainLooper.get().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String filterName = FilterListAdapter.getStringBuilder();
                            if (!TextUtils.isEmpty(filterName)) {
                                setChooseFilterVisible(View.VISIBLE);
                                mChooseFilter.setText("已选：");
                                mChooseFilter.append(filterName);
                            }
                        }
                    }, 50);
                    // Emptied so the pending condition is applied once; later clicks take the else
                    // branch and use the item's own condition.
                    mSearchCondition = "";
                } else {
                    if (mFilterPopUp != null)
                        mFilterPopUp.updateCondition(item.getSearchCondition());
                }
            }
        });

        childMenu.setFocusId(focusBean != null ? focusBean.getCateLv2() : "");

    }

    /**
     * Copies every key of the second object into the first, overwriting duplicates, and returns
     * the first's JSON text. Values go through getString, so a number such as 5 is stored as the
     * string "5". A null first object returns the second unchanged.
     */
    private String mergeJSONObj(JSONObject jsonObject1, JSONObject jsonObject2) throws JSONException {
        if (jsonObject1 == null) {
            jsonObject1 = jsonObject2;
        } else {
            if (jsonObject2 != null) {
                Iterator<String> it = jsonObject2.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    jsonObject1.put(key, jsonObject2.getString(key));
                }
            }
        }
        return jsonObject1.toString();
    }

    /**
     * Keys of the intent parameter in parse order, filled by checkParams and joined by
     * getFilterKeyString.
     */
    private List<String> filterListMaps = new ArrayList<>();

    /**
     * Collects every non-empty key of the params JSON. {"cateLv1":..,"cateLv2":..} gives true.
     * Reversed order, a single key or three keys give false. Malformed JSON is logged and also
     * gives false.
     */
    private boolean checkParams(String params, FocusBean bean) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                value = splitValue(value);
                if (!TextUtils.isEmpty(key)) {
                    filterListMaps.add(key);
                }
                Log.e(TAG, "Text: key =" + key + " ,value = " + value);
            }
            if (filterListMaps.size() <= 0) {
                return false;
            }
            boolean hasCateLv1 = false;
            boolean hasCateLv2 = false;
            if (filterListMaps != null && filterListMaps.size() >= 2) {
                hasCateLv1 = TextUtils.equals(filterListMaps.get(0), "cateLv1");
                hasCateLv2 = TextUtils.equals(filterListMaps.get(1), "cateLv2");
            }

            // only true when the params hold exactly cateLv1 followed by cateLv2
            if (filterListMaps != null && filterListMaps.size() == 2) {
                if (hasCateLv1 && hasCateLv2) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Joins the collected keys with a middle dot, so ["cateLv1","cateLv2"] becomes
     * "cateLv1·cateLv2"; with no keys it returns "".
     */
    public String getFilterKeyString() {
        if (filterListMaps != null && filterListMaps.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String value : filterListMaps) {
                if (builder.length()>0){
                    builder.append("·");
                }
                builder.append(value);
            }
            return builder.toString();
        }
        return "";

    }

    /**
     * Returns the text before the first "|": "a|b" gives "a" and "abc" gives "abc". A value made
     * only of "|" characters splits to an empty array and yields null.
     */
    private String splitValue(String value) {
        String[] sourceStrArray = value.split("\\|");
        if (sourceStrArray.length > 0) {
            return sourceStrArray[0];
        }
        return null;
    }

    private void setBannerVisibleOrGone(int visibility) {
        if (mBannerContainer != null)
            mBannerContainer.setVisibility(visibility);
    }


    /**
     * Destroys the current banner and drops the reference, so the next matching setBannerData call
     * builds a fresh BannerView.
     */
    private void removeBannerView() {
        if (mBannerView != null) {
            mBannerView.destory();
            mBannerView = null;
        }
    }

    /**
     * Releases the pop-up, the presenter and the banner, then clears the image loader's memory
     * cache for this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFilterPopUp != null) {
            mFilterPopUp.destroy();
        }
        mFilterPopUp = null;
        if (bannerPresenter != null) {
            bannerPresenter.destroy();
            bannerPresenter = null;
        }
        removeBannerView();
        ImageLoader.clearMemory(this);
    }

    /**
     * Each pop-up change hides the banner, moves focus to the filter button and marks
     * isTabChanged. The key "classTypes" is renamed to videoClass before the result list sees it.
     * The chosen-filter label then mirrors the result list's key string, hidden when that string
     * is empty.
     */
    @Override
    public void onChange(String key, String value, String name, int type) {
        Log.d("zsyData", "onChange: key = " + key + " value = " + value + " title = " + name + " index = " + type);
        setBannerVisibleOrGone(View.GONE);
        childMenu.setFilterBtnFocus();
        isTabChanged = true; //筛选浮层条件有变化
        if (mResultListView != null) {
            if ("classTypes".equals(key)) {
                key = VIDEO_CLASS;
            }
            mResultListView.updateCondition(key, value, name);
            if (TextUtils.isEmpty(mResultListView.getFilterKeyString())) {
                setChooseFilterVisible(View.GONE);
            } else {
                setChooseFilterVisible(View.VISIBLE);
                mChooseFilter.setText("已选：");
                mChooseFilter.append(mResultListView.getFilterKeyString());
            }
        }
    }

    @Override
    public void isCanUse(boolean canUse) {
        Log.e(TAG, "isCanUse: " + canUse);
        if (!canUse) {
            dismissPopWindow();
        }
    }


    private void setChooseFilterVisible(int visible) {
        if (mChooseFilter != null)
            mChooseFilter.setVisibility(visible);
    }

    /**
     * Reports the clicked result along with the current top and child nodes; both stay null until
     * the matching menu has been clicked.
     */
    @Override
    public void onFilterResultClick(SubContent item) {
        SensorsFilterUtils.filterResult(this, item, mItem, childItem);

    }

    /**
     * The banner URL comes from the boot configuration key "listBanner". When it is empty no
     * request is made, and bannerInfo stays null.
     */
    private void initBannerData() {
        String bannerUrl = BootGuide.getBaseUrl("listBanner");
        Log.d(TAG, "initBannerData: result =  " + bannerUrl);
        if (bannerPresenter == null) {
            bannerPresenter = new BannerPresenterImp(this);
        }
        if (!TextUtils.isEmpty(bannerUrl))
            bannerPresenter.requestBannerData(bannerUrl);
    }

    /**
     * Caches even an empty list; null or empty hides the banner container.
     */
    @Override
    public void onBannerResult(List<BannerInfo.DataBean> info) {
        bannerInfo = info;
        if (info != null && info.size() > 0) {
            LogUtils.d(TAG, "onBannerResult: info =  " + info.toString());
            setBannerData(info);
        } else {
            setBannerVisibleOrGone(View.GONE);
        }
    }

    /**
     * Scans for the first entry whose categoryID equals mCateLv1. Earlier non-matching entries
     * hide the banner and clear isShowBanner. The match sets isShowBanner and, only at
     * childPosition 0, shows the container and builds and starts a BannerView if none exists.
     * Example: entries [X, A] with mCateLv1 "A" hide the banner, then show A's programs. With no
     * match the banner ends hidden; an empty list changes nothing.
     */
    public void setBannerData(List<BannerInfo.DataBean> info) {
        for (BannerInfo.DataBean bean : info) {
            LogUtils.d(TAG, "onBannerResult: " + bean.getCategoryID() + " , mCateLv1 = " + mCateLv1);
            if (!TextUtils.equals(bean.getCategoryID(), mCateLv1)) {
                isShowBanner = false;
                setBannerVisibleOrGone(View.GONE);
                continue;
            }
            isShowBanner = true;
            if (childPosition == 0) {
                setBannerVisibleOrGone(View.VISIBLE);
                if (mBannerView == null) {
                    List programs = bean.getPrograms();
                    Log.d(TAG, "setBannerData: " + programs);
                    mBannerView = new BannerView(this, mBannerContainer, programs);
                    mBannerView.startAuto();
                }
            }
            break;
        }

    }

    /**
     * Builds a square spinner sized from width_118px, centred in the right result container;
     * onLoadingViewVisibleOrGone toggles it later.
     */
    private void initLoadingView() {
        mLoadingProgress = new ProgressBar(this);
        mLoadingProgress.setBackgroundResource(R.drawable.loading_background);
        mLoadingProgress.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.filter_progress_drawable));
        int size = getResources().getDimensionPixelSize(R.dimen.width_118px);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mLoadingProgress.setLayoutParams(params);
        mRightResultContainer.addView(mLoadingProgress, params);
    }

    @Override
    public void onLoadingViewVisibleOrGone(int visibleOrGone) {
        mLoadingProgress.setVisibility(visibleOrGone);
    }

    /**
     * Trace handle kept by the instrumentation hooks that wrap the lifecycle methods below.
     */
    public NBSTraceUnit _nbs_trace;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
