/*
 * Shows the signed-in user's followed persons as a grid and switches between that grid and an
 * empty or login-state layout. refreshContent fetches the list from UserCenterService.getPersons
 * and hands it to loadBeans, which shows the empty state for an empty list, or creates the adapter
 * on the first non-empty list and updates it after that. When the page resumes or is unhidden,
 * prepareFocusChange moves focus from the grid to rootView, sets stashedChildFocus and reloads.
 * About 300 ms after the reload, resetRecycleFocus gives focus back to the grid or to the default
 * view. The delete key is passed to the base class with the current grid and list, and deletions
 * go through UserCenterService with a DeleteCallback.
 */
package com.renrofen.user.v2.sub;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.log.TvLogHelper;
import com.renrofen.libs.Constant;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.uaction.UActionSync;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.user.R;
import com.renrofen.user.v2.BaseDeleteFragment;
import com.renrofen.user.v2.sub.view.CollectRecycleView;
import com.renrofen.user.view.LoginState;
import com.renrofen.usercenter.UserCenterService;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * 我的关注
 */

public class FollowRecordFragment extends BaseDeleteFragment {
    /**
     * Last list received from loadBeans, kept even when empty; the delete-key handling reads it
     * and removeAllItemsAbstract uses it to skip clearing when there is nothing to clear.
     */
    private List<UserCenterPageBean.Bean> beans;

    private TextView titleView;
    private final String logTag = "FollowRecordFragment";
    private CollectRecycleView recycleView;
    private UserCenterUniversalAdapter adapter2;
    private LoginState loginStateView;
    private LoginState loginStateBackupView;
    public static final int PAGE_REQUEST_CODE = 1001;
    /**
     * Set to true only by prepareFocusChange when the grid held focus, and cleared on every call
     * to resetRecycleFocus, so focus is restored at most once per reload.
     */
    private boolean stashedChildFocus;
    /**
     * Number of grid columns, fixed at 5 by the constructor and used when the GridLayoutManager is
     * first built.
     */
    private final int spanCount;

    @Nullable
    private Unit refreshData3() {
        refreshContent();
        return null;
    }

    public FollowRecordFragment() {
        spanCount = 5;
        stashedChildFocus = false;
    }

    /**
     * Only leaving the grid upward is forwarded to onFocusOutTop; focus leaving in any other
     * direction is ignored here.
     */
    private void handleFocusOut(int requestCode) {
        if (requestCode == View.FOCUS_UP) {
            onFocusOutTop();
        }
    }

    /**
     * Route from refreshContent's fetch callback into loadBeans.
     */
    private void bindBeans(List<UserCenterPageBean.Bean> list) {
        loadBeans(list);
    }

    /**
     * If the grid holds focus, focus is parked on rootView while the list reloads, and the flag
     * records that resetRecycleFocus must hand it back. Either way the content is fetched again;
     * with no rootView nothing happens.
     */
    private void prepareFocusChange() {
        TvLogHelper.error(logTag, "prepareFocusChange: ");
        if (rootView == null) {
            return;
        }
        boolean contentHasFocus = false;
        if (recycleView != null && recycleView.hasFocus()) {
            contentHasFocus = true;
            TvLogHelper.error(logTag, "prepareFocusChange: contentHasFocus = true");
        }
        if (contentHasFocus) {
            rootView.setFocusable(true);
            rootView.requestFocus();
            TvLogHelper.error(logTag, "prepareFocusChange: isStashedChildFocus = true");
            stashedChildFocus = true;
        }
        refreshContent();
    }

