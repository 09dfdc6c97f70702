/*
 * Shows the middle column of search suggestions and passes the chosen entry out through a
 * KeyCallBack. A query given to requestMenuData goes to the suggestion presenter on a later turn
 * of the message loop. The answer comes back through suggestionResult and is dropped if the
 * keyword has changed since. Otherwise, after 100 ms, it is copied into mData and handed to
 * SearchRankListHelper, whose combined list returns through onHandleAllDataResult; that call
 * rebuilds the grid adapter and reports the default item. Later focus moves inside the grid report
 * each newly focused item, and the SlidMenu parent drives the left arrow through onSlideChange and
 * asks findNextFocus before moving focus sideways.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cboxtv.plugin.search.SearchActivity;
import com.renrofen.cboxtv.plugin.search.adapter.SearchMiddleSelectorAdapter;
import com.renrofen.cboxtv.plugin.search.custom.SearchViewKeyboard;
import com.renrofen.cboxtv.plugin.search.utils.KeyUtil;
import com.renrofen.cboxtv.plugin.search.utils.SearchRankListHelper;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.ICmsView;
import com.renrofen.cms.bean.SuggestionBean;
import com.renrofen.cms.contract.SuggestionContract;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.widget.DefaultViewHolder;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.LeanVerticalGridView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.plugin.mainpage.R;

public class SearchMiddleList extends FrameLayout implements
        IMenu<SuggestionBean.DataBean>, SuggestionContract.View, SlidMenu.ISlide,
        GridActionHandle<DefaultViewHolder, Object>,
        SearchRankListHelper.OnHandleAllDataListener {
    /**
     * Holds entries of mixed types. Only SuggestionBean.DataBean and Program entries are treated
     * as individual results; the whole list, other types included, still goes to the adapter and
     * to onSuggestResult.
     */
    private List<Object> mData = new ArrayList<>();
    private int mSelectPosition = 0;
    private String mCategoryId;
    private ImageView mLeftArrow;
    private LeanVerticalGridView mRecycleView;
    private SearchViewKeyboard mSearchViewKeyboard;
    private String mFocusId;
    private String mCurTag = null;
    private View LastFocusView = null;

    private boolean isLeftKeyEvent = false;

    /**
     * Returns the index of the first DataBean or Program, or 0 when there is none or the list is
     * null or empty. For example, a list whose index 0 holds some other type and whose index 1
     * holds a DataBean gives 1.
     */
    private int getDefaultFocusPosition(List<Object> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) instanceof SuggestionBean.DataBean || data.get(i) instanceof Program) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void setViewKeyBoard(@Nullable SearchViewKeyboard searchViewKeyboard) {
        mSearchViewKeyboard = searchViewKeyboard;
    }

    private void initUI() {
        mLeftArrow = findViewById(R.id.id_middle_left_arrow);
        mRecycleView = findViewById(R.id.filter_left_recyclerView);
        // Clicking the arrow gives focus back to the search keyboard and, when the host is a
        // SearchActivity, asks it to scroll the slide menu to position 0.
        mLeftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                mSearchViewKeyboard.requestFocus();
                if (getContext() instanceof SearchActivity) {
                    ((SearchActivity) getContext()).scrollSlideMenu(0);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initialized(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.search_middle, this, true);
        initUI();
    }

    private void refreshListData(List<Object> mList) {
        // mData is replaced before the keyword check, so even when the method returns early, later
        // focus events index into this new list.
        mData = mList;
        if (mData != null && mData.size() > 0) {
            // A non-empty list that arrives after the keyword was cleared leaves both the view's
            // visibility and the adapter as they were.
            if (TextUtils.isEmpty(keyWord)) {
                return;
            }
            setVisibility(VISIBLE);
            int defaultNum = getDefaultFocusPosition(mData);
            GridAdapter gridAdapter = new SearchMiddleSelectorAdapter(getContext(), mData);
            gridAdapter.setSelectedPosition(defaultNum);
            gridAdapter.setGridActionHandle(this);
            if (mRecycleView != null) {
                mRecycleView.setGridAdapter(gridAdapter);
            }
            // Set before the first report, so that when the grid first focuses the default item,
            // onItemFocusChange does not send the same callbacks again.
            mLastFocusPosition = defaultNum;
            refreshSearchResult(defaultNum);
        } else {
            showEmptyView();
        }
    }

    /**
     * When a callback is set, the whole list is reported first, then the entry at position: a
     * DataBean goes to keyCallBack and a Program to requestRankListResultCallBack. An
     * out-of-range, null or other-typed entry reports nothing more.
     */
    private void refreshSearchResult(int position) {
        if (keyCallBack == null) {
            return;
        }
        keyCallBack.onSuggestResult(keyWord, mData);
        if (mData != null && mData.size() > position && mData.get(position) != null) {
            if (mData.get(position) instanceof SuggestionBean.DataBean) {
                SuggestionBean.DataBean mSuggestionBean = (SuggestionBean.DataBean) mData.get(position);
                keyCallBack.keyCallBack(mSuggestionBean);
            } else if (mData.get(position) instanceof Program) {
                keyCallBack.requestRankListResultCallBack(((Program) mData.get(position)));
            }
        }
    }

    /**
     * Hides the whole list and tells the callback which keyword gave nothing. Used both for an
     * empty query and for an empty combined list.
     */
    private void showEmptyView() {
        setVisibility(View.GONE);
        if (keyCallBack != null) {
            keyCallBack.onSuggestEmptyResult(keyWord);
        }
    }

    private void showLeftBackView(boolean isShow) {
        if (isShow) {
            mLeftArrow.setVisibility(VISIBLE);
            // The sensor event is sent only while setLeftKeyEvent(true) is in effect.
            if (isLeftKeyEvent) {
                ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
                if (sensorTarget != null) {
                    sensorTarget.trackEvent("searchkeyWordinput");
                }
            }
        } else {
            mLeftArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reuses the existing mData list instead of replacing it: the list is cleared, refilled with
     * the suggestions and passed to the rank helper, whose result later arrives in
     * onHandleAllDataResult. The adapter is cleared only when there are suggestions; with none,
     * the helper still runs on the empty list.
     */
    private void update(List<SuggestionBean.DataBean> mLeftList) {
        if (mData != null) {
            mData.clear();
        }
        if (mLeftList != null && mLeftList.size() > 0) {
            if (mData != null) {
                mData.addAll(mLeftList);
            }
            if (mRecycleView != null && mRecycleView.getGridAdapter() != null) {
                mRecycleView.getGridAdapter().clear(mRecycleView);
            }
        }
        // Created lazily, so update still works after onDestroy has released the helper.
        if (mSearchRankListHelper == null) {
            mSearchRankListHelper = new SearchRankListHelper();
        }
        mSearchRankListHelper.getAllListData(mData, this);
    }

    private SearchRankListHelper mSearchRankListHelper;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = SystemConfig.getKeyMapperInstance().translateKey(event);
        // Back moves focus to the keyboard's delete key
        if (!KeyUtil.isAllowInterrupt(event) && event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            // With no keyboard set, Back falls through to normal dispatch.
            if (mSearchViewKeyboard != null) {
                mSearchViewKeyboard.requestDeleteFocus();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setCategoryId(String categoryId) {
    }

    @Override
    public void setData(SuggestionBean.DataBean dataBean, String categoryId) {
    }

    @Override
    public int getSelectedIndex() {
        return mSelectPosition;
    }

    @Override
    public String getSelectedCategoryId() {
        return mCategoryId;
    }

    @Override
    public void setFocusId(String id) {
        mFocusId = id;
    }

    public SearchMiddleList(Context context) {
        this(context, null);
    }

    public SearchMiddleList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchMiddleList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The presenter is created before inflation and holds this view as the target of
        // suggestionResult.
        presenter = new SuggestionContract.SuggestionPresenter(context, this);
        initialized(context, attrs);
    }

    private SuggestionContract.Presenter presenter;
    private String keyWord;
    private KeyCallBack keyCallBack;

    public void setKeyCallBack(KeyCallBack keyCallBack) {
        this.keyCallBack = keyCallBack;
    }

    private Runnable notifyRunnable = new Runnable() {

        @Override
        public void run() {
            // Sends keyWord as it is when the runnable runs, not when it was posted, so a later
            // requestMenuData changes what is sent.
            presenter.suggestion(keyWord, 50, 1);
        }
    };

    public void requestMenuData(String queryInput) {
        this.keyWord = queryInput;
        if (TextUtils.isEmpty(queryInput)) {
            showEmptyView();
        } else {
            // A zero delay still defers the presenter call until the current event has been
            // handled.
            postDelayed(notifyRunnable, 0);
        }
    }

    @Override
    public void suggestionResult(SuggestionBean result, String queryInput) {
        initRecycleData(result, queryInput);
    }

    private void initRecycleData(SuggestionBean result, String queryInput) {
        // Answers for an older query are dropped; a null queryInput passes the check.
        if (queryInput != null && !TextUtils.equals(queryInput, this.keyWord)) {
            return;
        }
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
        if (sensorTarget != null) {
            if (result.getSearchSign() != null) {
                sensorTarget.putValue("exp_id", result.getSearchSign());
            }
        }
        final List<SuggestionBean.DataBean> mLeftList = result.getData();
        // The list update is deferred by 100 ms, and the keyword check above is not repeated when
        // it runs.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                update(mLeftList);
            }
        }, 100);
    }

    public void requestFocusForMiddleList() {
        if (mRecycleView != null) {
            mRecycleView.requestFocus();
        }
    }

    @Override
    public void requestDefaultFocus() {
        // Falls back to the first attached child when the grid itself does not take focus.
        if (!mRecycleView.requestFocus()) {
            if (mRecycleView.getChildAt(0) != null) {
                mRecycleView.getChildAt(0).requestFocus();
            }
        }
    }

    private int mLastFocusPosition = -1;

    @Override
    public void onItemFocusChange(@NotNull DefaultViewHolder holder, boolean hasFocus, @Nullable Object data) {
        if (hasFocus && data != null) {
            int pos = holder.position;
            // Focusing the same position again does not resend the callbacks.
            if (mLastFocusPosition != pos) {
                refreshSearchResult(pos);
            }
            mLastFocusPosition = pos;
        }
    }

    @Override
    public Boolean findNextFocus(int direction) {
        // Returns TRUE only for up or down moves that find another focusable view inside the grid.
        // Left and right always give FALSE, so the SlidMenu parent moves focus to a neighbouring
        // panel; an empty list also gives FALSE.
        if (mData != null && mData.size() > 0 && direction != View.FOCUS_RIGHT && direction != View.FOCUS_LEFT) {
            FocusFinder finder = FocusFinder.getInstance();
            if (finder.findNextFocus(mRecycleView, mRecycleView.findFocus(), direction) != null) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } else {
            return Boolean.FALSE;
        }
    }

    @Override
    public void onItemClick(@NonNull DefaultViewHolder holder, @androidx.annotation.Nullable Object data) {

    }

    @Override
    public void onError(@NotNull Context context, @Nullable String errorType, @Nullable String params) {

    }

    @Override
    public void tip(@NotNull Context context, @NotNull String message) {
        // The list has no tip of its own: the view's default.
        ICmsView.DefaultImpls.tip(this, context, message);
    }



    @Override
    public void onHandleAllDataResult(List<?> alllist) {
        // The list is cast unchecked to List<Object> and becomes mData through refreshListData.
        refreshListData((List<Object>) alllist);
    }

    @Override
    public String getSlideTag() {
        return "middle";
    }

    @Override
    public void onSlideChange(String children) {
        // The arrow shows only when the tag being slid to is this view's own tag, middle.
        mCurTag = children;
        showLeftBackView("middle".equals(children));
    }

    public void setLeftKeyEvent(boolean leftKeyEvent) {
        isLeftKeyEvent = leftKeyEvent;
    }

    /**
     * Releases the rank helper; a later update creates a new one.
     */
    public void onDestroy() {
        if (mSearchRankListHelper != null) {
            mSearchRankListHelper.onDestroy();
            mSearchRankListHelper = null;
        }
    }
}
