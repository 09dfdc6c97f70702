/*
 * Shows filter results as a paged, five-column staggered grid, with a spinning loading indicator
 * and an empty-state view layered over it. It acts as the ResultPresenter's callback. setCategory
 * resets paging, clears the list and asks the presenter to load. The presenter reads request
 * parameters from getMap and reports back through onLoadStart, onDataLoaded and onLoadEnd.
 * Scrolling to the middle of a page raises page and loads again, and setData appends the new items
 * to the same list the adapter displays.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.FilterItem;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.filter.R;
import com.renrofen.plugin.filter.presenter.ResultPresenter;
import com.renrofen.plugin.filter.bean.SearchCondition;
import com.renrofen.plugin.filter.callback.ResultCallback;
import com.renrofen.plugin.filter.v3.adapter.ResultAdapter;
import com.renrofen.plugin.filter.v3.holder.ResultViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultListView extends RelativeLayout implements ResultCallback {

    /**
     * 每页条数
     */
    private static int PAGE_SIZE = 40;

    private ResultPresenter presenter;
    private View emptyView;
    public FilterResultRecycleView recyclerView;
    private ResultAdapter adapter;
    private TextView messageView;
    private ImageView loadingView;
    private ImageView loadingBackground;

    /**
     * One-based page number sent by getMap; resetPaging sets it back to 1 and onScrolled
     * increments it.
     */
    private int page = 1;
    /**
     * Incremented each time loading starts; a pending hide in showLoading captures it and does
     * nothing if a newer load has begun since.
     */
    private int loadingToken;
    private String firstCategoryId;
    private String categoryId;

    /**
     * Accumulated results; setData hands this same list to the adapter, so clearing it in place
     * also empties what the adapter shows.
     */
    public List<SubContent> subContents;
    /**
     * Reused request map; getMap overwrites its keys on every call and setFirstCategoryId empties
     * it.
     */
    public Map<String, Object> params;

    /**
     * Last conditions JSON passed to setCategory, compared with the next call to skip repeat
     * requests.
     */
    private String conditionJson;
    private String videoType;
    private String videoClass;

    public ResultListView(Context context) {
        this(context, null);
    }

    public ResultListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
        setClipToPadding(false);
        // The same horizontal and vertical gaps go to both the list and its spacing decoration.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.width_48px);
        int vMargin = context.getResources().getDimensionPixelSize(R.dimen.height_48px);
        //初始化Presenter
        presenter = new ResultPresenter(context);
        presenter.setCallback(this);
        params = new HashMap<>();
        //初始化列表
        recyclerView = new FilterResultRecycleView(getContext(), margin, vMargin);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);

        messageView = new TextView(getContext());
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.height_48px));
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.WHITE);

        loadingView = new ImageView(getContext());
        loadingBackground = new ImageView(getContext());

        loadingView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.loading));
        loadingBackground.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.loading_background));

        Rect rect = new Rect();
        // Five spans, which matches the int[5] arrays passed to the position lookups in
        // onScrolled.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), margin, vMargin, rect));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
                super.onScrollStateChanged(recyclerView1, newState);
                if (adapter != null) {
                    // The adapter is told whether a scroll is in progress; when the list comes to
                    // rest, a full refresh rebinds items with the flag cleared.
                    adapter.scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                super.onScrolled(recyclerView1, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] positions;
                    // With no view scroll offset, the first completely visible positions are read,
                    // otherwise the last; only positions[0], the first span, is checked.
                    if (recyclerView.getScrollY() == 0) {
                        positions = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(new int[5]);
                    } else {
                        positions = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(new int[5]);
                    }
                    // load the next page once the middle of the current page is reached
                    if (positions[0] % PAGE_SIZE == PAGE_SIZE / 2 && positions[0] != lastPosition && positions[0] >= lastPosition) {
                        lastPosition = positions[0];
                        page++;
                        presenter.loadData();
                    }
                }
            }
        });
        // -1 in both dimensions is MATCH_PARENT.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        recyclerView.setLayoutParams(layoutParams);

        addView(recyclerView, layoutParams);

        layoutParams = new LayoutParams(-1, -1);
        messageView.setLayoutParams(layoutParams);
        messageView.setGravity(Gravity.CENTER);
        loadingView.setLayoutParams(layoutParams);
        loadingView.setScaleType(ImageView.ScaleType.CENTER);
        loadingBackground.setLayoutParams(layoutParams);
        loadingBackground.setScaleType(ImageView.ScaleType.CENTER);

        loadingView.setVisibility(INVISIBLE);
        loadingBackground.setVisibility(INVISIBLE);

        addView(loadingView, layoutParams);
        addView(loadingBackground, layoutParams);

        // Inflated without attaching and then added explicitly. It is added last, so it draws
        // above the grid and loading views, and it starts hidden.
        emptyView = LayoutInflater.from(context).inflate(R.layout.result_empty_view, this, false);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setVisibility(GONE);
        addView(emptyView, layoutParams);


    }

    /**
     * Empties the list in place without replacing it; does nothing before the first setData, while
     * subContents is still null.
     */
    public final void clearData() {
        if (recyclerView != null && subContents != null) {
            subContents.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Going back to page 1 and lastPosition -1 lets the midpoint trigger fire again at item 20 of
     * the new results.
     */
    public final void resetPaging() {
        if (recyclerView != null) {
            recyclerView.scrollTo(0, 0);
        }
        page = 1;
        lastPosition = -1;
    }

    /**
     * Appends rather than replaces, so callers clear first when starting over. The argument must
     * not be null because addAll iterates it. The adapter is created on first use, and the empty
     * view shows only when the accumulated list is still empty.
     */
    public void setData(List<SubContent> subContents) {
        if (this.subContents == null) this.subContents = new ArrayList<>();
        this.subContents.addAll(subContents);
        if (adapter == null) {
            adapter = new ResultAdapter(getContext());
            recyclerView.setAdapter(adapter);
        }
        adapter.data = this.subContents;
        adapter.notifyDataSetChanged();

        if (this.subContents != null && !this.subContents.isEmpty()) {
            hideEmptyView();
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(VISIBLE);
            }

        }
    }

    @Override
    public void onResult(ModelResult<List<FilterItem>> filterItemModelResult) {

    }

    /**
     * Returns true only when the item at adapter position 0 is currently bound and takes focus.
     * Otherwise it tries the last focused item but still returns false.
     */
    public final boolean requestFirstItemFocus() {
        if (recyclerView != null) {
            ResultViewHolder viewHolder = (ResultViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
            if (viewHolder != null) {
                return viewHolder.itemView.requestFocus();
            }
            if (lastFocusView != null) {
                lastFocusView.requestFocus();
            }
        }
        return false;
    }

    /**
     * After the normal layout pass, the grid and empty view are placed at the top-left corner. The
     * other three take left and top as half the spare space; subtraction binds before the shift,
     * so a 1920-wide parent with a 100-wide child gives 910.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (recyclerView != null) {
            recyclerView.layout(0, 0, recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());
        }
        if (emptyView != null) {
            emptyView.layout(0, 0, emptyView.getMeasuredWidth(), emptyView.getMeasuredHeight());
        }
        if (messageView != null) {
            messageView.layout(getMeasuredWidth() - messageView.getMeasuredWidth() >> 1, getMeasuredHeight() - messageView.getMeasuredHeight() >> 1, messageView.getMeasuredWidth(), messageView.getMeasuredHeight());
        }
        if (loadingView != null) {
            loadingView.layout(getMeasuredWidth() - loadingView.getMeasuredWidth() >> 1, getMeasuredHeight() - loadingView.getMeasuredHeight() >> 1, loadingView.getMeasuredWidth(), loadingView.getMeasuredHeight());
        }
        if (loadingBackground != null) {
            loadingBackground.layout(getMeasuredWidth() - loadingBackground.getMeasuredWidth() >> 1, getMeasuredHeight() - loadingBackground.getMeasuredHeight() >> 1, loadingBackground.getMeasuredWidth(), loadingBackground.getMeasuredHeight());
        }
    }

    /**
     * Returns the same map instance on every call, with page and rows as strings and vipFlag fixed
     * at "0".
     */
    @Override
    public Map<String, Object> getMap() {
        params.put("firstCategoryId", firstCategoryId);
        params.put("secondCategoryId", categoryId);
        params.put("page", String.valueOf(page));
        params.put("rows", Integer.toString(PAGE_SIZE));
        params.put("vipFlag", "0");
        params.put("videoType", videoType);
        params.put("videoClass", videoClass);
        return params;
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Refreshed on every key event, so it holds the focused list descendant, or null, as of the
     * last key press.
     */
    private View lastFocusView;
    private int lastPosition = -1;

    /**
     * Key handling is rooted at the list when it has focus and at the parent otherwise, before
     * normal dispatch continues.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (recyclerView != null) {
            com.renrofen.libs.util.KeyEventHelper.getInstance().handleKeyEvent(recyclerView.hasFocus() ? recyclerView : (ViewGroup) getParent(), recyclerView, event);
            lastFocusView = recyclerView.findFocus();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so repeating the same pair does nothing. Paging
     * is reset before loadData, so the new request asks for page 1. Null or empty conditions set
     * both video filters to empty strings.
     */
    public final void setCategory(String category, String conditionsJson) {
        if (TextUtils.equals(this.categoryId, category) && TextUtils.equals(this.conditionJson, conditionsJson)) {
            return;
        }
        resetPaging();
        clearData();
        this.categoryId = category;
        this.conditionJson = conditionsJson;

        if (!TextUtils.isEmpty(conditionsJson)) {
            SearchCondition condition = (SearchCondition) GsonUtil.fromjson(conditionsJson, SearchCondition.class);
            videoClass = condition.getVideoClass();
            videoType = condition.getVideoType();
        } else {
            videoClass = "";
            videoType = "";
        }
        presenter.loadData();
    }

    /**
     * Clearing the map drops stale keys; the new id takes effect at the next getMap and does not
     * start a load by itself.
     */
    public void setFirstCategoryId(String firstCategoryId) {
        params.clear();
        this.firstCategoryId = firstCategoryId;
    }

    @Override
    public final void onDataLoaded(ArrayList<SubContent> data) {
        setData(data);
    }

    @Override
    public final void onLoadStart() {
        showLoading("读取数据中...");
    }

    @Override
    public final void onLoadEnd() {
        // A null message makes showLoading schedule the delayed hide.
        showLoading(null);
    }

    public ViewGroup getCheckView() {
        return recyclerView;
    }

    /**
     * Loads at once with the current page and without clearing, so the results are appended to the
     * list already shown.
     */
    public void setVideoClass(String videoClass) {
        this.videoClass = videoClass;
        presenter.loadData();
    }

    private void hideEmptyView(){
        if (emptyView != null ) {
            emptyView.setVisibility(GONE);
        }
    }

    /**
     * Any non-empty message starts loading: the token is bumped, the empty view is hidden, and the
     * indicator spins forever in 800 ms linear turns about its centre. An empty or null message
     * hides the indicator after 300 ms on the main looper. Example: the hide captures token 3, a
     * new load within 300 ms makes it 4, and the indicator stays visible.
     */
    private void showLoading(String message) {
        if (TextUtils.isEmpty(message)) {
            final int token = loadingToken;
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (token != loadingToken) {
                        return;
                    }
                    loadingView.clearAnimation();
                    loadingView.setVisibility(GONE);
                    loadingBackground.setVisibility(GONE);
                }
            }, 300L);
        } else {
            loadingToken++;
            hideEmptyView();
            hideEmptyView();
            loadingView.setVisibility(VISIBLE);
            loadingBackground.setVisibility(VISIBLE);
            Animation myAnimation2 = new RotateAnimation(
                    0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            myAnimation2.setDuration(800L);
            myAnimation2.setRepeatCount(Animation.INFINITE);
            myAnimation2.setInterpolator(new LinearInterpolator());
            loadingView.startAnimation(myAnimation2);
        }
    }
}