    /**
     * Restores focus only if prepareFocusChange stashed it: a CollectRecycleView uses
     * requestCollectFocus, any other RecyclerView uses requestFocus, and a null view or a failed
     * request falls back to requestDefaultFocus. The flag is cleared on every path, and rootView
     * becomes unfocusable 200 ms later so it stops holding focus.
     */
    private void resetRecycleFocus(RecyclerView recycleView) {
        TvLogHelper.error(logTag, "prepareFocusChange: resetRecycleFocus isStashedChildFocus = " + stashedChildFocus);
        if (stashedChildFocus) {
            boolean requestResult = false;
            if (recycleView != null) {
                if (recycleView instanceof CollectRecycleView) {
                    requestResult = ((CollectRecycleView) recycleView).requestCollectFocus();
                } else {
                    requestResult = recycleView.requestFocus();
                }
            }
            TvLogHelper.error(logTag, " requestResult = " + requestResult);
            if (!requestResult) {
                requestDefaultFocus();
            }
        }
        stashedChildFocus = false;
        if (rootView != null) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        rootView.setFocusable(false);
                    }
                }
            }, 200);
        }
    }

    /**
     * Logged in: the tip suggests browsing other content and the primary login-state view is
     * shown. Logged out: the tip is empty and the backup login-state view is shown instead. After
     * 300 ms, resetRecycleFocus(null) runs, so any stashed focus goes to the default view because
     * the grid is hidden.
     */
    private void updateEmptyState() {
        showEmptyLayout();
        boolean isLogined = UCUtils.INSTANCE.isLogined();
        String tip = "";
        if (isLogined) {
            tip = "暂无相关内容，去看看别的内容吧~";
        }

        if (loginStateBackupView != null) {
            loginStateBackupView.setVisibility(isLogined ? View.GONE : View.VISIBLE);
        }
        if (loginStateView != null) {
            loginStateView.setVisibility(isLogined ? View.VISIBLE : View.GONE);
        }

        showEmptyTip(tip);
        if (recycleView != null) {
            recycleView.setVisibility(View.GONE);
        }

        if (rootView != null) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetRecycleFocus(null);
                }
            }, 300);
        }
    }

    @Override
    protected CollectRecycleView getRecyclerView() {
        return recycleView;
    }

    @Override
    public String getPageName() {
        return Constant.ACTIVITY_PAGE_ATTENTION;
    }

    /**
     * Returns the primary view when it is visible; otherwise the backup view, which may be null
     * before loadBeans has looked it up.
     */
    @Override
    protected LoginState getVisibleLoginState() {
        if (loginStateView != null && loginStateView.getVisibility() == View.VISIBLE) {
            return loginStateView;
        }
        return loginStateBackupView;
    }

    @Override
    protected void onBeansLoaded(List<UserCenterPageBean.Bean> list) {
        loadBeans(list);
    }

    /**
     * The grid is looked up again here because on an empty first load the adapter branch that sets
     * recycleView has not run yet.
     */
    @Override
    protected void onEmptyData() {
        if (rootView == null) {
            return;
        }
        recycleView = rootView.findViewById(R.id.id_history_record_rv);
        recycleView.setVisibility(View.GONE);
        updateEmptyState();
    }

    protected void loadBeans(List<UserCenterPageBean.Bean> list) {
        if (rootView == null) {
            return;
        }
        // Both login-state views are looked up again on every load so updateEmptyState and
        // showContentView never see them null after this point.
        loginStateView = rootView.findViewById(R.id.id_login_state);
        loginStateBackupView = rootView.findViewById(R.id.id_login_state2);
        // The list must be non-null. An empty list becomes beans and shows the empty state; the
        // adapter stays as it was.
        if (list.isEmpty()) {
            TvLogHelper.error(logTag, "bean size = bean is empty");
            beans = list;
            onEmptyData();
            return;
        }

        TvLogHelper.error(logTag, "bean size = " + list.size() + " ,bean = " + list);

        showContentView();
        showCollectionSection();
        beans = list;

        // The grid is set up only once, when the first non-empty list arrives; later lists reuse
        // the adapter and only swap its data.
        if (adapter2 == null) {
            recycleView = rootView.findViewById(R.id.id_history_record_rv);
            recycleView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
            recycleView.setVisibility(View.VISIBLE);
            adapter2 = new UserCenterUniversalAdapter(getActivity(), beans, "关注", 2);
            adapter2.initialPosition = 0;
            recycleView.setFocusOutListener(this::handleFocusOut);
            recycleView.setAdapter(adapter2);
        } else {
            adapter2.updateData(list);
        }

        TvLogHelper.error(logTag, "prepareFocusChange: notifyDataSetChanged");
        // Runs after both the creation and update branches, so the grid redraws with the new list
        // either way.
        adapter2.notifyDataSetChanged();

        // The delay gives the grid time to lay out the new items before resetRecycleFocus tries to
        // focus one of them.
        recycleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetRecycleFocus(recycleView);
            }
        }, 300);
    }

    @Override
    protected void onViewFocused(View view) {
        TvLogHelper.error(logTag, "---updateUiWidgets");
    }

    /**
     * Not an override; the host must call it to pass key events in, and the base class decides
     * whether the key is a delete on the current list.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.handleDeleteKey(event, recycleView, beans);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow_record;
    }

    /**
     * The bean argument is ignored; all follows are cleared in one call, but only when the current
     * list is non-empty.
     */
    @Override
    protected void removeAllItemsAbstract(UserCenterPageBean.Bean bean) {
        if (beans == null || beans.size() == 0) {
            return;
        }
        UserCenterService.INSTANCE.clearSubscribe(new DeleteCallback());
    }

    @Override
    protected void removeItem(UserCenterPageBean.Bean bean) {
        // The single bean is wrapped in a one-element list for the list-based delete call.
        List<UserCenterPageBean.Bean> mutableList = new ArrayList<>();
        mutableList.add(bean);
        UserCenterService.INSTANCE.deleteHistoryList(mutableList, new DeleteCallback());
    }

    @Override
    protected void requestData(final ResultCallback<List<UserCenterPageBean.Bean>> listCallback) {
        // The service hands back an untyped list, which is cast to the bean list type before it is
        // passed on.
        UserCenterService.INSTANCE.getPersons(list -> listCallback.onResult((List<UserCenterPageBean.Bean>) list));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only becoming visible triggers the focus stash and reload; hiding only logs.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TvLogHelper.error(logTag, "onHiddenChanged:" + hidden);
        if (!hidden) {
            prepareFocusChange();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TvLogHelper.error(logTag, "xyz:onResume");
        // Every resume also stashes focus and reloads, so returning to this page always shows
        // fresh data.
        prepareFocusChange();
    }

    /**
     * Hides every empty-state element and the backup login view, then shows the grid and the
     * primary login view, which is the reverse of updateEmptyState.
     */
    @Override
    protected void showContentView() {
        hideView(emptyLayout);
        hideView(emptyImage);
        hideView(emptyText);
        hideView(emptyButton);
        hideView(emptyHint);
        hideView(loginStateBackupView);
        showView(recycleView);
        showView(loginStateView);
    }

    @Override
    protected void showEmptyView() {
        updateEmptyState();
    }

    @Override
    public void refreshContent() {
        // Fetches directly and goes through bindBeans to loadBeans, not through the base class's
        // requestData path.
        UserCenterService.INSTANCE.getPersons(list -> bindBeans((List<UserCenterPageBean.Bean>) list));
    }

    @Override
    protected String getPageTitle() {
        return "我的关注";
    }

    @Override
    protected String getSensorPageName() {
        return "myConcernPage";
    }

    @Override
    protected String getSyncType() {
        return "person";
    }


    @Override
    protected void checkDataSync() {
        TvLogHelper.debug("follow","checkDataSync");
    }

    @Override
    protected void forceUpdateData(long time) {
        // The time argument is unused; the reload waits until the "person" sync finishes and then
        // calls refreshContent through refreshData3.
        UActionSync.getInstance().invokeOnSyncComplete(this, getSyncType(), () -> refreshData3());
    }
}
