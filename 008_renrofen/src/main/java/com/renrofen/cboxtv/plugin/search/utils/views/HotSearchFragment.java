/*
 * Shows a hot-search page as a vertically scrolling list, loaded by a content id taken from the
 * fragment arguments. onViewCreated builds the list from a loader, adds it to a frame and asks a
 * presenter for the page content. The presenter answers through onPageResult, which converts the
 * pages and hands them to an adapter, or through onError, which shows the empty view. A host can
 * mark forced focus, fetch the first focus view, ask whether focus is at the top, and send the
 * back key, which scrolls the list to its top. The cached rootView and the viewInitialized flag
 * keep the view setup and the data request to a single pass.
 */
package com.renrofen.cboxtv.plugin.search.utils.views;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.cboxtv.plugin.search.R;
import com.renrofen.cboxtv.plugin.search.SearchPlugin;
import com.renrofen.cboxtv.plugin.search.d.AiyaRecyclerViewLoader;
import com.renrofen.cboxtv.plugin.search.d.UniversalAdapterHelper;
import com.renrofen.cboxtv.plugin.search.layout.SlowLinearLayoutManager;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.contract.PageContract;
import com.renrofen.libs.XBaseFragment;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.pub.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tv.newtv.layout.LayoutRemote;

@NBSInstrumented
public class HotSearchFragment extends Fragment implements PageContract.ModelView, XBaseFragment {
    /**
     * Read from the "content_id" argument; also used as the page uuid, the adapter uuid, the
     * player uuid and the key for the content request.
     */
    protected String contentId;
    private View rootView;
    protected RecyclerView recyclerView;

    private PageContract.Presenter presenter;

    /**
     * 数据适配
     */
    private RecyclerView.Adapter adapter;

    private List<Page> pages;
    private TextView emptyView;

    /**
     * Set only after the list view has been created, so if the loader returns null, the next
     * onViewCreated tries the whole setup again.
     */
    private boolean viewInitialized = false;
    private static final String TAG = HotSearchFragment.class.getSimpleName();
    private TextView loadingView;

