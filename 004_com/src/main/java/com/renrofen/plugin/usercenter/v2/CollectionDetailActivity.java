/*
 * Hosts a user-center screen with a sidebar of four radio buttons (watch history, collection,
 * subscriptions, follows) that swaps the fragment in the content container, plus header tabs that
 * appear only for history. Focus on a sidebar button drives the screen: onFocusChange sets the
 * title and header tabs, records focusedView and, when the focus is new, shows the mapped fragment
 * and reports a page exposure. dispatchKeyEvent routes D-pad keys between the sidebar, the
 * inherited tab group and the visible fragment's two lists, falls back to focusedView at edges,
 * and hands keys to a fragment that is deleting. initViews must fill the lookup maps before its
 * first requestFocus, because that focus event reads them.
 */
package com.renrofen.plugin.usercenter.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.logging.Logger;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.utils.ToastUtil;
import com.renrofen.user.v2.BaseDetailSubFragment;
import com.renrofen.user.v2.sub.CollectionProgramSetFragment;
import com.renrofen.plugin.usercenter.v2.sub.FollowRecordFragment;
import com.renrofen.plugin.usercenter.v2.sub.HistoryFragment;
import com.renrofen.plugin.usercenter.v2.sub.HistoryPGFragment;
import com.renrofen.user.v2.sub.SubscribeFragment;
import com.renrofen.plugin.usercenter.v2.sub.base.AbstractHistoryFragment;
import com.renrofen.user.v2.sub.view.CollectRecycleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.renrofen.user.R;

/**
 * 我的收藏
 * <p>
 * 观看历史 收藏 订阅 关注
 */
@NBSInstrumented
public class CollectionDetailActivity extends com.renrofen.user.v2.BaseUCDetailActivity<UserCenterPageBean.Bean> implements View.OnFocusChangeListener {

    public NBSTraceUnit traceUnit;
    private static final String LOG_TAG = "user2nd";

    /**
     * These four names serve twice: as the title text set on focus and as the page name sent with
     * the exposure event.
     */
    private static final String HISTORY_PAGE_NAME = "观看历史";
    private static final String COLLECTION_PAGE_NAME = "我的收藏";
    private static final String SUBSCRIBE_PAGE_NAME = "我的订阅";
    private static final String FOLLOW_PAGE_NAME = "我的关注";

    private LinearLayout leftContainer;
    private CollectRecycleView collectRecycleView;
    private RecyclerView contentRecyclerView;
    private RadioButton historyRadio;
    private RadioButton collectRadio;
    private RadioButton subscribeRadio;
    private RadioButton attentionRadio;

    /**
     * Read from the launching intent's "navId" extra in initViews.
     */
    private String navId;

    /**
     * The last sidebar button that gained focus; edge navigation and requestFocusFallback send
     * focus back here.
     */
    private View focusedView;
    private TextView infoTitle;
    /**
     * The fragment class chosen by the sidebar; reportPageExposure reads it, and onTabSelected
     * does not change it.
     */
    private Class currentFragmentClass;

    /**
     * These must stay final with literal values, because onTabSelected uses them as switch case
     * labels, which need compile-time constants.
     */
    private final String programSetTab = "节目集";
    private final String linkedBroadcastTab = "联播";
    private final String allTab = "全部";
    private final String videoTab = "视频";

    /**
     * Header tabs shown for the history button only; with these two entries, "节目集" opens
     * HistoryFragment and "视频" opens HistoryPGFragment.
     */
    private String[] tabNames = {programSetTab, videoTab};

    /**
     * Both maps are keyed by sidebar view id and filled in initViews; onFocusChange ignores any
     * view whose id has no fragment entry here.
     */
    private final Map<Integer, Class<? extends Fragment>> fragmentByFocusId = new HashMap<>();
    private final Map<Integer, String> labelByFocusId = new HashMap<>();

    //焦点变化 新焦点跟老焦点不一样才刷新对应菜单栏
    private boolean isNewFocus(View newFocus) {
        // Returns true when nothing has been focused yet or the view differs from the last one, so
        // refocusing the same button does not reload its fragment.
        return focusedView == null || focusedView != newFocus;
    }

    private boolean isFocused(RecyclerView target) {
        return target != null && target.hasFocus();
    }

    private boolean hasChildren(ViewGroup group) {
        return group != null && group.getChildCount() > 0;
    }

