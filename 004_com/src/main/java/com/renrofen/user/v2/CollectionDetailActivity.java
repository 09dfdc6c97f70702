/*
 * Runs the user center detail screen for remote-control navigation. A left column of six radio
 * buttons (history, collection, subscription, follows, reservations, chasing) maps through
 * fragmentByTabId and titleByTabId to a sub-fragment and a header title; the fragment is shown in
 * content_container when its button gains focus. initViews builds those maps, opens the button
 * named by the action_type extra, and queues one idle task that either starts login or places
 * focus. dispatchKeyEvent reloads the cached list views from the visible sub-fragment on each key,
 * then routes D-pad, menu, back and enter keys between the left panel, the header tabs and the
 * lists, letting a fragment in delete mode take keys first. updatePageInfo records the analytics
 * page id and name and fires a page exposure event after each button switch and on every resume.
 */
package com.renrofen.user.v2;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.log.Logger2;
import com.renrofen.sensor.PageProperty;
import com.renrofen.sensor.SensorExtKt;
import com.renrofen.sensor.events.PageExposureEvent;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.user.R;
import com.renrofen.user.UserService;
import com.renrofen.user.v2.sub.CollectionProgramSetFragment;
import com.renrofen.user.v2.sub.FollowRecordFragment;
import com.renrofen.user.v2.sub.HistoryFragment;
import com.renrofen.user.v2.sub.HistoryPGFragment;
import com.renrofen.user.v2.sub.SubscribeFragment;
import com.renrofen.user.v2.sub.base.AbstractHistoryFragment;
import com.renrofen.user.v2.sub.fragment.BaseHistoryFragment;
import com.renrofen.user.v2.sub.fragment.HistoryChasingFragment;
import com.renrofen.user.v2.sub.fragment.HistoryReservationFragment;
import com.renrofen.user.v2.sub.view.CollectRecycleView;
import com.renrofen.user.view.LoginState;
import com.renrofen.utils.KeepFocusUtil;
import com.renrofen.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnFocusChangeListener so each left-panel button drives fragment switching, and
 * BehaviorListener so behaviorBinder can deliver onEvent codes to this activity.
 */