    public static HotSearchFragment newInstance(Bundle args) {
        HotSearchFragment fragment = new HotSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public Context getContext() {
        // Inflation and resource lookups in this fragment go through this context: the plugin
        // field when it is non-null, otherwise the plugin application's context rather than the
        // host activity's.
        return com.qihoo360.replugin.c.a != null ?
                com.qihoo360.replugin.c.a : SearchPlugin.getAppInfo().application.getApplicationContext();
    }


    private boolean forceFocus = false;

    /**
     * The flag is kept so that an adapter created later in onPageResult still gets the first-line
     * title; an adapter that already exists gets it now.
     */
    public final void markForceFocus() {
        forceFocus = true;
        if (adapter != null) {
            UniversalAdapterHelper.showFirstLineTitle(adapter, true);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        // Parsing here means newInstance fills contentId as soon as the arguments are set, before
        // any lifecycle callback runs.
        super.setArguments(args);
        Bundle bundle = getArguments();
        if (bundle != null) {
            contentId = bundle.getString("content_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.renrofen.cboxtv.plugin.search.utils.views.HotSearchFragment");
        // The root view is reused when the view is created again; it must first leave its old
        // parent, because a view with a parent cannot be added to another one.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.hot_search_fragment, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.renrofen.cboxtv.plugin.search.utils.views.HotSearchFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        if (!viewInitialized) {
            emptyView = rootView.findViewById(R.id.id_empty_view);
            FrameLayout frameLayout = rootView.findViewById(R.id.content_framelayout);
            recyclerView = AiyaRecyclerViewLoader.createAiyaRecyclerView();
            Log.d(TAG, "onViewCreated  recyle=" + recyclerView);
            if (recyclerView == null) {
                LogUtils.e(TAG, "mRecyclerView == null");
                // Leaves without calling super.onViewCreated and without setting viewInitialized.
                return;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(params);
            recyclerView.setClipToPadding(false);
            recyclerView.setClipChildren(false);
            frameLayout.addView(recyclerView, params);
            // The uuid is set on the list before the request below, so it is in place before any
            // result arrives.
            AiyaRecyclerViewLoader.setPageUUID(recyclerView, contentId);

            AiyaRecyclerViewLoader.setCanReversMove(recyclerView);
            recyclerView.setHasFixedSize(true);
            AiyaRecyclerViewLoader.setAlign(recyclerView);
            loadingView = rootView.findViewById(R.id.id_loading_view);
            recyclerView.setItemAnimator(null);
            viewInitialized = true;
            int cornersWidth = getContext().
                    getResources().
                    getDimensionPixelSize(R.dimen.width_60px);
            presenter = new PageContract.ContentPresenter(SearchPlugin.getAppInfo()
                    .application.getApplicationContext(), this);
            // With no content id, no request is made and the empty view is shown at once.
            if (!TextUtils.isEmpty(contentId) && (presenter != null)) {
                presenter.getPageContent(contentId, false);
            } else {
                onError(getContext(), "", "暂无数据内容。");
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setEmptyVisibility(int visibility) {
        if (emptyView != null) {
            emptyView.setVisibility(visibility);
        }
    }

    public void tip(Context context, String tip) {
    }


    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> data) {
        // loadedPages keeps the list as received, for the log line below, even after pages is
        // replaced by the converted list.
        pages = data.getData();
        List<Page> loadedPages = pages;
        // A result arriving after onDestroy has cleared recyclerView is ignored here, though pages
        // has already been stored.
        if (rootView == null || recyclerView == null) {
            return;
        }
        if (pages != null && pages.size() > 0) {
            // The pages go out as JSON through the "resourceRemote" plugin interface and its JSON
            // answer is parsed back into List<Page>. If any step throws, for example when the
            // interface is null, the exception goes to the reporting call and pages keeps the
            // received list.
            try {
                LayoutRemote resourceRemote = SearchPlugin.getAppInfo().getPluginInterface("resourceRemote");
                String json = resourceRemote.getLayoutPath(GsonUtil.toJson(pages));
                Type floatType = new TypeToken<List<Page>>() {
                }.getType();
                pages = GsonUtil.fromjson(json, floatType);
            } catch (Exception e1) {
                com.google.a.a.a.a.a.a_2.a(e1);
            }

            // The layout manager and the adapter settings are made only when the list has no
            // adapter yet; later results only tell the existing adapter to redraw.
            adapter = recyclerView.getAdapter();
            if (adapter == null) {
                SlowLinearLayoutManager layoutManager = new SlowLinearLayoutManager(getContext());
                // The speed scales with screen density: at density 2.0 the value passed is 2.0 ×
                // 0.08 = 0.16.
                layoutManager.setScrollSpeed(layoutManager.getContext().getResources().getDisplayMetrics().density * 0.08F);
                layoutManager.setSmoothScrollbarEnabled(true);
                recyclerView.setLayoutManager(layoutManager);
                adapter = UniversalAdapterHelper.createAdapter(pages);
                UniversalAdapterHelper.setUuid(adapter, contentId);
                UniversalAdapterHelper.setPlayerUuid(adapter, contentId);
                // Passing forceFocus here lets a markForceFocus call made before the data arrived
                // take effect.
                UniversalAdapterHelper.showFirstLineTitle(adapter, forceFocus);
                Log.d(TAG, "setAdapter  data=" + loadedPages);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            Log.d(TAG, "updateRecycleView recyle=" + recyclerView);
        } else {
            // A null or empty page list is handled like an error.
            onError(getContext(), "", "数据为空");
        }


    }

    @Override
    public final void startLoading() {
        // When loadingVisible is false, the presenter's loading callbacks leave both views alone.
        if (loadingVisible) {
            setEmptyVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            setEmptyVisibility(View.GONE);
        }
    }

    @Override
    public final void loadingComplete() {
        if (loadingVisible) {
            loadingView.setVisibility(View.GONE);
            setEmptyVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Context context, String code, String msg) {
        // msg is only logged; the empty view always becomes visible with the same fixed text,
        // whatever the code or message.
        Log.e(TAG, "error code=" + code + " desc=" + msg);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        {
            setEmptyVisibility(View.VISIBLE);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                emptyView.setText("暂无数据内容");
            }
        }

    }


    /**
     * 系统提供的回掉方法
     */
    @Override
    public void onDestroy() {
        // The adapter is detached from the list before it is destroyed, and the presenter is
        // destroyed so that no further results are delivered through it.
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (adapter != null) {
            UniversalAdapterHelper.destroyItem(adapter);
            UniversalAdapterHelper.destroy(adapter);
            adapter = null;
        }
        if (pages != null) {
            pages.clear();
            pages = null;
        }
        loadingView = null;
        rootView = null;
    }

    public String getContentUUID() {
        return contentId;
    }

    /**
     * No key is handled here; false leaves every key event to the caller.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Nullable
    @Override
    public View getFirstFocusView() {

        /**
         * 获取焦点的海报有一个唯一标识。通过标识去查询。
         * */
        View view = null;
        // A focus view is looked up only when the list has an adapter, at least one laid-out child
        // and a hidden loading view; otherwise null is returned. The adapter supplies the tag of
        // the first poster, and the view carrying that tag is searched for.
        if (recyclerView != null && recyclerView.getAdapter() != null &&
                recyclerView.getChildAt(0) != null &&
                loadingView.getVisibility() == View.GONE) {
            String tag = UniversalAdapterHelper.getFirstViewId(adapter);
            if (!TextUtils.isEmpty(tag)) {
                view = recyclerView.findViewWithTag(tag);
            }
        }
        return view;
    }

    /**
     * 按返回键如果不在顶部。滚动到顶部。
     *
     * @return
     */
    public boolean onBackPressed() {
        // True is returned whether or not a scroll starts, so the back key is always consumed
        // here.
        if (recyclerView != null) {
            // The cast needs the layout manager set in onPageResult.
            SlowLinearLayoutManager layoutManager = (SlowLinearLayoutManager) recyclerView.getLayoutManager();
            // canScrollVertically(-1) is true only when the list is not already at its top.
            if (recyclerView.canScrollVertically(-1)) {
                // The scroller is an inner class of the slow layout manager and scrolls back to
                // position 0.
                RecyclerView.SmoothScroller smoothScroller = layoutManager.new SlowSmoothScroller(recyclerView, recyclerView.getContext());
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        }
        return true;
    }

    /**
     * 是否到View顶部而且没有子View在顶部获取焦点
     *
     * @return
     */
    public boolean isNoTopView() {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int firstPosition =
                        layoutManager.findFirstVisibleItemPosition();
                // Checked only when item 0 is the first visible item and no scroll is running. It
                // is then true when, inside the first child, nothing focusable lies above the
                // current focus.
                if (firstPosition == 0 && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    View firstView = recyclerView.getChildAt(0);
                    View focusView = firstView.findFocus();
                    //在首页查找
                    return FocusFinder.getInstance().findNextFocus
                            (((ViewGroup) recyclerView.getChildAt(0)), focusView, View.FOCUS_UP) == null;
                }
            }
        }
        // Reached when the list or its layout manager is missing, item 0 is not first, or a scroll
        // is still running.
        return false;
    }


    //是否需要显示loading view
    public boolean loadingVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override places tracing begin and end calls around the super call,
        // keeping the framework behaviour unchanged.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.renrofen.cboxtv.plugin.search.utils.views.HotSearchFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.renrofen.cboxtv.plugin.search.utils.views.HotSearchFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.renrofen.cboxtv.plugin.search.utils.views.HotSearchFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.renrofen.cboxtv.plugin.search.utils.views.HotSearchFragment");
    }
}
