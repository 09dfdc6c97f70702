/*
 * Runs a user-center detail screen driven by D-pad focus, with a left column of four items
 * (history, collect, subscribe, attention) and a content area on the right. Focus on a left item
 * drives everything: onFocusChange marks that item selected, paints the column backgrounds and
 * calls showSection, which rebuilds the top tabs and shows the matching fragment. switchTab then
 * maps a tab label to a fragment class. dispatchKeyEvent reads the recyclers of whichever fragment
 * is visible and routes back, menu and D-pad keys between the left column, the tab group and those
 * recyclers. focusTarget, the last left item whose section was shown, is where focus returns from
 * the right side.
 */
package com.renrofen.plugin.usercenter.v2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.invoker.YswUmLog;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.bean.UserCenterPageBean;
import com.renrofen.plugin.usercenter.util.RemoteLogUtils;
import com.renrofen.plugin.usercenter.v2.sub.CollectionProgramSetFragment;
import com.renrofen.plugin.usercenter.v2.sub.FollowRecordFragment;
import com.renrofen.plugin.usercenter.v2.sub.HistoryFragment;
import com.renrofen.plugin.usercenter.v2.sub.HistoryPGFragment;
import com.renrofen.plugin.usercenter.v2.sub.SubscribeFragment;
import com.renrofen.plugin.usercenter.v2.sub.view.CollectRecycleView;

import java.util.List;
import java.util.Locale;

/**
 * Activity whose left column items are their own focus listener; it also receives list load
 * callbacks from the base class.
 */