@NBSInstrumented
public class CollectionDetailActivity extends BaseUCDetailActivity<UserCenterPageBean.Bean> implements
        View.OnFocusChangeListener, BehaviorBinder.BehaviorListener {
    private static final String LOG_TAG = "user2nd";

    //标题
    private static final String HISTORY_TITLE = "观看历史";
    private static final String COLLECT_TITLE = "我的收藏";
    private static final String SUBSCRIBE_TITLE = "我的订阅";
    private static final String ATTENTION_TITLE = "我的关注";
    private static final String RESERVATION_TITLE = "我的预约";
    private static final String CHASE_TITLE = "我的在追";
    /**
     * Created in the constructor with this as owner; initViews later calls setBehavior(this) so
     * onEvent starts receiving codes.
     */
    private final BehaviorBinder behaviorBinder;
    /**
     * These four names are constant variables (final with literal initializers), which is what
     * lets onTabSelected use them as switch case labels.
     */
    private final String tabProgramSetName = "节目集";
    private final String tabBroadcastName = "联播";
    private final String tabAllName = "全部";
    private final String tabVideoName = "视频";
    /**
     * Filled in initViews, keyed by layout view id; onFocusChange ignores any view whose id is not
     * a key here.
     */
    private final Map<Integer, Class<? extends Fragment>> fragmentByTabId = new HashMap<>();
    private final Map<Integer, String> titleByTabId = new HashMap<>();
    public NBSTraceUnit traceUnit;
    /**
     * The left-panel button that last gained focus. It keeps the same fragment from being shown
     * again, and it is where focus returns when LEFT leaves a list or tab row and when
     * requestFocusFallback finds nothing else.
     */
    private View lastFocusedView;
    private TextView headerText;
    private RadioButton history;
    private RadioButton collect;
    private RadioButton subscribe;
    private RadioButton attention;
    private RadioButton chase;
    private RadioButton reservation;
    private LinearLayout leftContainer;
    /**
     * Header tabs, shown only while the history button is selected; other buttons clear them with
     * an empty array.
     */
    private String[] tabNames = {tabProgramSetName, tabVideoName};
    /**
     * Set only by onFocusChange and read by updatePageInfo; header-tab switches in onTabSelected
     * leave it unchanged.
     */
    private Class currentFragmentClass;
    /**
     * These three list references belong to the visible fragment and are reloaded on each key in
     * dispatchKeyEvent and on event 3 in onEvent, so they can be null until then.
     */
    private CollectRecycleView collectRecycleView;
    private RecyclerView recyclerView;
    private RecyclerView secondaryRecyclerView;
    /**
     * Set by updatePageInfo and returned from getPageName; stays null until a recognized fragment
     * class is chosen.
     */
    private String pageName;
    private String navId;
    /**
     * Login prompt of the visible fragment, used when UP reaches the top of a list while logged
     * out.
     */
    private LoginState loginState;

    public CollectionDetailActivity() {
        behaviorBinder = new BehaviorBinder(this);
    }

    /**
     * 焦点在收藏列表中，并且是删除状态，则先让收藏列表处理
     * 对于方向键（含确定），如果收藏列表处理了，就不需要让activity处理，可直接return true
     */
    private boolean dispatchKeyToHistoryPg(KeyEvent event, BaseDetailSubFragment detailSubFragment) {
        // Only HistoryPGFragment is checked here; dispatchKeyToFragments covers the other list
        // fragments, so callers try both. An empty collect list leaves the key to the activity
        // even in delete mode.
        if (detailSubFragment instanceof HistoryPGFragment
                && collectRecycleView != null
                && collectRecycleView.getChildCount() > 0) {
            AbstractHistoryFragment fragment = (HistoryPGFragment) detailSubFragment;
            if (fragment.isDeletingState() && fragment.dispatchKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true whenever the given list holds focus, so UP is always consumed there. If
     * FocusFinder finds a view above the current one inside the list, focus moves to it. At the
     * top edge a logged-in user gets the key sent back into the list itself, while a logged-out
     * user is moved to the login prompt. Returns false only for a null or unfocused list, which
     * lets the caller try the next list.
     */
    private boolean moveFocusUpFromList(RecyclerView recyclerView, KeyEvent event) {
        if (isRecyclerFocused(recyclerView)) {
            View nextView = FocusFinder.getInstance().findNextFocus(recyclerView, recyclerView.findFocus(), View.FOCUS_UP);
            Logger2.debug("userdebug", "nextView:" + nextView + ";mLoginState:" + loginState);
            if (nextView != null) {
                nextView.requestFocus();
            } else {
                if (UCUtils.INSTANCE.isLogined()) {
                    recyclerView.dispatchKeyEvent(event);
                } else if (loginState != null) {
                    loginState.requestFocusView();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Searches only inside group. When nothing lies further in that direction, focus returns to
     * lastFocusedView and true is returned. When a neighbour exists, it returns false without
     * moving focus, so the key continues on to the fragments and the default dispatch, which
     * performs the move.
     */
    private boolean moveFocusOutOfGroup(ViewGroup group, int direction) {
        View next = FocusFinder.getInstance().findNextFocus(group, group.findFocus(), direction);
        if (next == null) { //focus the last focused
            lastFocusedView.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Consumes the key whether or not a neighbour is found, so at the list's right edge focus
     * stays put instead of leaving the list.
     */
    private boolean moveFocusInList(RecyclerView recyclerView, int direction) {
        View next = FocusFinder.getInstance().findNextFocus(recyclerView, recyclerView.findFocus(), direction);
        if (next != null) {
            next.requestFocus();
        }
        return true;
    }

    /**
     * Used for both the left container and the header tab group. It consumes the key even at the
     * end of the row, so focus never leaves the panel in that direction.
     */
    private boolean moveFocusInLeftPanel(LinearLayout leftContainer, int direction) {
        View next = FocusFinder.getInstance().findNextFocus(leftContainer, leftContainer.findFocus(), direction);
        if (next != null) {
            next.requestFocus();
        }
        return true;
    }

    /**
     * True when no button has been focused yet or a different one now has focus. onFocusChange
     * uses it to avoid rebuilding the fragment when focus comes back to the same button.
     */
    private boolean isNotLastFocused(View focused) {
        return lastFocusedView == null || lastFocusedView != focused;
    }

    private boolean isRecyclerFocused(RecyclerView recyclerView) {
        return recyclerView != null && recyclerView.hasFocus();
    }

    /**
     * Null-safe; a list with no laid-out children counts as empty, so the key handlers do not try
     * to move focus into it.
     */
    private boolean hasChildViews(ViewGroup recyclerView) {
        return recyclerView != null && recyclerView.getChildCount() > 0;
    }

    /**
     * Gives delete-mode keys to whichever of the four list fragments is visible, only when its
     * list has children. HistoryFragment reports delete mode through isDeletingState; the others
     * use isDeleting.
     */
    private boolean dispatchKeyToFragments(KeyEvent event, BaseDetailSubFragment detailSubFragment) {
        // At most one fragment is visible, so at most one branch can match; the first fragment
        // that consumes the event ends the search.
        if (detailSubFragment instanceof HistoryFragment
                && collectRecycleView != null
                && collectRecycleView.getChildCount() > 0) {
            AbstractHistoryFragment fragment = (HistoryFragment) detailSubFragment;
            if (fragment.isDeletingState() && fragment.dispatchKeyEvent(event)) {
                return true;
            }
        }
        if (detailSubFragment instanceof CollectionProgramSetFragment
                && collectRecycleView != null
                && collectRecycleView.getChildCount() > 0) {
            CollectionProgramSetFragment fragment = (CollectionProgramSetFragment) detailSubFragment;
            if (fragment.isDeleting() && fragment.dispatchKeyEvent(event)) {
                return true;
            }
        }
        if (detailSubFragment instanceof SubscribeFragment
                && collectRecycleView != null
                && collectRecycleView.getChildCount() > 0) {
            SubscribeFragment fragment = (SubscribeFragment) detailSubFragment;
            if (fragment.isDeleting() && fragment.dispatchKeyEvent(event)) {
                return true;
            }
        }
        if (detailSubFragment instanceof FollowRecordFragment
                && collectRecycleView != null
                && collectRecycleView.getChildCount() > 0) {
            FollowRecordFragment fragment = (FollowRecordFragment) detailSubFragment;
            if (fragment.isDeleting() && fragment.dispatchKeyEvent(event)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first fragment in the manager's list that reports isVisible, or null when none
     * does, including when the list is empty.
     */
    public Fragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment's interceptKeyEvent gets first refusal on every key and action, before the
        // cached list views are reloaded. Reloading here means a tab switch is picked up on the
        // next key.
        BaseDetailSubFragment subFragment = (BaseDetailSubFragment) getVisibleFragment();
        if (subFragment != null) {
            if (subFragment.interceptKeyEvent(event)) {
                return true;
            }
            collectRecycleView = subFragment.getCollectRecycleView();
            loginState = subFragment.getLoginState();
            recyclerView = subFragment.getRecyclerView();
            secondaryRecyclerView = subFragment.getSecondaryRecyclerView();
        }
        // The key mapper converts the device key code before the switch, and only ACTION_DOWN is
        // routed; key-up events go straight to the default dispatch.
        int key = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (key) {
                // Inside a focused list RIGHT is always consumed. From the left container focus
                // goes to recyclerView first, then to collectRecycleView's default item; if both
                // recyclerView and secondaryRecyclerView are empty and the user is logged in, the
                // key is swallowed so focus stays on the left panel.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (isRecyclerFocused(collectRecycleView)) {
                        return moveFocusInList(collectRecycleView, View.FOCUS_RIGHT);
                    } else if (isRecyclerFocused(recyclerView)) {
                        return moveFocusInList(recyclerView, View.FOCUS_RIGHT);
                    }
                    if (leftContainer != null && leftContainer.hasFocus()) {
                        if (hasChildViews(recyclerView) && recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.requestFocus();
                            return true;
                        } else if (hasChildViews(collectRecycleView) && collectRecycleView.getVisibility() == View.VISIBLE) {
                            collectRecycleView.requestDefaultFocus();
                            return true;
                        } else if (!hasChildViews(secondaryRecyclerView) && !hasChildViews(recyclerView) && UserService.getDefaultAccount().isLogin()) {
                            //列表都没有数据，且是登录态，右键不动
                            return true;
                        }
                    }
                    // RIGHT within the header tabs moves between tabs and is consumed even at the
                    // last tab.
                    if (tabGroup != null && tabGroup.hasFocus()) {
                        moveFocusInLeftPanel(tabGroup, View.FOCUS_RIGHT);
                        return true;
                    }
                    // Delete-mode fragments only see RIGHT after every focus move above has
                    // declined it.
                    if (dispatchKeyToFragments(event, subFragment)) {
                        return true;
                    }
                    if (dispatchKeyToHistoryPg(event, subFragment)) {
                        return true;
                    }
                    break;
                // From the tab row or any focused list, LEFT at the left edge returns focus to
                // lastFocusedView. When a neighbour exists inside, the key falls through so the
                // normal dispatch moves it.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (tabGroup != null && tabGroup.hasFocus() && moveFocusOutOfGroup(tabGroup, View.FOCUS_LEFT)) {
                        return true;
                    } else if (isRecyclerFocused(collectRecycleView)) {
                        if (moveFocusOutOfGroup(collectRecycleView, View.FOCUS_LEFT)) {
                            return true;
                        }
                    } else if (isRecyclerFocused(recyclerView)) {
                        if (moveFocusOutOfGroup(recyclerView, View.FOCUS_LEFT)) {
                            return true;
                        }
                    } else if (isRecyclerFocused(secondaryRecyclerView)) {
                        if (moveFocusOutOfGroup(secondaryRecyclerView, View.FOCUS_LEFT)) {
                            return true;
                        }
                    }
                    if (dispatchKeyToFragments(event, subFragment)) {
                        return true;
                    }
                    if (dispatchKeyToHistoryPg(event, subFragment)) {
                        return true;
                    }
                    break;
                // DOWN inside the left container moves down the buttons and is consumed even at
                // the bottom.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (leftContainer != null && leftContainer.hasFocus()) {
                        return moveFocusInLeftPanel(leftContainer, View.FOCUS_DOWN);
                    }
                    // From the tab row with no cached lists, DOWN is swallowed. A visible
                    // non-empty collect list takes its default focus. For recyclerView the key is
                    // consumed when the list is empty or hidden, which keeps focus on the tabs, or
                    // when requestFocus succeeds. Example: recyclerView with 0 children makes
                    // hasChildViews false, so true is returned. The key falls through only when
                    // collect's default focus fails or recyclerView refuses focus.
                    if (hasChildViews(tabGroup) && tabGroup.hasFocus()) {
                        if (recyclerView == null && collectRecycleView == null) {
                            return true;
                        } else if (hasChildViews(collectRecycleView) && collectRecycleView.getVisibility() == View.VISIBLE) {
                            if (collectRecycleView.requestDefaultFocus()) {
                                return true;
                            }
                        } else if (!hasChildViews(recyclerView) || recyclerView.getVisibility() != View.VISIBLE
                                || recyclerView.requestFocus()) {
                            return true;
                        }
                    }
                    // When the attention button holds focus, DOWN is consumed without moving.
                    if (attention != null && attention.hasFocus()) {
                        return true;
                    } else if (dispatchKeyToFragments(event, subFragment)) {
                        return true;
                    } else if (dispatchKeyToHistoryPg(event, subFragment)) {
                        return true;
                    }
                    break;
                // UP is consumed inside the left container and on the history button. A focused
                // list sends focus up or to the login prompt, and for recyclerView the fragment is
                // also told through onListFocusUp.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (leftContainer != null && leftContainer.hasFocus()) {
                        return moveFocusInLeftPanel(leftContainer, View.FOCUS_UP);
                    } else if (history != null && history.hasFocus()) {
                        return true;
                    } else if (moveFocusUpFromList(collectRecycleView, event)) {
                        return true;
                    } else if (moveFocusUpFromList(recyclerView, event)) {
                        if (subFragment != null) {
                            subFragment.onListFocusUp();
                        }
                        return true;
                    }
                    break;
                // A BaseHistoryFragment gets MENU and F12 whatever holds focus. The other five
                // fragment types get them only while collectRecycleView holds focus, and, unlike
                // dispatchKeyToFragments, whether or not they are in delete mode.
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_F12:
                    if (subFragment instanceof BaseHistoryFragment &&
                            ((BaseHistoryFragment) subFragment).dispatchKeyEvent(event)) {
                        return true;
                    }

                    if (subFragment instanceof HistoryFragment
                            && collectRecycleView != null
                            && collectRecycleView.hasFocus()) {
                        HistoryFragment fragment_history = (HistoryFragment) subFragment;
                        if (fragment_history.dispatchKeyEvent(event)) {
                            return true;
                        }
                    }
                    if (subFragment instanceof HistoryPGFragment
                            && collectRecycleView != null
                            && collectRecycleView.hasFocus()) {
                        HistoryPGFragment fragment = (HistoryPGFragment) subFragment;
                        if (fragment.dispatchKeyEvent(event)) {
                            return true;
                        }
                    }
                    if (subFragment instanceof CollectionProgramSetFragment
                            && collectRecycleView != null
                            && collectRecycleView.hasFocus()) {
                        CollectionProgramSetFragment fragment = (CollectionProgramSetFragment) subFragment;
                        if (fragment.dispatchKeyEvent(event)) {
                            return true;
                        }
                    }
                    if (subFragment instanceof SubscribeFragment
                            && collectRecycleView != null
                            && collectRecycleView.hasFocus()) {
                        SubscribeFragment fragment = (SubscribeFragment) subFragment;
                        if (fragment.dispatchKeyEvent(event)) {
                            return true;
                        }
                    }
                    if (subFragment instanceof FollowRecordFragment
                            && collectRecycleView != null
                            && collectRecycleView.hasFocus()) {
                        FollowRecordFragment fragment = (FollowRecordFragment) subFragment;
                        if (fragment.dispatchKeyEvent(event)) {
                            return true;
                        }
                    }
                    break;
                // A fragment in delete mode consumes BACK first; otherwise it reaches the default
                // dispatch.
                case KeyEvent.KEYCODE_BACK:
                    if (dispatchKeyToFragments(event, subFragment)) {
                        return true;
                    } else if (dispatchKeyToHistoryPg(event, subFragment)) {
                        return true;
                    }
                    break;
                // Only HistoryFragment with a focused collect list gets first chance at the
                // confirm keys.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (subFragment instanceof HistoryFragment
                            && collectRecycleView != null
                            && collectRecycleView.hasFocus()) {
                        HistoryFragment fragment = (HistoryFragment) subFragment;
                        if (fragment.dispatchKeyEvent(event)) {
                            return true;
                        }
                    }
                    break;
            }
        }
        // Keys not consumed above, and all key-up events, take the normal activity path.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 页面ID。
     *
     * @return 页面ID
     */
    @Nullable
    @Override
    public String getPageId() {
        return super.getPageId();
    }

    /**
     * 页面名称。
     *
     * @return 页面名称
     */
    @Nullable
    @Override
    public String getPageName() {
        return pageName;
    }

    /**
     * Called by the framework and also directly from initViews with b set to true to open the
     * starting button. Losing focus does nothing, so the content stays on screen while the user
     * moves into the lists.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        super.onFocusChange(view, b);
        int id = view.getId();
        Class fragmentClass = fragmentByTabId.get(id);
        if (fragmentClass == null) {
            return;
        }

        if (b) {
            if (view instanceof RadioButton) {
                ((RadioButton) view).setChecked(true);
            }
            headerText.setText(titleByTabId.get(id));

            // Header tabs are rebuilt only when history gains focus after another view; other
            // buttons clear them.
            if (id == R.id.rl_history_left) {
                if (lastFocusedView != view) {
                    setHeaderTabs(tabNames);
                }
            } else {
                setHeaderTabs(new String[0]);
            }

            // The fragment swap and page info update run only for a different button.
            // lastFocusedView is assigned last so these checks still see the previous value.
            if (isNotLastFocused(view)) {
                fragmentClass = fragmentByTabId.get(id);
                currentFragmentClass = fragmentClass;
                updatePageInfo();
                showFragment(fragmentClass, R.id.content_container);
            }
            this.lastFocusedView = view;
        }
    }

    /**
     * Matches the current fragment class by canonical name to a title and an analytics page id.
     * For example CollectionProgramSetFragment gives pageName "我的收藏" and pageId "myCollectPage".
     * An unknown class returns before any tracking and leaves pageName as it was.
     */
    private void updatePageInfo() {
        if (currentFragmentClass == null) {
            return;
        }
        String className = currentFragmentClass.getCanonicalName();
        String pageId = "";
        if (TextUtils.equals(className, HistoryFragment.class.getCanonicalName())) {
            pageName = HISTORY_TITLE;
            pageId = "myHistoryPage";
        } else if (TextUtils.equals(className, CollectionProgramSetFragment.class.getCanonicalName())) {
            pageName = COLLECT_TITLE;
            pageId = "myCollectPage";
        } else if (TextUtils.equals(className, SubscribeFragment.class.getCanonicalName())) {
            pageName = SUBSCRIBE_TITLE;
            pageId = "mySubscribePage";
        } else if (TextUtils.equals(className, FollowRecordFragment.class.getCanonicalName())) {
            pageName = ATTENTION_TITLE;
            pageId = "myConcernPage";
        } else if (TextUtils.equals(className, HistoryReservationFragment.class.getCanonicalName())) {
            pageName = RESERVATION_TITLE;
            pageId = "myReservePage";
        } else if (TextUtils.equals(className, HistoryChasingFragment.class.getCanonicalName())) {
            pageName = CHASE_TITLE;
            pageId = "myFollowPage";
        } else {
            return;
        }

        // The page id goes into the login info store, and the title goes into the sensor data
        // store under user_page before the exposure event is tracked.
        PageProperty store = SensorExtKt.getPropertyStore(this);
        if (store != null) {
            store.getLoginInfo().setPageId(pageId);
        }
        ISensorTarget iSensorTarget = SensorDataSdk.getSensorTarget(this);
        if (iSensorTarget != null) {
            iSensorTarget.getDataStore().put("user_page", pageName);
            PageExposureEvent pageExposureEvent = new PageExposureEvent(iSensorTarget);
            pageExposureEvent.setPageId(pageId);
            pageExposureEvent.setPageName(pageName);
            pageExposureEvent.track(this);
        }
    }

    /**
     * Null-safe. hideView below uses INVISIBLE, which keeps the view's layout space.
     */
    private void showView(View view) {
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    private void hideView(View view) {
        if (view != null)
            view.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Page info is sent again on each resume, so coming back from another screen records
        // another exposure for the current button.
        updatePageInfo();
        Logger2.error(LOG_TAG, "---onResume");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history_detail;
    }

    @Override
    public void refreshData() {
        Fragment fragment = getVisibleFragment();
        if (fragment != null) {
            BaseDetailSubFragment subFragment = (BaseDetailSubFragment) fragment;
            // Forwards to the visible fragment with the argument 1000L; does nothing when no
            // fragment is visible.
            subFragment.refreshData(1000L);
        }
    }

    @Override
    protected String[] getTabNames() {
        return tabNames;
    }

    @Override
    protected void onDataLoaded() {
        super.onDataLoaded();
        // Focus is placed again after the base class handles the loaded data.
        requestFocusFallback();
    }

    @Override
    protected int getListMode() {
        return 1;
    }

    /**
     * Maps a header tab name to a fragment: the program set and broadcast tabs both show
     * HistoryFragment, the all tab shows CollectionProgramSetFragment, and the video tab shows
     * HistoryPGFragment. Any other name only shows a toast. currentFragmentClass is not changed
     * here, so analytics keep the left button's page.
     */
    @Override
    protected void onTabSelected(String tabName, View view) {
        Class fragmentClass;
        switch (tabName) {
            case tabProgramSetName:
                fragmentClass = HistoryFragment.class;
                break;
            case tabBroadcastName:
                fragmentClass = HistoryFragment.class;
                break;
            case tabAllName:
                fragmentClass = CollectionProgramSetFragment.class;
                break;
            case tabVideoName:
                fragmentClass = HistoryPGFragment.class;
                break;
            default:
                fragmentClass = null;
                break;
        }
        if (fragmentClass != null) {
            showFragment(fragmentClass, R.id.content_container);
        } else {
            ToastUtil.createToast(this, "NotSupported!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected boolean requestFocusFallback() {
        // The base class tries first. If it places no focus, focus returns to the last left-panel
        // button. The result is false only when both fail, that is before any button has been
        // focused.
        boolean handled = super.requestFocusFallback();
        if (!handled && this.lastFocusedView != null) {
            this.lastFocusedView.requestFocus();
            handled = true;
        }
        return handled;
    }

    /**
     * 空数据消息气泡的文字
     *
     * @return 提示信息
     */
    @Override
    protected String getEmptyMessage() {
        return "您还没有收藏任何内容哦~";
    }

    /**
     * 当前页面的名称
     *
     * @return pageTitle
     */
    @Override
    protected String getPageTitle() {
        return COLLECT_TITLE;
    }

    @Override
    protected void initViews() {
        // Analytics get the page name "halfLoginPage" before any button is selected.
        KeepFocusUtil.keepActivityFocus(this);
        PageProperty store = SensorExtKt.getPropertyStore(this);
        if (store != null) {
            store.getLoginInfo().setPageName("halfLoginPage");
        }
        headerText = (TextView) this.findViewById(R.id.info_title);
        leftContainer = this.findViewById(R.id.left_container);
        behaviorBinder.setBehavior(this);

        history = this.findViewById(R.id.rl_history_left);
        collect = this.findViewById(R.id.rl_collect_left);
        subscribe = this.findViewById(R.id.rl_subscribe_left);
        attention = this.findViewById(R.id.rl_attention_left);
        chase = this.findViewById(R.id.rl_chase_left);
        reservation = this.findViewById(R.id.rl_reservation_left);

        // Each button reports focus changes to onFocusChange, which picks the fragment by the
        // button's id.
        history.setOnFocusChangeListener(this);
        collect.setOnFocusChangeListener(this);
        subscribe.setOnFocusChangeListener(this);
        attention.setOnFocusChangeListener(this);
        chase.setOnFocusChangeListener(this);
        reservation.setOnFocusChangeListener(this);

        // Both maps must be filled before the onFocusChange calls below, because onFocusChange
        // returns early for ids it cannot find.
        fragmentByTabId.put(R.id.rl_history_left, HistoryFragment.class);
        fragmentByTabId.put(R.id.rl_chase_left, HistoryChasingFragment.class);
        fragmentByTabId.put(R.id.rl_reservation_left, HistoryReservationFragment.class);
        fragmentByTabId.put(R.id.rl_collect_left, CollectionProgramSetFragment.class);
        fragmentByTabId.put(R.id.rl_subscribe_left, SubscribeFragment.class);
        fragmentByTabId.put(R.id.rl_attention_left, FollowRecordFragment.class);

        this.titleByTabId.put(R.id.rl_history_left, HISTORY_TITLE);
        this.titleByTabId.put(R.id.rl_chase_left, CHASE_TITLE);
        this.titleByTabId.put(R.id.rl_reservation_left, RESERVATION_TITLE);
        this.titleByTabId.put(R.id.rl_collect_left, COLLECT_TITLE);
        this.titleByTabId.put(R.id.rl_subscribe_left, SUBSCRIBE_TITLE);
        this.titleByTabId.put(R.id.rl_attention_left, ATTENTION_TITLE);

        // action_type chooses the starting button, and a missing or unknown value falls back to
        // history. Calling onFocusChange directly switches content and header without moving real
        // focus.
        String actionType = getIntent().getStringExtra("action_type");

        if (TextUtils.equals(actionType, "OPEN_HISTORY")) {
            onFocusChange(history, true);
        } else if (TextUtils.equals(actionType, "OPEN_COLLECTION")) {
            onFocusChange(collect, true);
        } else if (TextUtils.equals(actionType, "OPEN_SUBSCRIBE")) {
            onFocusChange(subscribe, true);
        } else if (TextUtils.equals(actionType, "OPEN_FOCUS")) {
            onFocusChange(attention, true);
        } else if (TextUtils.equals(actionType, "OPEN_MY_REZ")) {
            onFocusChange(reservation, true);
        } else if (TextUtils.equals(actionType, "OPEN_MY_BINGE")) {
            onFocusChange(chase, true);
        } else {
            onFocusChange(history, true);
        }
        navId = getIntent().getStringExtra("navId");

        // Runs once the main queue is idle after setup; returning false removes the handler, so it
        // runs only once. When handleLogin returns false, a logged-in user gets fallback focus and
        // a logged-out user gets focus on the fragment's login prompt, delayed 200 ms for
        // collection and subscription. When handleLogin returns true, fallback focus is applied.
        Looper.myQueue().addIdleHandler(() -> {
            if (!UserService.getInstance().getActionHandle().handleLogin(this, null)) {
                if (UserService.getDefaultAccount().isLogin()) {
                    this.requestFocusFallback();
                } else {
                    BaseDetailSubFragment fragment = (BaseDetailSubFragment) this.getVisibleFragment();
                    if (fragment != null) {
                        if (fragment instanceof CollectionProgramSetFragment
                                || fragment instanceof SubscribeFragment) {
                            // 收藏、订阅页延迟200毫秒再显示登录提示
                            headerText.postDelayed(() -> applyLoginState(fragment), 200);
                        } else {
                            loginState = fragment.getLoginState();
                            if (loginState != null) {
                                loginState.requestFocusView();
                            }
                        }
                    }
                }
            } else {
                this.requestFocusFallback();
            }
            return false;
        });
    }

    /**
     * Caches the fragment's login prompt so later UP handling can reach it, and focuses it when
     * present.
     */
    private void applyLoginState(BaseDetailSubFragment fragment) {
        loginState = fragment.getLoginState();
        if (loginState != null) {
            loginState.requestFocusView();
        }
    }

    /**
     * Event 3 reloads the lists from the visible fragment and focuses recyclerView first, then
     * collectRecycleView's default item, and neither when both are empty or hidden. Event 2
     * applies fallback focus, and other codes are ignored.
     */
    @Override
    public void onEvent(int event) {
        if (event == 3) {
            BaseDetailSubFragment fragment = (BaseDetailSubFragment) this.getVisibleFragment();
            if (fragment != null) {
                collectRecycleView = fragment.getCollectRecycleView();
                recyclerView = fragment.getRecyclerView();
            }

            if (hasChildViews(recyclerView) && recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.requestFocus();
            } else if (hasChildViews(collectRecycleView) && collectRecycleView.getVisibility() == View.VISIBLE) {
                collectRecycleView.requestDefaultFocus();
            }
        } else if (event == 2) {
            this.requestFocusFallback();
        }
    }

    public void onPrepareExit() {

    }

    public void onCleanup() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the whole base setup runs inside the trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told before the base lifecycle runs, both on start and on stop.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
