/*
 * Shows the paged grid of filter results and drives its loading. Category and condition setters
 * fill the shared params map and reset paging, getMap supplies the request parameters, and pages
 * arriving through showData are appended to mContents and rebound to the adapter. A scroll
 * listener asks for the next page when the visible position reaches a set offset in each page.
 * Loading-view visibility and item focus are forwarded to OnFilterResultListener. Key events pass
 * through ShakeUtil and record the last focused child for requestDefaultFocus.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.CategoryTreeNode;
import com.renrofen.cms.bean.FilterItem;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.MainLooper;
import com.renrofen.plugin.filter.IResultView;
import com.renrofen.plugin.filter.presenter.LabelPresenterImpl;
import com.renrofen.plugin.filter.v3.IFocus;
import com.renrofen.plugin.filter.v3.IShake;
import com.renrofen.plugin.filter.v3.adapter.SearchResultAdapter;
import com.renrofen.plugin.filter.v3.holder.SearchResultHolder;
import com.renrofen.plugin.filter.view.LabelView;
import com.renrofen.pub.utils.ShakeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

public class ResultListView extends RelativeLayout implements IResultView<SubContent>, LabelView, IFocus, IShake,
        SearchResultAdapter.OnFocusChangeListener {

    private static final int REFRESH_COUNT = 4;
    /**
     * ROW_COUNT times SPAN_COUNT gives the page size of 40 sent as "size" in getMap.
     */
    private static final int ROW_COUNT = 8;
    private static final int SPAN_COUNT = 5;
    public static final String FIRST_CATEGORY = "firstCategoryId";
    public static final String CATEGORY = "secondCategoryId";

    /**
     * One-based page number sent with each request; loadMore increments it and reset returns it to
     * 1.
     */
    private int page = 1;
    /**
     * Last scroll position that triggered loadMore, so the same position does not request a page
     * twice; -1 means none yet.
     */
    private int currentPos = -1;
    /**
     * Raised each time the loading view is shown, so a delayed hide from an older load can tell it
     * is stale.
     */
    private int loadingToken;

    private List<SubContent> mContents;
    private LabelPresenterImpl mLabelPresenter;
    private SearchResultAdapter mAdapter;
    private String mFirstCategoryId;
    private String mCategoryId;

    private String mSearchCondition;
    private Map<String, String> params;
    private Map<String, String> filterMaps;

    private View emptyView;
    private FilterResultRecycleView mRecycleView;
    private TextView mTipTextView;
    private ImageView mImageView;
    private ImageView mImageBackground;
    private SearchResultHolder holder;
    private View focusView;

    private OnFilterResultListener filterListener;

    public ResultListView(Context context) {
        this(context, null);
    }

    public ResultListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    /**
     * The page number must be increased before the request, because getMap reads it when building
     * the parameters.
     */
    private void loadMore() {
        page++;
        requestData();
    }

    private void requestData() {
        mLabelPresenter.getLabelData();
    }

    /**
     * Drops all accumulated results and the adapter, so the next setData starts a fresh list and a
     * new adapter from page 1.
     */
    private void reset() {
        page = 1;
        currentPos = -1;
        clearAdapter();
        if (mContents != null) {
            mContents.clear();
            mContents = null;
        }
    }

    public void resetSearchCondition() {
        mSearchCondition = "";
    }

    @Override
    public void setData(List<SubContent> contents) {
        // Results accumulate across pages, so page 2 is added after page 1 rather than replacing
        // it.
        if (mContents == null) {
            mContents = new ArrayList<>();
        }
        mContents.addAll(contents);
        // The adapter and its 5-column grid manager are created lazily and rebuilt after
        // clearAdapter has discarded them.
        if (mAdapter == null) {
            mAdapter = new SearchResultAdapter(getContext());
            FilterGridLayoutManager layout = new FilterGridLayoutManager(getContext(), SPAN_COUNT);
            mRecycleView.setLayoutManager(layout);
            mRecycleView.setAdapter(mAdapter);
        }
        mAdapter.setOnFocusChangeListener(this);
        mAdapter.setData(mContents);
        mAdapter.notifyDataSetChanged();
        // The empty view depends on the total accumulated list, so an empty later page does not
        // show it while earlier results remain.
        if (mContents != null && !mContents.isEmpty()) {
            hideEmptyView();
        } else  {
            showEmptyView();
        }
    }

    @Override
    public boolean canRequestFocus() {
        return mContents != null && mContents.size() > 0;
    }

    @Override
    public boolean requestDefaultFocus() {
        if (mRecycleView != null) {
            // Only the first adapter item is tried; if it is not laid out yet, focus goes to the
            // child last recorded in dispatchKeyEvent, and false is returned in that case.
            holder = (SearchResultHolder) mRecycleView.findViewHolderForAdapterPosition(0);
            if (holder != null) {
                return holder.itemView.requestFocus();
            } else {
                if (focusView != null) {
                    focusView.requestFocus();
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasNextFocus(int direction) {
        // Left and up count as having a next focus whenever the grid can still scroll that way,
        // even if no focusable child is on screen yet.
        switch (direction) {
            case View.FOCUS_LEFT:
                if (mRecycleView.canScrollHorizontally(-1)) {
                    return true;
                }
                break;
            case View.FOCUS_UP:
                if (mRecycleView.canScrollVertically(-1)) {
                    return true;
                }
                break;
        }
        return FocusFinder.getInstance().findNextFocus(mRecycleView, mRecycleView.findFocus(), direction) != null;
    }

    /**
     * Joins the selected labels with "·" in the order they were first chosen, since filterMaps is
     * a LinkedHashMap; two labels "动作" and "喜剧" give "动作·喜剧", and no labels give "".
     */
    public String getFilterKeyString() {
        if (filterMaps != null && filterMaps.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String key : filterMaps.keySet()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("·");
                }
                stringBuilder.append(filterMaps.get(key));
            }
            return stringBuilder.toString();
        }
        return "";

    }

    @Override
    public void setRequestProperty(String key, String value, boolean hasCache) {
        params.put(key, value);
        // Changing any request parameter discards loaded pages, so the next result starts again
        // from page 1.
        reset();
    }

    @Override
    public void updateCondition(String key, String value) {
        updateCondition(key, value, "");
    }

    @Override
    public void updateCondition(String key, String value, String text) {
        Log.d("zsyData", "updateCondition: key ==" + key + "  value==" + value);
        setRequestProperty(key, value, false);
        // A label containing "全部" counts as no selection, so its key is removed from the label map
        // rather than shown.
        if (text.contains("全部")) {
            text = "";
        }

        if (!TextUtils.isEmpty(text)) {
            if (filterMaps == null) {
                filterMaps = new LinkedHashMap<>();
            }
            filterMaps.put(key, text);
        } else if (filterMaps != null && filterMaps.containsKey(key)) {
            filterMaps.remove(key);
        }

        // reset has already cleared the adapter; the new request fetches page 1 with the updated
        // params.
        clearAdapter();
        mLabelPresenter.getLabelData();
    }

    private void clearAdapter() {
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
        if (mRecycleView != null) {
            mRecycleView.setAdapter(null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mRecycleView != null) {
            // The shake check looks inside the grid while it holds focus and at the parent
            // otherwise.
            ViewGroup root = mRecycleView.hasFocus() ? mRecycleView : (ViewGroup) getParent();
            ShakeUtil.getInstance().checkNeedShake(root, mRecycleView, event);
            // Recorded on every key event so requestDefaultFocus can fall back to this child.
            focusView = mRecycleView.findFocus();
        }
        return super.dispatchKeyEvent(event);
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(VISIBLE);
        }
    }

    private void showMessage(String err) {
        // An empty or null message means hide; the hide is delayed 300 ms and applied only if no
        // new show has raised loadingToken meanwhile. For example, a show sets the token to 1 and
        // a hide captures 1, but a second show raises it to 2 before the delay ends, so that hide
        // is skipped.
        if (TextUtils.isEmpty(err)) {
            final int token = loadingToken;
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (token == loadingToken && filterListener != null) {
                        filterListener.onLoadingViewVisibleOrGone(GONE);
                    }
                }
            }, 300);
        } else {
            loadingToken++;
            hideEmptyView();
            hideEmptyView();
            if (filterListener != null) {
                filterListener.onLoadingViewVisibleOrGone(VISIBLE);
            }
        }
    }

    private void initialized(Context context, AttributeSet attrs) {
        setClipChildren(false);
        setClipToPadding(false);
        // The grid padding comes from dimension resources and is applied to the grid, which also
        // does not clip its children so scaled, focused cards can draw past its bounds.
        int left = context.getResources().getDimensionPixelSize(R.dimen.width_48px);
        int bottom = context.getResources().getDimensionPixelSize(R.dimen.height_48px);
        left = context.getResources().getDimensionPixelSize(R.dimen.height_48px);
        int right = context.getResources().getDimensionPixelSize(R.dimen.height_64px);
        int top = context.getResources().getDimensionPixelSize(R.dimen.height_38px);
        mLabelPresenter = new LabelPresenterImpl(context);
        mLabelPresenter.attachView(this);
        params = new HashMap<>();
        mRecycleView = new FilterResultRecycleView(getContext());
        mRecycleView.setPadding(left, top, right, bottom);
        mRecycleView.setClipChildren(false);
        mRecycleView.setClipToPadding(false);
        mTipTextView = new TextView(getContext());
        mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.height_48px));
        mTipTextView.setGravity(Gravity.CENTER);
        mTipTextView.setTextColor(0xFFffffff);

        final Rect rect = new Rect();
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mAdapter != null) {
                    // The adapter is told whenever the grid is moving, from any non-idle state
                    // until it settles.
                    mAdapter.setIsScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager manager = mRecycleView.getLayoutManager();
                if (manager instanceof FilterGridLayoutManager) {
                    // The checked position is the first visible item at zero scrollY and the last
                    // visible otherwise. loadMore runs when it is 20 within a 40-item page
                    // (8*2+8/2), so position 20 asks for page 2 and position 60 for page 3.
                    int pos = mRecycleView.getScrollY() == 0 ? ((FilterGridLayoutManager) manager).findFirstVisibleItemPosition()
                            : ((FilterGridLayoutManager) manager).findLastVisibleItemPosition();
                    // load the next page once scrolling reaches the middle of the current page
                    if (pos % (SPAN_COUNT * ROW_COUNT) == ROW_COUNT * 2 + ROW_COUNT / 2 &&
                            pos != currentPos) {
                        // A position below the last trigger means the user scrolled back, so no
                        // page is requested.
                        if (pos < currentPos) {
                            return;
                        } else {
                            currentPos = pos;
                        }
                        loadMore();
                    }
                }
            }
        });
        // This local params is a layout object that shadows the request-parameter map field inside
        // the rest of this method.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRecycleView.setLayoutParams(params);
        addView(mRecycleView, params);
        // One LayoutParams instance is shared by the tip text view and the empty view.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTipTextView.setLayoutParams(params);
        mTipTextView.setGravity(Gravity.CENTER);
        emptyView = LayoutInflater.from(context).inflate(R.layout.result_empty_view, this, false);
        emptyView.setLayoutParams(params);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, params);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mRecycleView != null) {
            // The grid and empty view are both pinned to the top-left at their measured size,
            // overlapping each other.
            mRecycleView.layout(0, 0, mRecycleView.getMeasuredWidth(), mRecycleView.getMeasuredHeight());
        }

        if (emptyView != null) {
            emptyView.layout(0, 0, emptyView.getMeasuredWidth(), emptyView.getMeasuredHeight());
        }

        if (mTipTextView != null) {
            mTipTextView.layout(
                    (getMeasuredWidth() - mTipTextView.getMeasuredWidth()) >> 1,
                    (getMeasuredHeight() - mTipTextView.getMeasuredHeight()) >> 1,
                    mTipTextView.getMeasuredWidth(),
                    mTipTextView.getMeasuredHeight()
            );
        }

        if (mImageView != null) {
            mImageView.layout(
                    (getMeasuredWidth() - mImageView.getMeasuredWidth()) >> 1,
                    (getMeasuredHeight() - mImageView.getMeasuredHeight()) >> 1,
                    mImageView.getMeasuredWidth(),
                    mImageView.getMeasuredHeight()
            );
        }

        if (mImageBackground != null) {
            mImageBackground.layout(
                    (getMeasuredWidth() - mImageBackground.getMeasuredWidth()) >> 1,
                    (getMeasuredHeight() - mImageBackground.getMeasuredHeight()) >> 1,
                    mImageBackground.getMeasuredWidth(),
                    mImageBackground.getMeasuredHeight()
            );
        }
    }

    @Override
    public Map<String, String> getMap() {
        if (!TextUtils.isEmpty(mFirstCategoryId)) {
            params.put("firstCategoryId", mFirstCategoryId);
        }
        if (!TextUtils.isEmpty(mCategoryId)) {
            params.put("secondCategoryId", mCategoryId);
        }
        params.put("page", String.valueOf(page));
        params.put("size", Integer.toString(SPAN_COUNT * ROW_COUNT));
        params.put("contentType", "filter_TX-PG");
        return params;
    }

    @Override
    public String getCategoryId() {
        return mCategoryId;
    }

    @Override
    public void setCategoryId(String categoryId, String filter) {
        // Skips everything when both the category and the filter string are unchanged, avoiding a
        // duplicate request and loss of loaded pages.
        if (TextUtils.equals(mCategoryId, categoryId) && TextUtils.equals(mSearchCondition, filter)) {
            return;
        }
        reset();
        // Old request keys and chosen labels are cleared so conditions from the previous category
        // do not carry over; the first category id is added back by getMap.
        params.clear();
        if (filterMaps != null && filterMaps.size() > 0) {
            filterMaps.clear();
        }
        mCategoryId = categoryId;
        mSearchCondition = filter;
        // Each key of the filter JSON object becomes a request parameter. On a parse error the
        // stack trace is printed and the request still goes out with any keys added before the
        // failure.
        if (!TextUtils.isEmpty(filter)) {
            try {
                JSONObject json = new JSONObject(filter);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = json.getString(key);
                    params.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        requestData();
    }

    @Override
    public void setFirstCategoryId(String categoryId) {
        // Clears request keys and labels but does not reset pages or start a request; that waits
        // for a later setter such as setCategoryId.
        params.clear();
        if (filterMaps != null) {
            filterMaps.clear();
        }
        mFirstCategoryId = categoryId;
    }

    @Override
    public void showData(ArrayList<SubContent> contents, int totalPages) {
        setData(contents);
    }

    @Override
    public void showLoadingView() {
        // Only the non-empty text matters here: it makes showMessage show the loading view.
        showMessage("读取数据中...");
    }

    @Override
    public void hideLoadingView() {
        showMessage(null);
    }

    @Override
    public ViewGroup getCheckView() {
        return mRecycleView;
    }

    public void setOnFilterResultListener(OnFilterResultListener listener) {
        this.filterListener = listener;
    }

    @Override
    public void focusChange(SubContent content) {
        if (filterListener != null) {
            filterListener.onFilterResultClick(content);
        }
    }

    @Override
    public void showFirstMenuData(ModelResult<List<CategoryTreeNode>> ddd) {
    }

    @Override
    public void showSecondMenuData(ModelResult<List<FilterItem>> ddd) {

    }


    /**
     * Receives loading-view visibility as VISIBLE or GONE, and the content of each result item
     * that gains focus.
     */
    public interface OnFilterResultListener {
        void onLoadingViewVisibleOrGone(int state);

        void onFilterResultClick(SubContent content);
    }
}
