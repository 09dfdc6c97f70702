package com.renrofen.user.v2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.user.R;
import com.renrofen.user.v2.sub.view.CollectRecycleView;
import com.renrofen.user.view.LoginState;

/**
 * Base of the list pages that CollectionDetailActivity shows in its content area (history,
 * collection, subscriptions, follows, reservations, chasing). It inflates the page layout, hands
 * the host the page's lists and login prompt for key routing, and keeps the shared empty-state
 * helpers.
 */
public abstract class BaseDetailSubFragment extends Fragment {

    /** The inflated page layout; contentView is the same view. Null before onCreateView. */
    protected View rootView;
    protected View contentView;

    /** Optional parts of the empty state, looked up by the subclasses that have them. */
    protected View loggedInLayout;
    protected View loggedOutLayout;
    protected View emptyText;
    protected View emptyButton;
    protected View emptyHint;

    /** Registers the page's event bus subscriptions (RxBus); runs before initView. Pages without any leave it empty. */
    protected void initRxBus() {
    }

    /** Layout of the page; 0 gives an empty container. */
    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        View view = layoutId != 0 ? inflater.inflate(layoutId, container, false)
                : new FrameLayout(inflater.getContext());
        rootView = view;
        contentView = view;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRxBus();
        initView(view);
        onContentViewBound(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkDataSync();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        contentView = null;
    }

    protected void initView(View contentView) {
    }

    /** Called once the page layout is inflated and initView has run. */
    protected void onContentViewBound(View contentView) {
    }

    /** Sees every key before the host activity routes it; true ends its handling. */
    public boolean interceptKeyEvent(KeyEvent event) {
        return false;
    }

    /** The page's main list; by default the leanback grid, if the page has one. */
    protected RecyclerView getRecyclerView() {
        return getGridView();
    }

    public VerticalGridView getGridView() {
        return null;
    }

    /** The main list when it is a CollectRecycleView (the delete-capable grids), else null. */
    public CollectRecycleView getCollectRecycleView() {
        RecyclerView list = getRecyclerView();
        return list instanceof CollectRecycleView ? (CollectRecycleView) list : null;
    }

    /** A second list of the page (none by default). */
    public RecyclerView getSecondaryRecyclerView() {
        return null;
    }

    /** The login prompt the host shows to a logged-out user. */
    public LoginState getLoginState() {
        return getVisibleLoginState();
    }

    protected LoginState getVisibleLoginState() {
        return null;
    }

    /** Reloads the page data after the given delay (ms). */
    public void refreshData(long delay) {
        if (delay <= 0 || rootView == null) {
            forceUpdateData(delay);
        } else {
            rootView.postDelayed(() -> forceUpdateData(delay), delay);
        }
    }

    protected void forceUpdateData(long delay) {
    }

    /** Asks the host to put focus back where it belongs after the page content changed. */
    protected void refreshContent() {
        BehaviorFlow.getInstance().postEvent(BehaviorFlow.EVENT_2);
    }

    /** Focus left the list upward: the host brings its header/left tabs back into focus. */
    protected void showToolbarPage() {
        BehaviorFlow.getInstance().postEvent(BehaviorFlow.EVENT_2);
    }

    protected void onFocusOutTop() {
        showToolbarPage();
    }

    /** Host moved focus up out of the page's recyclerView. */
    public void onListFocusUp() {
    }

    /** Gives focus to the page's first focusable view, else to the host's fallback. */
    protected boolean requestDefaultFocus() {
        CollectRecycleView list = getCollectRecycleView();
        if (list != null && list.getVisibility() == View.VISIBLE && list.requestDefaultFocus()) {
            return true;
        }
        LoginState loginState = getVisibleLoginState();
        if (loginState != null && loginState.getVisibility() == View.VISIBLE && loginState.requestFocusView()) {
            return true;
        }
        BehaviorFlow.getInstance().postEvent(BehaviorFlow.EVENT_2);
        return false;
    }

    protected void checkDataSync() {
    }

    protected void onBeansLoaded(java.util.List<com.renrofen.libs.uc.UserCenterPageBean.Bean> list) {
    }

    protected void onEmptyData() {
    }

    protected void onViewFocused(View view) {
    }

    public String getPageName() {
        return "";
    }

    protected String getPageTitle() {
        return getTitleName();
    }

    protected String getTitleName() {
        return "";
    }

    protected String getPageTag() {
        return "";
    }

    protected String getSensorPageName() {
        return getPageTag();
    }

    /** Name of the user-center table whose sync completion reloads this page. */
    protected String getSyncType() {
        return "";
    }

    /** Shows the inflated empty layout (R.id.empty_layout) of the page, if any. */
    protected void showEmptyLayout() {
        if (rootView != null) {
            showView(rootView.findViewById(R.id.empty_layout));
        }
    }

    /** Fills the empty-state views: the tip text, and the icon/image shown only with a tip. */
    protected void bindEmptyView(TextView textView, ImageView icon, ImageView image, String content) {
        boolean hasTip = content != null && content.length() > 0;
        if (textView != null) {
            textView.setText(content);
            textView.setVisibility(hasTip ? View.VISIBLE : View.GONE);
        }
        if (icon != null) {
            icon.setVisibility(hasTip ? View.VISIBLE : View.GONE);
        }
        if (image != null) {
            image.setVisibility(hasTip ? View.VISIBLE : View.GONE);
        }
    }

    protected void showEmptyView(TextView textView, ImageView icon, ImageView image, String content) {
        bindEmptyView(textView, icon, image, content);
    }

    protected void hideLoading() {
        if (rootView != null) {
            hideView(rootView.findViewWithTag("loading_view"));
        }
    }

    protected void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
