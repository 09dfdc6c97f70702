/*
 * Shows the user's follow records in a five-column grid and switches to an empty tip when there
 * are none. Records come from UserCenterService.getPersons and always go through showRecords,
 * which either shows the empty state or creates or refreshes the adapter. Each time the page
 * resumes or becomes visible, prepareFocusChange moves focus from the list onto the root view if
 * the list held it, then reloads. About 300 ms after the result is shown, resetRecycleFocus gives
 * focus back to the list or to the default target. Deletes go through clearPersons or
 * deleteConcernList, each with a DeleteCallback.
 */
package com.renrofen.plugin.usercenter.v2.sub;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.logging.Logger;
import com.renrofen.libs.Constant;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.plugin.usercenter.v2.BaseDeleteFragment;
import com.renrofen.user.v2.sub.UserCenterUniversalAdapter;
import com.renrofen.user.v2.sub.view.CollectRecycleView;
import com.renrofen.usercenter.UserCenterService;

import java.util.ArrayList;
import java.util.List;

import com.renrofen.user.R;

/**
 * 描述: 关注记录Fragment
 */
public class FollowRecordFragment extends BaseDeleteFragment {
    private final String TAG2 = "FollowRecordFragment";
    public final static int REQUEST_CODE = 1001;
    private TextView emptyText;
    private CollectRecycleView recordRecycleView;
    private UserCenterUniversalAdapter adapter2;
    /**
     * The last list handed to showRecords, stored even when null or empty; deleteAllItem and the
     * menu key handling read it.
     */
    private List<UserCenterPageBean.Bean> records;

    /**
     * Column count of the GridLayoutManager built on the first non-empty load.
     */
    private final int spanCount = 5;
    // 焦点是否被临时保留
    private boolean focusStashed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow_record;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        Logger.e(TAG2, "---updateUiWidgets");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e(TAG2, "wqs:onResume");
        prepareFocusChange();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onRecordsLoaded(List bean) {
        showRecords(bean);
    }

    @Override
    protected void loadData(final DataCallback<List<UserCenterPageBean.Bean>> callback) {
        // The service hands back an untyped list, so it is cast to the bean list before it reaches
        // the base class callback.
        UserCenterService.INSTANCE.getPersons(list -> callback.onResult((List<UserCenterPageBean.Bean>) list));
    }

    @Override
    protected void onBeansLoaded(List<UserCenterPageBean.Bean> bean) {
        this.showRecords(bean);
    }

    @Override
    protected void deleteAllItem(UserCenterPageBean.Bean bean) {
        // With no records held there is nothing to clear, so the service is not called.
        if (records == null || records.size() == 0) {
            return;
        }
        UserCenterService.INSTANCE.clearPersons(new DeleteCallback());
    }

    @Override
    protected void deleteItem(UserCenterPageBean.Bean bean) {
        // deleteConcernList takes a list, so the single bean is wrapped in a one-element list.
        List<UserCenterPageBean.Bean> list = new ArrayList<>();
        list.add(bean);
        UserCenterService.INSTANCE.deleteConcernList(list, new DeleteCallback());
    }

    @Override
    protected void showContent() {
        // Every empty-state view is hidden before the list is shown, so the two never appear
        // together.
        hideView(emptyTextView);
        hideView(emptyIconView);
        hideView(emptyImageView);
        hideView(emptyView);
        hideView(emptyLayout);
        showView(recordRecycleView);
    }

    @Override
    public void hideContent() {
        // Re-queries the persons and routes the result through onRecordsLoaded to showRecords,
        // which decides between content and the empty state.
        UserCenterService.INSTANCE.getPersons(list -> onRecordsLoaded(list));
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events go to the base menu key handling together with the current list view and
        // records.
        return super.handleMenuKey(event, recordRecycleView, records);
    }

    private void prepareFocusChange() {
        Logger.e(TAG2, "prepareFocusChange: ");
        if (rootView == null) {
            return;
        }
        // 内容区是否有焦点
        boolean contentHasFocus = false;
        if (recordRecycleView != null) {
            contentHasFocus = recordRecycleView.hasFocus();
        }
        if (contentHasFocus) {
            Logger.e(TAG2, "prepareFocusChange: contentHasFocus = true");
            // 内容区域有焦点，则需要将焦点暂时保留
            rootView.setFocusable(true);
            rootView.requestFocus();
            Logger.e(TAG2, "prepareFocusChange: isStashedChildFocus = true");
            focusStashed = true;
        }
        // The reload runs in every case, whether or not focus was moved.
        hideContent();
    }

