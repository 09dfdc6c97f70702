/*
 * Holds the shared search flow for the result tabs. setKeyword turns typed text into a
 * SearchCondition and sends it through a presenter, searchResult receives the responses, and
 * subclasses render them in showResults. Each request's id is stored in requestId, so only the
 * latest response updates the cache, totals and screen, although every response is still reported
 * to tracking. A scroll listener requests the next page when the grid reaches a multiple of 48
 * positions, and a keyword cache can replay earlier responses. onCreateView must run before a
 * non-blank setKeyword, scroll paging or onStop, because those use the presenter without a null
 * check.
 */
package com.renrofen.cboxtv.plugin.search.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.cboxtv.plugin.search.R;
import com.renrofen.cboxtv.plugin.search.SearchPlugin;
import com.renrofen.cboxtv.plugin.search.adapter.SearchResultAdapter;
import com.renrofen.cboxtv.plugin.search.custom.SearchRecyclerView;
import com.renrofen.cboxtv.plugin.search.listener.SearchResultDataInfo;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.SearchContract;
import com.renrofen.host.libary.SensorData;
import com.renrofen.libs.router.ActionLauncher;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.plugin.cms.bean.SearchCondition;
import com.qihoo360.replugin.c;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public abstract class SearchBaseFragment extends Fragment implements SearchResultAdapter.OnItemActionListener, SearchContract.LoadingView {
    /**
     * Position that last triggered a scroll load; -1 means none, and a new keyword resets it so
     * the count starts over.
     */
    private int lastLoadedPosition = -1;
    private View rootView;
    /**
     * Total from the latest accepted response. The initial -1 keeps scroll paging off until a
     * first result arrives, since no position is below it.
     */
    private int totalCount = -1;

    public int currentPage = 0;
    public long loadingTime;
    /**
     * Arrival time of the last response. It is set to -1 for a null list and to 0 once a click has
     * used it, and onItemClick only measures a delay while it is positive.
     */
    public long resultTime;
    /**
     * Id returned by the presenter for the latest search; 0 means no search has been sent yet, so
     * setKeyword has nothing to cancel.
     */
    Long requestId = 0L;
    public boolean loading = false;
    public SearchRecyclerView resultRecycler;
    public View loadingView;
    public View loadingAnimView;
    public View placeholderView;
    public SearchResultDataInfo dataInfo;
    /**
     * Responses keyed by the keyword that was current when they arrived. Each response replaces
     * the entry, so the entry holds only the latest page's list.
     */
    private HashMap<String, CacheEntry> cache;
    String keyword;
    SearchContract.Presenter presenter;
    /**
     * True when setKeyword got the same text as before; onItemClick then reports a loadingTime of
     * 0.
     */
    private boolean sameKeyword = false;
    private long loadStartTime;
    private long loadEndTime;

    /**
     * Create view view.
     *
     * @param group the group
     * @return the view
     */
    protected abstract View createView(ViewGroup group);

    /**
     * Called for the response whose id matches requestId, or with a cached entry from setKeyword;
     * contents and total may be null.
     */
    protected abstract void showResults(ArrayList<SubContent> contents, Integer total, String keyword);

    /**
     * Gets video type.
     *
     * @return the video type
     */
    public abstract String getVideoType();

    /**
     * Gets keyword type.
     *
     * @return the keyword type
     */
    public abstract String getKeywordType();

    /**
     * Must return a decimal integer string, because setKeyword parses it and searchResult compares
     * it with "1" to detect the first page.
     */
    public abstract String getPage();

    public abstract String getRows();

    /**
     * Increment page.
     */
    protected abstract void incrementPage();

    /**
     * Clear results.
     */
    protected abstract void clearResults();

    /**
     * Gets result view.
     *
     * @return the result view
     */
    public abstract View getResultView();

    /**
     * Falls back to the search plugin's application context when the first choice is null.
     */
    public Context getContext() {
        Context context = c.a;
        if (context == null) {
            context = SearchPlugin.getAppInfo().application.getApplicationContext();
        }
        return context;
    }

    @Override
    public void onItemClick(int position, SubContent item) {
        long resultClickTime = System.currentTimeMillis();

        // resultTime大于0 且不是二次搜索 时才计算响应时间
        if (resultTime > 0 && !sameKeyword) {
            // Example: a result at 10000 ms and a click at 12500 ms give 2500. resultTime then
            // drops to 0, so a second click on the same results reports 0.
            loadingTime = resultClickTime - resultTime;
            resultTime = 0;
        } else {
            loadingTime = 0;
        }
        Log.d("zsySearchTime", "onItemClick: " + loadingTime);

        getContext();
        // The item's content type and ID go into an OPEN_DETAILS action bundle that ActionLauncher
        // dispatches.
        final String videoType = item.getContentType();
        final String videoId = item.getContentID();
        Bundle bundle = new Bundle();
        bundle.putString("action_type", "OPEN_DETAILS");
        bundle.putString("content_type", videoType);
        bundle.putString("content_uuid", videoId);
        bundle.putString("page_uuid", videoId);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        ActionLauncher.dispatch(bundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onBackOrUp() {
    }

    protected final void setupScrollListener(final RecyclerView list, final StaggeredGridLayoutManager layoutManager) {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int[] imgPos;

                //判断当前滑动方向
                if (list.getScrollY() == 0) {
                    imgPos = layoutManager.findFirstVisibleItemPositions(new int[6]);
                } else {
                    imgPos = layoutManager.findLastVisibleItemPositions(new int[6]);
                }

                // Loads the next page only when the first span's position is a multiple of 48, is
                // beyond the position that fired last, and is below totalCount. Example: with 48
                // recorded and totalCount at 200, reaching 96 fires once and records 96, while
                // scrolling back to 48 fires nothing.
                if (imgPos[0] % 48 == 0 &&
                        imgPos[0] != lastLoadedPosition
                        && imgPos[0] < totalCount
                        && imgPos[0] >= lastLoadedPosition) {
                    lastLoadedPosition = imgPos[0];

                    // 滑动加载,这里相当于execute()
                    incrementPage();
                    final SearchCondition condition = SearchCondition.Builder()
                            .setVideoType(getVideoType())
                            .setKeyword(keyword.trim())
                            .setKeywordType(getKeywordType())
                            .setPage(getPage())
                            .setRows(getRows());
                    loading = true;
                    // Storing the id makes searchResult ignore responses to earlier requests.
                    requestId = presenter.search(condition);

                }
            }

            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When the focused card's top is above the width_480px offset, the grid scrolls so
                // that top lands at the width_25px offset, then focus is requested again on that
                // card.
                if (recyclerView.getFocusedChild() != null) {
                    // 当前聚焦控件顶部小于设定值时
                    int top = recyclerView.getFocusedChild().getTop();
                    if (top < (int) getResources().getDimension(R.dimen.width_480px)) {
                        recyclerView.smoothScrollBy(0, recyclerView.getFocusedChild().getTop() - (int)
                                SearchBaseFragment.this.getResources().getDimension(R.dimen.width_25px));
                        recyclerView.getFocusedChild().requestFocus();
                    }
                }
            }
        });
    }


    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.renrofen.cboxtv.plugin.search.fragment.SearchBaseFragment");
        // The view is built once and reused on later calls. It is detached from any old parent
        // first, because a view that already has a parent cannot be added to another.
        if (rootView == null) {
            rootView = createView(container);
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // A new presenter is created on every call, with this fragment passed as its view.
        presenter = new SearchContract.SearchPresenter(c.b, this);
        View createView = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), container, "com.renrofen.cboxtv.plugin.search.fragment.SearchBaseFragment");
        return createView;
    }


    /**
     * 设置搜索的keyword
     *
     * @param keyword
     */
    public final void setKeyword(String keyword) {
        // 搜索时判断是否是二次搜索，用于判断是否计算loadingTime
        sameKeyword = keyword.equals(this.keyword);
        // The comparison above runs before this.keyword is replaced. The argument must be non-null
        // because equals is called on it.
        Log.d("zsySearchTime", "setKey: " + sameKeyword);

        // 当前关键字不为空，且缓存集合不为空
        if (!TextUtils.isEmpty(this.keyword) && cache != null) {

            // 关键字变短时尝试直接使用缓存结果
            if (keyword.length() < this.keyword.length() && !this.keyword.endsWith(" ") && "".equals(this.keyword.replaceAll(" ", ""))) {

                // 当前输入关键字在集合里
                if (cache.containsKey(keyword)) {

                    // A cached entry replays its stored list and total through showResults without
                    // a request, and its keyword becomes the current one.
                    CacheEntry entry = cache.get(keyword);
                    //判断当前查询结果
                    setLoadingVisible(!(entry.contents != null && entry.contents.size() > 0));

                    showResults(entry.contents, entry.total, keyword);
                    this.keyword = keyword;
                    return;
                }
            } else if (Integer.parseInt(getPage()) > 1) {
                //删除上一个关键字的缓存
                cache.remove(this.keyword);
            }
        }

        // Only a keyword with at least one non-space character starts a request; empty or
        // all-space input goes to the clearing branch below.
        if (!TextUtils.isEmpty(keyword)
                && !"".equals(keyword.replace(" ", ""))) {

            // 当前关键字和上一个不同时清空上一个数据
            if (!TextUtils.equals(this.keyword, keyword)) {
                // A new keyword restarts scroll paging and clears results first. clearResults
                // resets the subclass page counter to 1, so the condition built next asks for page
                // 1. TextUtils.equals accepts the null keyword held before the first search.
                lastLoadedPosition = -1;
                clearResults();
            }
            final SearchCondition condition = SearchCondition.Builder()
                    .setVideoType(getVideoType())
                    .setKeyword(keyword.trim())
                    .setKeywordType(getKeywordType())
                    .setPage(getPage())
                    .setRows(getRows());
            // Once requestId is replaced below, searchResult ignores any response that still
            // arrives for the older id.
            if (requestId != 0) {
                presenter.cancel(requestId);
            }
            //关键字赋值
            this.keyword = keyword;
            //加载动画
            loading = true;
            setLoadingVisible(true);
            //执行查询
            requestId = presenter.search(condition);
        } else {

            // 关键字为空，情况缓存，上一个关键字设置为“”，上一个加载位置设为-1，数据为加载，提示停止搜索，清空结果，显示加载动画
            if (cache != null)
                cache.clear();
            this.keyword = "";
            lastLoadedPosition = -1;
            loading = false;
            if (presenter != null)
                presenter.stop();
            clearResults();
            setLoadingVisible(true);
        }
    }


    /**
     * Passing true means results are pending or empty: the placeholder is hidden and the flag goes
     * to dataInfo. dataInfo must be set before the first search reaches here.
     */
    private void setLoadingVisible(boolean visible) {
        if (placeholderView != null) {
            placeholderView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        dataInfo.updateFragmentList(this, visible);
    }

    @Override
    public final void onLoading() {
        loadStartTime = System.currentTimeMillis();

        // Requires loadingAnimView's background to be an AnimationDrawable. The start time stored
        // here feeds the tracking duration in searchResult.
        AnimationDrawable anim = (AnimationDrawable) loadingAnimView.getBackground();
        loadingView.setVisibility(View.VISIBLE);
        anim.start();
    }

    @Override
    public final void loadingFinish() {
        loadEndTime = System.currentTimeMillis();

        AnimationDrawable anim = (AnimationDrawable) loadingAnimView.getBackground();
        loadingView.setVisibility(View.GONE);
        anim.stop();
    }

    @Override
    public final void searchResult(long requestId, ArrayList<SubContent> contents, Integer total) {
        resultTime = System.currentTimeMillis();
        if (contents == null) {
            resultTime = -1;
        }
        //埋点
        String keyword = SearchBaseFragment.this.keyword;
        // OST is the span in milliseconds between the most recent onLoading and loadingFinish
        // calls.
        long OST = loadEndTime - loadStartTime;
        // This tracking event is sent for every response, including responses to requests that
        // were since replaced.
        try {
            JSONObject params = new JSONObject();
            params.put("keyWord", keyword);
            params.put("resultCount", total);
            params.put("loadingTime", OST);

            SensorData.track("searchResult", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //只处理最近一次请求的结果
        if (this.requestId == requestId) {
            // total must not be null, because unboxing a null Integer throws NullPointerException.
            totalCount = total;
            if (cache == null) {
                cache = new HashMap<>();
            }

            // Cached under the current keyword, which setKeyword assigned before sending the
            // request; a later page replaces the first page's entry.
            cache.put(this.keyword, new CacheEntry(contents, total));
            loading = false;
            // Only first-page responses toggle the empty state, so an empty later page leaves the
            // grid as it is.
            if (("1").equals(getPage())) {
                //当返回一页数据还是空的情况，添加查询结果为空的ui
                setLoadingVisible(!(contents != null && contents.size() > 0));
            }
            // 显示结果
            showResults(contents, total, keyword);
        }
    }

    public void tip(Context context, String string) {
    }

    @Override
    public void onError(Context context, String title, String msg) {
        LogUtils.e("SearchBaseFragment", "onError:" + msg);
        // A failed request clears the loading flag and takes the same empty-state path as a first
        // page with no results.
        loading = false;
        setLoadingVisible(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending requests whenever the fragment stops.
        presenter.cancel(requestId);
    }

    /**
     * Each of these lifecycle overrides wraps its super call in the NBSTraceEngine or
     * NBSFragmentSession hooks, keyed by this fragment's class name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.renrofen.cboxtv.plugin.search.fragment.SearchBaseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.renrofen.cboxtv.plugin.search.fragment.SearchBaseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.renrofen.cboxtv.plugin.search.fragment.SearchBaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.renrofen.cboxtv.plugin.search.fragment.SearchBaseFragment");
    }

    /**
     * Holds a response's list and total exactly as searchResult received them; either may be null.
     */
    private static final class CacheEntry {
        ArrayList<SubContent> contents;
        Integer total;

        CacheEntry(ArrayList<SubContent> contents, Integer total) {
            this.contents = contents;
            this.total = total;
        }

    }

}