    // 将焦点向上移动到下一个可聚焦视图，如果没有则分发按键事件
    private boolean moveFocusUpOrDispatch(RecyclerView recyclerView, KeyEvent event) {
        // When the list does not hold focus, this returns false so the caller can try the next
        // list.
        if (isFocused(recyclerView)) {
            View nextFocus = FocusFinder.getInstance().findNextFocus(
                    recyclerView, recyclerView.findFocus(), View.FOCUS_UP);
            if (nextFocus != null) {
                nextFocus.requestFocus();
            } else {
                // No view lies above inside the list, so the list gets the raw key and can react
                // to it itself.
                recyclerView.dispatchKeyEvent(event);
            }
            // The key counts as consumed whenever the list held focus, whether or not focus moved.
            return true;
        }
        return false;
    }

    // 将焦点移动到指定方向的下一个视图，如果无法移动则恢复到当前焦点视图
    private boolean moveFocusOrFallback(ViewGroup parent, int direction) {
        View nextFocus = FocusFinder.getInstance().findNextFocus(
                parent, parent.findFocus(), direction);
        // At the edge in this direction, focus jumps back to the last sidebar button; this relies
        // on focusedView having been set by an earlier focus change.
        if (nextFocus == null) {
            focusedView.requestFocus();
            return true;
        }
        return false;
    }

    // 在RecyclerView中移动焦点
    private boolean moveFocusInRecycler(RecyclerView recyclerView, int direction) {
        View nextFocus = FocusFinder.getInstance().findNextFocus(
                recyclerView, recyclerView.findFocus(), direction);
        if (nextFocus != null) {
            nextFocus.requestFocus();
        }
        // Always consumes the key, so at the last item focus stays put instead of leaving the
        // list.
        return true;
    }

    // 在LinearLayout中移动焦点
    private boolean moveFocusInLayout(LinearLayout layout, int direction) {
        View nextFocus = FocusFinder.getInstance().findNextFocus(
                layout, layout.findFocus(), direction);
        if (nextFocus != null) {
            nextFocus.requestFocus();
        }
        // Consumes the key even at the first or last child, keeping focus inside the layout.
        return true;
    }