    private void resetRecycleFocus(RecyclerView recyclerView) {
        Logger.e(TAG2, "prepareFocusChange: resetRecycleFocus isStashedChildFocus = " + focusStashed);
        // Focus is restored only when it was moved earlier; with a null view, as in the empty
        // state, requestResult stays false and the default focus is requested.
        if (focusStashed) {
            boolean requestResult = false;
            if (recyclerView != null) {
                // 重新获取焦点
                if (recyclerView instanceof CollectRecycleView) {
                    // A CollectRecycleView is asked through requestCollectFocus instead of the
                    // plain requestFocus.
                    requestResult = ((CollectRecycleView) recyclerView).requestCollectFocus();
                } else {
                    requestResult = recyclerView.requestFocus();
                }
            }
            Logger.e(TAG2, " requestResult = " + requestResult);
            if (!requestResult) {
                // 未获取到
                requestDefaultFocus();
            }
        }
        // Cleared on every path, so a later call does nothing unless prepareFocusChange sets it
        // again.
        focusStashed = false;
        if (rootView != null) {
            // 200 ms after the restore the root is made unfocusable again.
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

    protected void showRecords(List<UserCenterPageBean.Bean> bean) {
        Logger.e(TAG2, "bean = " + bean);
        if (rootView == null) {
            return;
        }
        // A null or empty list is still stored, so deleteAllItem returns early, and then the empty
        // state is shown.
        if (bean == null || bean.size() == 0) {
            records = bean;
            onEmptyData();
            return;
        }

        showContent();
        refreshCollection();
        records = bean;
        // The first non-empty load finds the list view, gives it the grid layout and creates the
        // adapter; later loads reuse that adapter through updateData.
        if (adapter2 == null) {
            recordRecycleView = (CollectRecycleView) rootView.findViewById(R.id.id_history_record_rv);
            recordRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
            recordRecycleView.setVisibility(View.VISIBLE);
            adapter2 = new UserCenterUniversalAdapter(getActivity(), records, "关注", 2);
            adapter2.initialPosition = 0;
            recordRecycleView.setAdapter(adapter2);
        } else {
            adapter2.updateData(bean);
        }
        Logger.e(TAG2, "prepareFocusChange: notifyDataSetChanged");
        // Runs after either branch, so a new or a reused adapter both redraw.
        adapter2.notifyDataSetChanged();
        // Example: the list has focus on resume, so the root takes it and the flag is set; after
        // the reload, 300 ms pass, the list asks for focus, and 200 ms later the root is
        // unfocusable again.
        recordRecycleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetRecycleFocus(recordRecycleView);
            }
        }, 300);
    }

    @Override
    protected CollectRecycleView getRecyclerView() {
        return recordRecycleView;
    }

    private void showEmptyState() {
        notifyCollectionDetail();
        showEmptyTip(getString(R.string.empty_record_text));
        if (recordRecycleView != null) {
            recordRecycleView.setVisibility(View.GONE);
        }
        if (rootView == null) {
            return;
        }
        // This local view is looked up by id and is separate from the inherited emptyLayout that
        // showContent hides.
        View emptyLayout = rootView.findViewById(R.id.v_empty);
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // 重置焦点
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetRecycleFocus(null);
            }
        }, 300);
    }


    @Override
    protected void onEmptyData() {
        if (rootView == null) {
            return;
        }
        // The list view is looked up again because recordRecycleView is only set by a non-empty
        // load or by an earlier empty one.
        recordRecycleView = (CollectRecycleView) rootView.findViewById(R.id.id_history_record_rv);
        recordRecycleView.setVisibility(View.GONE);
        showEmptyState();
    }

    @Override
    protected void showEmptyView() {
        showEmptyState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.e(TAG2, "onHiddenChanged:" + hidden);
        // Focus handling and the reload happen only when the page is shown, not when it is hidden.
        if (!hidden) {
            prepareFocusChange();
        }
    }

    @Override
    protected void checkDataSync() {
        // Only logs; no sync work is done here.
        Logger.debug("follow", "checkDataSync");
    }

    @Override
    public String getPageName() {
        return Constant.ACTIVITY_PAGE_ATTENTION;
    }
}