@NBSInstrumented
public class CollectionDetailActivity extends BaseUCDetailActivity<UserCenterPageBean.Bean> implements
        View.OnFocusChangeListener, ListCallback<UserCenterPageBean.Bean> {
    private FrameLayout container;
    private LinearLayout leftContainer;
    private TextView titleView;


    private final String programSetTab = "节目集";
    private final String linkedTab = "联播";
    /**
     * Read from the "navId" intent extra in initViews and reported in onResume; "0" is sent
     * instead when it is null or empty.
     */
    private String navId;

    private final String allTab = "全部";
    private final String videoTab = "视频";
    /**
     * Left item whose section is on screen. showSection compares against it to skip rebuilding,
     * and focus returns here from the tabs or the top of a list. It stays null until the first
     * left item gains focus.
     */
    private View focusTarget;
    private RelativeLayout historyLeft;
    private RelativeLayout collectLeft;
    private RelativeLayout subscribeLeft;

    /**
     * Written on every focus gain and again inside showSection; the fragment actually shown comes
     * from the showSection argument.
     */
    private Class<? extends Fragment> currentFragmentClass;



    /**
     * These four keys are the accepted values of the "target" intent extra read in initViews.
     */
    private final String historyKey = "history";
    private final String collectKey = "collect";
    private final String subscribeKey = "subscribe";
    private final String attentionKey = "attention";

    /**
     * Starts with the program-set and video labels but is replaced by the tabs argument whenever
     * showSection rebuilds the section.
     */
    private String[] tabNames = new String[]{programSetTab, videoTab};
    /**
     * Both recycler references are refreshed from the visible fragment on every key event, so they
     * follow fragment switches and are null before any fragment is visible.
     */
    private CollectRecycleView contentRecycler;//第一栏内容
    private RecyclerView secondaryRecycler;//第二栏
    private int leftBackgroundRes = R.drawable.history_left_bg;
    private RelativeLayout attentionLeft;

    @Override
    protected String getPageTitle() {
        return "我的收藏";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history_detail;
    }

    @Override
    protected boolean requestDefaultFocus() {
        // The base class gets the first chance; only if it places no focus does focus fall back to
        // the current left item, and when that item is also null the result stays false.
        boolean handled = super.requestDefaultFocus();
        if (!handled) {
            if (focusTarget != null) {
                focusTarget.requestFocus();
                handled = true;
            }
        }
        return handled;
    }

    @Override
    protected void initViews() {
        container = findViewById(R.id.container);
        titleView = findViewById(R.id.info_title);

        leftContainer = findViewById(R.id.left_container);

        historyLeft = findViewById(R.id.rl_history_left);
        collectLeft = findViewById(R.id.rl_collect_left);
        subscribeLeft = findViewById(R.id.rl_subscribe_left);
        attentionLeft = findViewById(R.id.rl_attention_left);

        // Listeners are attached before any requestFocus below, so the initial focus already fires
        // onFocusChange and builds the first section.
        historyLeft.setOnFocusChangeListener(this);
        collectLeft.setOnFocusChangeListener(this);
        subscribeLeft.setOnFocusChangeListener(this);
        attentionLeft.setOnFocusChangeListener(this);

        // Picks the left item that gets initial focus and its operation hint; a missing or
        // unrecognised target falls back to history.
        String target = getIntent().getStringExtra("target");

        if (TextUtils.equals(target, historyKey)) {
            operationTextView.setText(R.string.usercenter_history_operation_text);
            historyLeft.requestFocus();
        } else if (TextUtils.equals(target, collectKey)) {
            operationTextView.setText(R.string.usercenter_collection_operation_text);
            collectLeft.requestFocus();
        } else if (TextUtils.equals(target, subscribeKey)) {
            operationTextView.setText(R.string.usercenter_subscription_operation_text);
            subscribeLeft.requestFocus();
        } else if (TextUtils.equals(target, attentionKey)) {
            operationTextView.setText(R.string.usercenter_attention_operation_text);
            attentionLeft.requestFocus();
        } else {
            operationTextView.setText(R.string.usercenter_history_operation_text);
            historyLeft.requestFocus();
        }
        if (hintView != null) {
            hintView.setVisibility(View.INVISIBLE);
        }
        if (operationTextView != null) {
            operationTextView.setVisibility(View.VISIBLE);

        }

        navId = getIntent().getStringExtra("navId");

    }

    @Override
    protected void switchTab(String key) {
        // key must be non-null because equals is called on it. The history tab labels passed in
        // onFocusChange equal programSetTab and videoTab, so they resolve here; linkedTab never
        // appears in those labels.
        Class<? extends Fragment> clz = null;
        if (key.equals(programSetTab)) {
            clz = HistoryFragment.class;
        } else if (key.equals(linkedTab)) {
            clz = HistoryFragment.class;
        } else if (key.equals(allTab)) {
            clz = CollectionProgramSetFragment.class;
        } else if (key.equals(videoTab)) {
            clz = HistoryPGFragment.class;
        }
        // An unmatched label shows a short "NotSupported!" toast and leaves the current fragment
        // unchanged.
        if (clz != null) {
            showFragment(clz);
        } else {
            Toast.makeText(CollectionDetailActivity.this, "NotSupported!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getTabMode() {
        return 1;
    }

    @Override
    public void onLoaded(List<UserCenterPageBean.Bean> beans) {
        super.onLoaded(beans);
        // beans must be non-null here, or toString throws after the base class has handled it.
        Log.d("user2nd", beans.toString());
    }

    @Override
    protected void onResume() {
        // Instrumentation begin and end calls bracket the whole resume so its timing includes
        // super and the page logging.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        Log.e("user2nd", "---onResume");
        RemoteLogUtils.uploadLog(8, "3,0");
        if (!TextUtils.isEmpty(navId)) {
            // Starts the page record with navId when one was passed, otherwise with "0"; onPause
            // ends it through pausePageEnd.
            YswUmLog.getInstance().beginMineCommonPage(this, navId, "5", null);
        } else {
            YswUmLog.getInstance().beginMineCommonPage(this, "0", "5", null);
        }
        YswUmLog.getInstance().onResume(this, null);

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YswUmLog.getInstance().pausePageEnd(this, null);
        YswUmLog.getInstance().onPause(this, null);
    }

    //实现左边布局相应的焦点切换
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each case follows the same pattern. On gain it marks only this item selected and resets
        // the other three to their normal drawables, which clears a select drawable a sibling kept
        // after losing focus. It then shows the section and puts the focus drawable on the item.
        // On loss it hands off to updateLeftBackgrounds.
        switch (v.getId()) {
            case R.id.rl_history_left:
                if (hasFocus) {
                    setLeftSelection(true, false, false, false);
                    applyLeftBackgrounds(subscribeLeft, R.drawable.left_subscribe_normal, attentionLeft,
                            R.drawable.left_attention_normal, collectLeft, R.drawable.left_collect_normal);
                    currentFragmentClass = HistoryFragment.class;
                    // History is the only section with two tabs. Collect gets one tab, while
                    // subscribe and attention pass empty arrays and get no tabs.
                    showSection(v, "观看记录", currentFragmentClass, new String[]{"节目集", "视频"}, R.string.usercenter_history_operation_text);
                    historyLeft.setBackgroundResource(R.drawable.left_history_focus);
                } else {
                    // Focus leaving while the item is still selected, as when moving into the
                    // content, keeps its select drawable; otherwise it drops to normal.
                    updateLeftBackgrounds(historyLeft, R.drawable.left_history_select, collectLeft,
                            R.drawable.left_collect_normal, subscribeLeft, R.drawable.left_subscribe_normal,
                            attentionLeft, R.drawable.left_attention_normal, R.drawable.left_history_normal);
                }
                break;
            case R.id.rl_collect_left:
                if (hasFocus) {
                    setLeftSelection(false, true, false, false);
                    applyLeftBackgrounds(historyLeft, R.drawable.left_history_normal, attentionLeft,
                            R.drawable.left_attention_normal, subscribeLeft, R.drawable.left_subscribe_normal);

                    currentFragmentClass = CollectionProgramSetFragment.class;
                    showSection(v, "我的收藏", currentFragmentClass, new String[]{"全部"}, R.string.usercenter_collection_operation_text);
                    collectLeft.setBackgroundResource(R.drawable.left_collect_focus);
                } else {
                    updateLeftBackgrounds(collectLeft, R.drawable.left_collect_select, historyLeft,
                            R.drawable.left_history_normal, subscribeLeft, R.drawable.left_subscribe_normal,
                            attentionLeft, R.drawable.left_attention_normal, R.drawable.left_collect_normal);
                }
                break;
            case R.id.rl_subscribe_left:
                if (hasFocus) {
                    setLeftSelection(false, false, true, false);
                    applyLeftBackgrounds(historyLeft, R.drawable.left_history_normal, attentionLeft,
                            R.drawable.left_attention_normal, collectLeft, R.drawable.left_collect_normal);

                    currentFragmentClass = SubscribeFragment.class;
                    showSection(v, "我的订阅", currentFragmentClass, new String[]{}, R.string.usercenter_subscription_operation_text);
                    subscribeLeft.setBackgroundResource(R.drawable.left_subscribe_focus);
                } else {
                    updateLeftBackgrounds(subscribeLeft, R.drawable.left_subscribe_select, historyLeft,
                            R.drawable.left_history_normal, collectLeft, R.drawable.left_collect_normal,
                            attentionLeft, R.drawable.left_attention_normal, R.drawable.left_subscribe_normal);
                }
                break;
            case R.id.rl_attention_left:
                if (hasFocus) {
                    setLeftSelection(false, false, false, true);
                    applyLeftBackgrounds(historyLeft, R.drawable.left_history_normal, subscribeLeft,
                            R.drawable.left_subscribe_normal, collectLeft, R.drawable.left_collect_normal);

                    currentFragmentClass = FollowRecordFragment.class;
                    showSection(v, "我的关注", currentFragmentClass, new String[]{}, R.string.usercenter_attention_operation_text);
                    attentionLeft.setBackgroundResource(R.drawable.left_attention_focus);
                } else {
                    updateLeftBackgrounds(attentionLeft, R.drawable.left_attention_select, historyLeft,
                            R.drawable.left_history_normal, subscribeLeft, R.drawable.left_subscribe_normal,
                            collectLeft, R.drawable.left_collect_normal, R.drawable.left_attention_normal);
                }
                break;
        }
    }

    /**
     * Sets one drawable on each of the three views, in argument order.
     */
    private static void applyLeftBackgrounds(RelativeLayout a, int aBg,
                                             RelativeLayout b, int bBg,
                                             RelativeLayout c, int cBg) {
        a.setBackgroundResource(aBg);
        b.setBackgroundResource(bBg);
        c.setBackgroundResource(cBg);
    }

    private static void updateLeftBackgrounds(RelativeLayout selectedLeft, int selectedBg,
                                              RelativeLayout a, int aBg,
                                              RelativeLayout b, int bBg,
                                              RelativeLayout c, int cBg,
                                              int normalBg) {
        // When selectedLeft is still selected, it gets selectedBg and the other three get their
        // drawables. When it is not, only selectedLeft changes to normalBg and a, b and c keep
        // whatever they had.
        if (selectedLeft.isSelected()) {
            applyLeftBackgrounds(selectedLeft, selectedBg, a, aBg, b, bBg);
            c.setBackgroundResource(cBg);
        } else {
            selectedLeft.setBackgroundResource(normalBg);
        }
    }

    /**
     * Each call site passes exactly one true, so at most one left item is selected at a time.
     */
    private void setLeftSelection(boolean history, boolean collect, boolean subscribe, boolean attention) {
        historyLeft.setSelected(history);
        collectLeft.setSelected(collect);
        subscribeLeft.setSelected(subscribe);
        attentionLeft.setSelected(attention);
    }

    private void showSection(View focusedView, String title,
                             Class<? extends Fragment> fragmentClass,
                             String[] tabs,
                             @StringRes int operationTextRes) {
        // Re-focusing the item already shown, as when focus returns from the content, skips the
        // rebuild so the fragment and tab state are not reloaded.
        if (focusTarget == null || focusTarget != focusedView) {
            titleView.setText(title);
            tabNames = null;
            tabNames = tabs;
            // tabTitles is the base class field, so it must point at the same array as the local
            // copy.
            tabTitles = tabNames;
            // With no tabGroup the tabs are not rebuilt, but the title, focusTarget, operation
            // text and fragment still update.
            if (tabGroup != null) {
                clearTabs();
                //设置新的tab0

                if (tabNames == null || tabNames.length <= 0) {
                    clearTabs();
                } else {
                    // The first tab is always the selected one after a rebuild. For example, the
                    // history tabs give index 0 selected and index 1 unselected.
                    selectedTabIndex = 0;
                    for (int i = 0, tabNamesLength = tabNames.length; i < tabNamesLength; i++) {
                        String name = tabNames[i];
                        TopRadioButton tab = (TopRadioButton)
                                LayoutInflater.from(getApplicationContext()).inflate(R.layout.userinfo_tab_item, tabGroup, false);
                        tab.setText(name);
                        // ARGB colour with alpha 0x80, roughly half-transparent white, for tab
                        // text.
                        tab.setTextColor(Color.parseColor("#80FFFFFF"));
                        // Tags are "TAB_" plus the index, for example "TAB_1" for the second
                        // history tab.
                        tab.setTag(String.format(Locale.getDefault(), "TAB_%d", i));
                        tab.setOnCheckedChangeListener(this);
                        if (i == selectedTabIndex) {
                            tab.setSelectedTab(true);
                        } else {
                            tab.setSelectedTab(false);
                        }
                        tabGroup.addView(tab);
                    }
                }
            }
            // focusTarget is updated only after the tabs are built, so the comparison above always
            // sees the previously shown item.
            focusTarget = focusedView;
            currentFragmentClass = fragmentClass;
            operationTextView.setText(operationTextRes);
            showFragment(currentFragmentClass);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Takes the first visible fragment. It must be a BaseDetailSubFragment for the cast below,
        // and when none is visible the recyclers keep their last values.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        Fragment isShowFragment = null;
        if (list.size() > 0) {
            for (Fragment fragment : list) {
                if (fragment.isVisible()) {
                    isShowFragment = fragment;
                    break;
                }
            }
        }
        BaseDetailSubFragment baseSubFragment = (BaseDetailSubFragment) isShowFragment;
        if (baseSubFragment != null) {
            contentRecycler = baseSubFragment.getContentRecycler();// 第一栏
            secondaryRecycler = baseSubFragment.getSecondaryRecycler();// 第二栏
        }

        // Only key-down events are routed here; key-up events and unhandled keys go to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back is consumed only while a history or video fragment's delete tip is
                    // showing and the fragment handles the key.
                    if (handleHistoryKey(event, baseSubFragment)) return true;
                    if (handlePGKey(event, baseSubFragment)) return true;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (leftContainer.hasFocus()) {
                        // moveFocusFrom always returns true, so up is consumed inside the left
                        // column even at the top item.
                        return moveFocusFrom(leftContainer, View.FOCUS_UP);
                    }
                    if (historyLeft != null && historyLeft.hasFocus()) {
                        return true;
                    }
                    //contentRecycler
                    if (moveFocusUp(contentRecycler)) return true;
                    // secondaryRecycler
                    if (moveFocusUp(secondaryRecycler)) return true;
                    // Up never reaches the default dispatch. If neither recycler has focus, the
                    // key is consumed with no movement.
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (tabGroup != null && tabGroup.hasFocus()) {
                        // moveFocusLeft returns true only when nothing lies to the left in the tab
                        // group, after sending focus to the left item. Otherwise the key falls
                        // through to normal navigation.
                        if (moveFocusLeft(tabGroup)) return true;
                    }
                    //是否在contentRecycler中移动
                    if (isRecyclerFocused(contentRecycler)) {
                        if (moveFocusLeft(contentRecycler)) return true;
                    } else if (isRecyclerFocused(secondaryRecycler)) {
                        //是否在secondaryRecycler中移动
                        if (moveFocusLeft(secondaryRecycler)) return true;
                    }
                    if (handleHistoryKey(event, baseSubFragment)) return true;
                    if (handlePGKey(event, baseSubFragment)) return true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (leftContainer.hasFocus()) {
                        return moveFocusFrom(leftContainer, View.FOCUS_DOWN);
                    }
                    // From a populated tab group, down goes to the first recycler that has
                    // children and is visible, trying content before secondary. It is consumed
                    // even when neither qualifies.
                    if (hasChildren(tabGroup) && tabGroup.hasFocus()) {
                        if (secondaryRecycler == null && contentRecycler == null) {
                            return true;
                        } else if (hasChildren(contentRecycler) && contentRecycler.getVisibility() == View.VISIBLE) {
                            contentRecycler.requestFocus();
                            return true;
                        } else if (hasChildren(secondaryRecycler) && secondaryRecycler.getVisibility() == View.VISIBLE) {
                            secondaryRecycler.requestFocus();
                            return true;
                        }
                        return true;
                    }

                    // The attention item closes the column, so down from it is consumed.
                    if (attentionLeft != null && attentionLeft.hasFocus()) {
                        return true;
                    }

                    if (handleHistoryKey(event, baseSubFragment)) return true;
                    if (handlePGKey(event, baseSubFragment)) return true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (isRecyclerFocused(contentRecycler)) {
                        // Right is always consumed inside a recycler, so focus cannot leave a list
                        // sideways, even at its last column.
                        return moveFocusRight(contentRecycler);
                    }
                    if (isRecyclerFocused(secondaryRecycler)) {
                        return moveFocusRight(secondaryRecycler);
                    }
                    if (leftContainer.hasFocus()) {
                        // In the collect section, right prefers the secondary recycler when it has
                        // children and is visible.
                        if (collectLeft.hasFocus()) {
                            if (hasChildren(secondaryRecycler) && secondaryRecycler.getVisibility() == View.VISIBLE) {
                                secondaryRecycler.requestFocus();
                                return true;
                            }
                        }
                        // Subscribe and attention have no tabs, so right from them skips this
                        // branch and falls through to the tips and default navigation.
                        if (hasChildren(tabGroup)) {
                            requestDefaultFocus();
                            return true;
                        }
                    }
                    if (tabGroup != null && tabGroup.hasFocus()) {
                        // Right inside the tab group moves between tabs and is consumed even when
                        // there is no further tab.
                        moveFocusFrom(tabGroup, View.FOCUS_RIGHT);
                        return true;
                    }
                    if (handleHistoryKey(event, baseSubFragment)) return true;
                    if (handlePGKey(event, baseSubFragment)) return true;
                    break;
                case KeyEvent.KEYCODE_MENU:
                    // Menu is forwarded to history or video fragments only while the content
                    // recycler holds focus.
                    if (baseSubFragment instanceof HistoryFragment) {
                        if (contentRecycler != null && contentRecycler.hasFocus()) {
                            if (((HistoryFragment) baseSubFragment).handleRemoteKey(event)) {
                                return true;
                            }
                        }
                    }

                    if (baseSubFragment instanceof HistoryPGFragment) {
                        if (contentRecycler != null && contentRecycler.hasFocus()) {
                            if (((HistoryPGFragment) baseSubFragment).handleKeyEvent(event)) {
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

    private boolean handleHistoryKey(KeyEvent event, BaseDetailSubFragment baseSubFragment) {
        if (baseSubFragment instanceof HistoryFragment) {
            // Forwarded only when the list is non-empty and the delete tip is showing; the
            // fragment's return value decides whether the key is consumed.
            if (contentRecycler != null && contentRecycler.getChildCount() > 0) {
                if (((HistoryFragment) baseSubFragment).tipShowing) {
                    return ((HistoryFragment) baseSubFragment).handleRemoteKey(event);
                }
            }
        }
        return false;
    }

    private boolean handlePGKey(KeyEvent event, BaseDetailSubFragment baseSubFragment) {
        if (baseSubFragment instanceof HistoryPGFragment) {
            if (contentRecycler != null && contentRecycler.getChildCount() > 0) {
                if (((HistoryPGFragment) baseSubFragment).deleteTipShowing) {
                    return ((HistoryPGFragment) baseSubFragment).handleKeyEvent(event);
                }
            }
        }
        return false;
    }


    private boolean moveFocusUp(RecyclerView recycler) {
        // Returns true whenever the recycler has focus, so an up press inside a list never reaches
        // the default dispatch.
        if (isRecyclerFocused(recycler)) {
            View currentFocus = recycler.findFocus();
            FocusFinder ff = FocusFinder.getInstance();
            View nextFocus = ff.findNextFocus(recycler, currentFocus, View.FOCUS_UP);
            if (nextFocus != null) {
                nextFocus.requestFocus();
            } else {
                // at the top of the list, return focus to the left menu
                if (!recycler.canScrollVertically(-1)) {
                    focusTarget.requestFocus();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Searches only within mLayout, so focus never leaves it this way; the result is always true.
     */
    private static boolean moveFocusFrom(LinearLayout mLayout, int direction) {
        View currentFocus = mLayout.findFocus();
        FocusFinder ff = FocusFinder.getInstance();
        View nextFocus = ff.findNextFocus(mLayout, currentFocus, direction);
        if (nextFocus != null) {
            nextFocus.requestFocus();
        }
        return true;
    }

    private static boolean isRecyclerFocused(RecyclerView recycler) {
        return recycler != null && recycler.hasFocus();
    }

    /**
     * Null-safe check; a null or empty layout counts as having no children.
     */
    private static boolean hasChildren(ViewGroup layout) {
        return layout != null && layout.getChildCount() > 0;
    }

    private static boolean moveFocusRight(RecyclerView recycler) {
        View currentFocus = recycler.findFocus();
        FocusFinder ff = FocusFinder.getInstance();
        View nextFocus = ff.findNextFocus(recycler, currentFocus, View.FOCUS_RIGHT);
        if (nextFocus != null) {
            nextFocus.requestFocus();
        }
        return true;
    }

    private boolean moveFocusLeft(ViewGroup layout) {
        View currentFocus = layout.findFocus();
        FocusFinder focusFinder = FocusFinder.getInstance();
        View view = focusFinder.findNextFocus(layout, currentFocus, View.FOCUS_LEFT);
        // A null result means the current view is leftmost in the layout, so focus returns to the
        // left item and the key is consumed. Otherwise false lets normal left navigation proceed.
        if (view == null) {
            focusTarget.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * The body is empty, so a call only makes the JVM load and initialise this class.
     */
    public static void warmUp() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the measured creation includes the base setup,
        // including initViews if the base class calls it there.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press, then lets the base class handle it; dispatchKeyEvent above runs
        // earlier for the same events.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());

        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // The started and stopped notifications are sent before the super calls in onStart and
        // onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());

        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());

        super.onStop();
    }


}
