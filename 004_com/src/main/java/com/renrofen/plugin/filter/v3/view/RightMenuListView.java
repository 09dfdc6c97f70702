/*
 * Shows the children of one CategoryNode as a vertical list under a filter button, and reports the
 * chosen child to a MenuItemClickListener. setData picks the starting row: the row matching a
 * focus id on the first load, otherwise row 0. It builds the RightAdapter once and reloads it
 * later through notifyData. Item clicks store the node and position, and a 300 ms debounce in
 * dispatchChange passes them to the listener. The filter button and the list pass focus to each
 * other with the up and down keys, and OnFilterCallback is told of filter clicks and of moves from
 * the filter down into the list.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.filter.IMenu;
import com.renrofen.plugin.filter.MenuItemClickListener;
import com.renrofen.cms.bean.CategoryNode;
import com.renrofen.plugin.filter.v3.IFocus;
import com.renrofen.plugin.filter.v3.adapter.RightAdapter;
import com.renrofen.pub.utils.ShakeUtil;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class RightMenuListView extends RelativeLayout implements IMenu<CategoryNode>, IFocus {

    private MenuItemClickListener<CategoryNode> mListener;

    private RightAdapter mRightAdapter;

    private OnFilterCallback mCallback;

    /**
     * Children of the node from the last non-null setData, null until then; the adapter is built
     * from this list.
     */
    private List<CategoryNode> mContents;

    /**
     * Id of the child to select on load; setData clears it whenever content was already loaded, so
     * only the first load uses it.
     */
    private String mFocusID;
    private String mCategoryId;

    /**
     * Row index reported by getSelectedIndex and the listener; setData resets it to 0 before
     * searching for mFocusID.
     */
    private int mSelectedPosition = 0;

    private NewTvRecycleView mRecycleView;

    /**
     * Node from the last item click; setData does not change it, so the debounced report carries
     * the node the adapter last passed in.
     */
    private CategoryNode mSelectNode;

    private String topId;

    private static final String TAG = "RightMenuListView";

    private TextView mFilterLeftTitle;
    private ViewGroup mFilter;
    private ImageView mFilterBtn;


    public RightMenuListView(Context context) {
        this(context, null);
    }

    public RightMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Gives the filter button and its wrapper the selected look and removes it from the list's
     * default focus view, so only one of them looks selected. It then calls resetChanged on the
     * adapter. Only the selected state changes here, not real focus.
     */
    public void setFilterBtnFocus() {
        mFilter.setSelected(true);
        mFilterBtn.setSelected(true);
        if (mRightAdapter != null) {
            View selectedNode = mRightAdapter.getDefaultFocusView();
            if (selectedNode != null) {
                selectedNode.setSelected(false);
            }
            mRightAdapter.resetChanged();
        }
    }

    /**
     * Reverses setFilterBtnFocus: the filter loses its selected look and the list's default focus
     * view gets it back, without moving focus.
     */
    public void clearFilterBtnFocus() {
        mFilterBtn.setSelected(false);
        mFilter.setSelected(false);
        if (mRightAdapter != null) {
            View selectedNode = mRightAdapter.getDefaultFocusView();
            if (selectedNode != null) {
                selectedNode.setSelected(true);
            }
        }


    }

    /**
     * Each call cancels the pending report and schedules a new one 300 ms later, so three clicks
     * 100 ms apart give one report, 300 ms after the third.
     */
    private void dispatchChange() {
        removeCallbacks(notifyRunnable);
        postDelayed(notifyRunnable, 300);

    }

    /**
     * Reads mSelectNode and mSelectedPosition when it runs, not when it is posted, so the listener
     * gets the latest values.
     */
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onItemClick(mSelectNode, mSelectedPosition);
            }
        }
    };

    /**
     * Item view from the adapter's latest focus change, whether focus was gained or lost;
     * requestDefaultFocus uses it to restore focus, and setData clears it.
     */
    private View lastFocusView;

    private void init(Context context) {
        // In a layout editor preview nothing is inflated, so every view field stays null.
        if (isInEditMode()) {
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.right_menu_layout, this, true);
        mFilterLeftTitle = findViewById(R.id.filter_left_title);
        mFilterBtn = findViewById(R.id.filter_btn);
        mFilter = findViewById(R.id.filter);
        mRecycleView = findViewById(R.id.filter_right_recyclerView);
        mRecycleView.setDirection(1, 0, 0);
        mRecycleView.setAlign(2);
        mRecycleView.setDirIndicator(null, null);
        mRecycleView.setItemAnimator(null);
        // A click on the filter wrapper only forwards to OnFilterCallback; the list selection is
        // left as it is.
        mFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onFilterClick();
                }
            }
        });
    }

    public void setListState(boolean b) {
        if (mRightAdapter != null) {
            mRightAdapter.setListState(b);
        }
    }

    /**
     * Sends the current selection through the debounce again, but only after the list has laid out
     * at least one child view.
     */
    public void setFirstPosition() {
        if (mRecycleView != null) {
            if (mRecycleView.getChildCount() > 0) {
                dispatchChange();
            }
        }
    }

    private RightAdapter createAdapter() {

        // Item clicks store the node's id, position and node, then go through the debounce; a null
        // node is ignored and keeps the old selection.
        RightAdapter adapter = new RightAdapter(mRecycleView, new AdapterListen<CategoryNode>() {
            @Override
            public void onItemClick(CategoryNode data, int position) {
                if (data == null) {
                    return;
                }
                mCategoryId = data.getId();
                mSelectedPosition = position;
                mSelectNode = data;
                dispatchChange();
            }

            @Override
            public void onFocusChange(View view, int position, boolean hasFocus, boolean isSelected, CategoryNode data, List<CategoryNode> dataList) {

                lastFocusView = view;
            }

        }, true, mContents);
        mRightAdapter = adapter;
        adapter.setFocusInsteadOfClick();
        adapter.setAutoRequestFocus(true);
        return adapter;
    }

    /**
     * Stops any scroll, then swaps the adapter's data on a later pass of the recycler's message
     * queue. The adapter is checked when the runnable runs, so on the first load it finds the
     * adapter that setData creates right after this call.
     */
    public void notifyData(final List<CategoryNode> content) {
        mRecycleView.reset();
        if (mRecycleView.getScrollState() != NewTvRecycleView.SCROLL_STATE_IDLE) {
            mRecycleView.stopScroll();
        }


        mRecycleView.post(new Runnable() {
            @Override
            public void run() {
                if (mRightAdapter != null) {
                    mRightAdapter.setData(content);
                    mRightAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    @Override
    public void setMenuListener(MenuItemClickListener<CategoryNode> listener) {
        mListener = listener;
    }

    public void setFilterCallback(OnFilterCallback listener) {
        mCallback = listener;
    }

    @Override
    public String getSelectedCategoryId() {
        return mCategoryId;
    }

    @Override
    public void setData(CategoryNode node, String title) {
        // A null node returns below only after this clearing, so it still drops a focus id once
        // content exists.
        if (mContents != null) {
            mFocusID = "";
        }

        if (node == null) {
            return;
        }


        mContents = node.getChild();

        CategoryNode selected = null;
        topId = node.getId();
        mFilterBtn.setTag(R.id.tag_filter_id, node.getId());

        mFilterLeftTitle.setText(title);
        mFilterLeftTitle.getPaint().setFakeBoldText(true);

        notifyData(mContents);
        mSelectedPosition = 0;

        if (!TextUtils.isEmpty(mFocusID) && mContents != null) {
            // There is no break, so with duplicate ids the last match wins. Example: child ids A,
            // B, C with mFocusID B give mSelectedPosition 1.
            for (int i = 0; i < mContents.size(); i++) {
                CategoryNode item = mContents.get(i);
                String focusID = item.getId();
                Log.d(TAG, "setData: focusID = " + focusID + " ,mFocusID = " + mFocusID);
                if (TextUtils.equals(focusID, mFocusID)) {
                    mSelectedPosition = i;
                    selected = item;
                }
            }
        }

        // Falls back to the first child when no focus id matched. A null or empty child list
        // leaves nothing selected, clears lastFocusView and returns with mCategoryId unchanged.
        if (selected == null && mContents != null && mContents.size() > 0) {
            selected = mContents.get(0);
        }

        if (selected == null) {
            lastFocusView = null;
            return;
        }

        mCategoryId = selected.getId();
        // The adapter is built only on the first load that has content, starting at the chosen
        // row, and the list is asked for focus 100 ms later; later loads reuse that adapter.
        if (mRightAdapter == null) {
            mRightAdapter = createAdapter();
            mRightAdapter.setSelected(mSelectedPosition);
            mRecycleView.setNewTvAdapter(mRightAdapter);
            mRecycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecycleView.requestDefaultFocus();
                }
            }, 100);
        }

        mRecycleView.setSelectedIndex(mSelectedPosition);
        mRightAdapter.notifyDataSetChanged();
        lastFocusView = null;
        if (mRightAdapter.isShowPopu) {
            setListState(false);
        }
    }

    @Override
    public int getSelectedIndex() {
        return mSelectedPosition;
    }


    @Override
    public void setFocusId(String focusId) {
        mFocusID = focusId;
    }

    public void reset() {
        mRecycleView.reset();
    }

    @Override
    public void setCategoryId(String categoryId) {


    }

    @Override
    public boolean canRequestFocus() {
        // Returns true whenever the filter button was inflated, even with an empty list.
        return (mContents != null && mContents.size() > 0) || mFilterBtn != null;

    }

    @Override
    public boolean requestDefaultFocus() {
        // Focus goes first to the filter wrapper when it looks selected, then to the last focused
        // item view, then to the list's default when it has content; otherwise this returns false.
        if (mFilter != null && mFilter.isSelected()) {
            mFilter.requestFocus();
            return true;
        } else if (lastFocusView != null) {
            lastFocusView.requestFocus();
            return true;
        } else if (mRecycleView != null) {
            if (mContents != null && mContents.size() > 0) {
                return mRecycleView.requestDefaultFocus();
            }
        }
        return false;
    }

    public void setFocus() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs the shake check on both the press and the release of the down key while the list
        // has focus.
        if (mRecycleView.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            ShakeUtil.getInstance().checkNeedShake(mRecycleView, (ViewGroup) getParent(), event);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mRecycleView.hasFocus()) {
                        // Focus jumps to the filter wrapper, calls setListState(true) and consumes
                        // the key only when the list cannot scroll up and no view inside it lies
                        // above the focused one.
                        if (!mRecycleView.canScrollVertically(-1)) {

                            if (FocusFinder.getInstance().findNextFocus(mRecycleView, mRecycleView.findFocus(), View.FOCUS_UP) == null
                                    && mFilter != null && !mFilter.hasFocus()) {
                                mFilter.requestFocus();
                                setListState(true);
                                return true;
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Focuses the list's first attached child view, which need not be row 0 after
                    // scrolling, and passes false and "0" to the callback. The key is consumed
                    // even when the list has no children.
                    if (mFilterBtn.hasFocus() && mRecycleView != null) {
                        if (mRecycleView.getChildAt(0) != null) {
                            mRecycleView.getChildAt(0).requestFocus();
                            if (mCallback != null) {
                                mCallback.onFilterFocusChange(false, "0");
                            }
                        }
                        setListState(false);
                        return true;
                    }
                    break;
                default:
                    break;


            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean hasNextFocus(int direction) {
        // Tells the caller whether focus can still move inside this view; left or up report true
        // first if the list can still scroll that way.
        boolean upward = false;
        switch (direction) {
            case FOCUS_LEFT:
                if (mRecycleView.canScrollHorizontally(-1)) {
                    return true;
                }
                break;
            case FOCUS_UP:
                if (mRecycleView.canScrollVertically(-1)) {
                    return true;
                }
                upward = true;
                break;
            default:
                break;
        }

        if (mRecycleView.hasFocus()) {
            //有可能正在动画执行中，导致不能滚动，但是有焦点位置
            View focus = FocusFinder.getInstance().findNextFocus(mRecycleView, mRecycleView.findFocus(), direction);
            if (focus != null) {
                return true;
            }
            // Up from the list's top row still counts, because the filter button above can take
            // focus, unless it already has it.
            if (upward && mFilterBtn != null && !mFilterBtn.hasFocus()) {
                return true;
            }


        } else if (mFilterBtn.hasFocus()) {
            // With focus on the filter button, every direction reports no next focus.
            switch (direction) {
                case FOCUS_LEFT:
                case FOCUS_UP:
                    return false;
                case FOCUS_RIGHT:
                case FOCUS_DOWN:
                    return false;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Moves real focus to the filter wrapper, while setFilterBtnFocus only changes the selected
     * look.
     */
    public void requestFilterBtnFocus() {
        if (mFilter != null) {
            mFilter.requestFocus();
        }
    }

    /**
     * onFilterClick fires on a click of the filter wrapper; onFilterFocusChange fires when the
     * down key moves focus from the filter button into the list.
     */
    public interface OnFilterCallback {
        void onFilterClick();

        void onFilterFocusChange(boolean isShow, String id);
    }

    public View getLastFocusView() {
        return lastFocusView;
    }
}