    // 分发按键事件到子Fragment中处理（如果该Fragment存在且为目标Fragment）
    private boolean dispatchKeyToCollectFragments(KeyEvent event, BaseDetailSubFragment fragment) {
        // Each fragment type gets the key only while it is deleting and the current collect list
        // has items; otherwise the key falls through to normal navigation.
        if (fragment instanceof HistoryFragment) {
            if (hasChildren(collectRecycleView)) {
                AbstractHistoryFragment historyFragment = (HistoryFragment) fragment;
                if (historyFragment.isDeleteInProgress() && historyFragment.dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }

        if (fragment instanceof CollectionProgramSetFragment) {
            if (hasChildren(collectRecycleView)) {
                CollectionProgramSetFragment collectFragment = (CollectionProgramSetFragment) fragment;
                if (collectFragment.isDeleting() && collectFragment.dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }

        if (fragment instanceof SubscribeFragment) {
            if (hasChildren(collectRecycleView)) {
                SubscribeFragment subscribeFragment = (SubscribeFragment) fragment;
                if (subscribeFragment.isDeleting() && subscribeFragment.dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }

        if (fragment instanceof FollowRecordFragment) {
            if (hasChildren(collectRecycleView)) {
                FollowRecordFragment followFragment = (FollowRecordFragment) fragment;
                if (followFragment.isDeleting() && followFragment.dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same delete-mode rule, applied to the video history fragment.
     */
    private boolean dispatchKeyToPgFragment(KeyEvent event, BaseDetailSubFragment fragment) {
        if (fragment instanceof HistoryPGFragment) {
            if (hasChildren(collectRecycleView)) {
                AbstractHistoryFragment historyFragment = (HistoryPGFragment) fragment;
                if (historyFragment.isDeleteInProgress() && historyFragment.dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The list references are refreshed from the visible fragment on every key, because
        // switching fragments replaces them; the cast requires the visible fragment to be a
        // BaseDetailSubFragment.
        BaseDetailSubFragment visibleFragment = (BaseDetailSubFragment) getVisibleFragment();
        if (visibleFragment != null) {
            collectRecycleView = visibleFragment.getCollectRecycleView();
            contentRecyclerView = visibleFragment.getSecondaryRecyclerView();
        }

        // The raw event passes through the configured key mapper, so the switch compares mapped
        // codes rather than event.getKeyCode().
        int index = SystemConfig.getKeyMapperInstance().getKeyCode(event);

        // Only key-down events are routed here; key-up and other actions go straight to the base
        // class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (index) {
                case KeyEvent.KEYCODE_BACK:
                    // 处理返回键按下事件，分发到子Fragment
                    if (dispatchKeyToCollectFragments(event, visibleFragment)) {
                        return true;
                    }
                    if (dispatchKeyToPgFragment(event, visibleFragment)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (leftContainer != null && leftContainer.hasFocus()) {
                        return moveFocusInLayout(leftContainer, View.FOCUS_UP);
                    }
                    // Up on the history button is swallowed, so focus cannot leave the top of the
                    // sidebar.
                    if (historyRadio != null && historyRadio.hasFocus()) {
                        return true;
                    }
                    if (moveFocusUpOrDispatch(collectRecycleView, event)) {
                        return true;
                    }
                    // Up always ends here as consumed, even when neither list holds focus.
                    moveFocusUpOrDispatch(contentRecyclerView, event);
                    return true;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (leftContainer != null && leftContainer.hasFocus()) {
                        return moveFocusInLayout(leftContainer, View.FOCUS_DOWN);
                    }
                    // Down from the header tabs enters the collect list first when it has items
                    // and is visible, then the content list; if neither qualifies, the key is
                    // swallowed so focus does not wander.
                    if (hasChildren(tabGroup) && tabGroup.hasFocus()) {

                        if (contentRecyclerView == null && collectRecycleView == null) {
                            return true;
                        }
                        if (hasChildren(collectRecycleView) && collectRecycleView.getVisibility() == View.VISIBLE) {
                            if (collectRecycleView.requestDefaultFocus()) {
                                return true;
                            }
                        } else if (hasChildren(contentRecyclerView) && contentRecyclerView.getVisibility() == View.VISIBLE){
                            if (contentRecyclerView.requestFocus()) {
                                return true;
                            }
                        } else {
                            return true;
                        }
                    }
                    // Down on the follow button is swallowed, keeping focus inside the sidebar.
                    if (attentionRadio != null && attentionRadio.hasFocus()) {
                        return true;
                    }
                    // 分发按键事件到子Fragment
                    if (dispatchKeyToCollectFragments(event, visibleFragment)) {
                        return true;
                    }
                    // 分发按键事件到子Fragment
                    if (dispatchKeyToPgFragment(event, visibleFragment)) {
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from the first header tab has no target, so moveFocusOrFallback returns
                    // focus to the sidebar button.
                    if (tabGroup != null && tabGroup.hasFocus()) {
                        if (moveFocusOrFallback(tabGroup, View.FOCUS_LEFT)) {
                            return true;
                        }
                    }
                    if (isFocused(collectRecycleView)) {
                        if (moveFocusOrFallback(collectRecycleView, View.FOCUS_LEFT)) {
                            return true;
                        }
                    } else if (isFocused(contentRecyclerView)) {
                        if (moveFocusOrFallback(contentRecyclerView, View.FOCUS_LEFT)) {
                            return true;
                        }
                    }
                    // 分发按键事件到子Fragment
                    if (dispatchKeyToCollectFragments(event, visibleFragment)) {
                        return true;
                    }

                    if (dispatchKeyToPgFragment(event, visibleFragment)) {
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right inside either list only moves between items; at the right edge the key
                    // is still consumed.
                    if (isFocused(collectRecycleView)) {
                        return moveFocusInRecycler(collectRecycleView, View.FOCUS_RIGHT);
                    } else if (isFocused(contentRecyclerView)) {
                        return moveFocusInRecycler(contentRecyclerView, View.FOCUS_RIGHT);
                    } else if (leftContainer != null && leftContainer.hasFocus()) {
                        // From the sidebar, right prefers the content list, the reverse of the
                        // order the down key uses from the tabs.
                        if (hasChildren(contentRecyclerView) && contentRecyclerView.getVisibility() == View.VISIBLE) {
                            contentRecyclerView.requestFocus();
                            return true;
                        }
                        if (hasChildren(collectRecycleView) && collectRecycleView.getVisibility() == View.VISIBLE) {
                            collectRecycleView.requestDefaultFocus();
                            return true;
                        }
                    }
                    // Right across the tabs is always consumed, so it never reaches the base
                    // class.
                    if (tabGroup != null && tabGroup.hasFocus()) {
                        moveFocusInLayout(tabGroup, View.FOCUS_RIGHT);
                        return true;
                    }
                    // 分发按键事件到子Fragment
                    if (dispatchKeyToCollectFragments(event, visibleFragment)) {
                        return true;
                    }
                    if (dispatchKeyToPgFragment(event, visibleFragment)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_F12:
                case KeyEvent.KEYCODE_MENU:
                    // Menu and F12 go to the visible fragment only while its collect list holds
                    // focus; a false return lets the base class handle the key.
                    if (visibleFragment instanceof HistoryFragment) {
                        if (collectRecycleView != null && collectRecycleView.hasFocus()) {
                            if (((HistoryFragment) visibleFragment).dispatchKeyEvent(event)) {
                                return true;
                            }
                        }
                    }
                    if (visibleFragment instanceof HistoryPGFragment) {
                        if (collectRecycleView != null && collectRecycleView.hasFocus()) {
                            if (((HistoryPGFragment) visibleFragment).dispatchKeyEvent(event)) {
                                return true;
                            }
                        }
                    }
                    if (visibleFragment instanceof CollectionProgramSetFragment) {
                        if (collectRecycleView != null && collectRecycleView.hasFocus()) {
                            if (((CollectionProgramSetFragment) visibleFragment).dispatchKeyEvent(event)) {
                                return true;
                            }
                        }
                    }
                    if (visibleFragment instanceof SubscribeFragment) {
                        if (collectRecycleView != null && collectRecycleView.hasFocus()) {
                            if (((SubscribeFragment) visibleFragment).dispatchKeyEvent(event)) {
                                return true;
                            }
                        }
                    }
                    if (visibleFragment instanceof FollowRecordFragment) {
                        if (collectRecycleView != null && collectRecycleView.hasFocus()) {
                            if (((FollowRecordFragment) visibleFragment).dispatchKeyEvent(event)) {
                                return true;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history_detail;
    }

    @Override
    protected String[] getTabNames() {
        return tabNames;
    }

    /**
     * Once the base class finishes loading data, focus is placed again, because loading can leave
     * no view focused.
     */
    @Override
    protected void onDataLoaded() {
        super.onDataLoaded();
        requestFocusFallback();
    }

    @Override
    protected void onTabSelected(String tab, View source) {
        // The tab label picks the fragment; a label with no case leaves this null and shows a
        // toast instead.
        Class targetFragment = null;
        switch (tab) {

            case allTab:
                targetFragment = CollectionProgramSetFragment.class;
                break;

            //节目集和联播跳转为一个fragment
            case linkedBroadcastTab:
            case programSetTab:
                targetFragment = HistoryFragment.class;
                break;

            case videoTab:
                targetFragment = HistoryPGFragment.class;
                break;
        }
        if (targetFragment != null) {
            showFragment(targetFragment, R.id.content_container);
        } else {
            ToastUtil.makeText(this, "NotSupported!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected boolean requestFocusFallback() {
        boolean hasFocus = super.requestFocusFallback();
        // When the base class cannot place focus, the last sidebar button gets it back, and the
        // result reports success.
        if (!hasFocus && focusedView != null) {
            focusedView.requestFocus();
            hasFocus = true;
        }
        return hasFocus;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        int id = v.getId();
        // Only the four sidebar ids have entries, so focus changes on any other view are ignored
        // here.
        if (fragmentByFocusId.get(id) != null) {
            if (hasFocus) {
                if (v instanceof RadioButton) ((RadioButton) v).setChecked(true);
                infoTitle.setText(labelByFocusId.get(id));

                // History shows the header tabs, but only when focus arrives from another view, so
                // repeated focus does not rebuild them; every other button clears the tabs with an
                // empty array.
                if (id == R.id.rl_history_left) {
                    if (focusedView != v) setHeaderTabs(tabNames);

                } else {
                    setHeaderTabs(new String[0]);
                }
                // Example: focus moves from the history button to the collection button; the id
                // maps to CollectionProgramSetFragment, the title becomes "我的收藏", the tabs are
                // cleared, and because the view differs from focusedView the exposure is reported
                // and the fragment shown.
                if (isNewFocus(v)) { //前后两次不一样才刷新对应的菜单栏
                    currentFragmentClass = fragmentByFocusId.get(id);
                    reportPageExposure();
                    showFragment(currentFragmentClass, R.id.content_container);
                }

                // Updated after the comparison above, so isNewFocus compared against the previous
                // button.
                focusedView = v;
            }
        }
    }

    /**
     * 页面曝光埋点
     */
    private void reportPageExposure() {
        // Maps the class to a page name by canonical name; HistoryPGFragment and any unlisted
        // class return without tracking.
        if (currentFragmentClass == null) return;

        String fragmentName = currentFragmentClass.getCanonicalName();

        String pageName;
        if (TextUtils.equals(fragmentName, HistoryFragment.class.getCanonicalName())) {
            pageName = HISTORY_PAGE_NAME;
        } else if (TextUtils.equals(fragmentName, CollectionProgramSetFragment.class.getCanonicalName())) {
            pageName = COLLECTION_PAGE_NAME;
        } else if (TextUtils.equals(fragmentName, SubscribeFragment.class.getCanonicalName())) {
            pageName = SUBSCRIBE_PAGE_NAME;
        } else if (TextUtils.equals(fragmentName, FollowRecordFragment.class.getCanonicalName())) {
            pageName = FOLLOW_PAGE_NAME;
        } else {
            return;
        }

        // The exposure is sent only when the analytics SDK returns a target for this activity.
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
        if (sensorTarget != null) {
            sensorTarget.putValue("pagename", pageName);
            sensorTarget.trackEvent("pageExposure");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The instrumentation begin and end calls bracket super.onResume so the measured time
        // includes it; the exposure for the current sidebar page is sent again on every resume.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        reportPageExposure();
        Logger.e(LOG_TAG, "---onResume");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void initViews() {
        infoTitle = (TextView) findViewById(R.id.info_title);
        leftContainer = (LinearLayout) findViewById(R.id.left_container);

        historyRadio = (RadioButton) findViewById(R.id.rl_history_left);
        collectRadio = (RadioButton) findViewById(R.id.rl_collect_left);
        subscribeRadio = (RadioButton) findViewById(R.id.rl_subscribe_left);
        attentionRadio = (RadioButton) findViewById(R.id.rl_attention_left);

        // Listeners are attached before the initial requestFocus below, so that first focus
        // already runs onFocusChange.
        historyRadio.setOnFocusChangeListener(this);
        collectRadio.setOnFocusChangeListener(this);
        subscribeRadio.setOnFocusChangeListener(this);
        attentionRadio.setOnFocusChangeListener(this);

        fragmentByFocusId.put(R.id.rl_history_left, HistoryFragment.class);
        fragmentByFocusId.put(R.id.rl_collect_left, CollectionProgramSetFragment.class);
        fragmentByFocusId.put(R.id.rl_subscribe_left, SubscribeFragment.class);
        fragmentByFocusId.put(R.id.rl_attention_left, FollowRecordFragment.class);

        labelByFocusId.put(R.id.rl_history_left, HISTORY_PAGE_NAME);
        labelByFocusId.put(R.id.rl_collect_left, COLLECTION_PAGE_NAME);
        labelByFocusId.put(R.id.rl_subscribe_left, SUBSCRIBE_PAGE_NAME);
        labelByFocusId.put(R.id.rl_attention_left, FOLLOW_PAGE_NAME);

        // The "action_type" extra picks the starting sidebar button; a missing or unknown value
        // falls back to history.
        String actionType = getIntent().getStringExtra("action_type");
        if (TextUtils.equals(actionType, "OPEN_HISTORY")) {
            historyRadio.requestFocus();
        } else if (TextUtils.equals(actionType, "OPEN_COLLECTION")) {
            collectRadio.requestFocus();
        } else if (TextUtils.equals(actionType, "OPEN_SUBSCRIBE")) {
            subscribeRadio.requestFocus();
        } else if (TextUtils.equals(actionType, "OPEN_FOCUS")) {
            attentionRadio.requestFocus();
        } else {//默认显示观看历史
            historyRadio.requestFocus();
        }

        navId = getIntent().getStringExtra("navId");
    }

    /**
     * 获取当前显示的fragment
     */
    public Fragment getVisibleFragment() {
        // Returns the first visible fragment in the manager's list order, or null when none is
        // visible.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public void onStateReset() {

    }

    @Override
    protected int getListMode() {
        return 1;
    }

    @Override
    protected String getEmptyMessage() {
        return "您还没有收藏任何内容哦~";
    }

    @Override
    protected String getPageTitle() {
        return "我的收藏";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end mark follows it, so the trace
        // spans the base setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int n, KeyEvent keyEvent) {
        return super.onKeyDown(n, keyEvent);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told before the base start and stop calls run; the restart and
        // start end marks follow their super calls.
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
