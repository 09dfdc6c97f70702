/*
 * Shows a vertical list of programs and keeps one selected index, reporting each change of it to
 * an OnItemChange listener. The selection moves in three ways: focus entering an item through
 * requestChildFocus, setData reapplying the current index, and selectedNext stepping forward.
 * setSelectedIndex is the one place that stores the index, passes it to the list widget and
 * notifies the listener, skipping repeats unless forced. The focused direct child is drawn last,
 * so it stays on top of its siblings.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Program;

import java.util.List;

import tv.newtv.cboxtv.v2.lib.recycleview.XAdapter;
import tv.newtv.cboxtv.v2.lib.recycleview.XRecycleView;
import tv.newtv.cboxtv.v2.lib.recycleview.XViewHolder;
import tv.newtv.plugin.mainpage.R;

public class RightListView extends LinearLayout implements View.OnClickListener {
    private XRecycleView mListView;
    private int selectedIndex = 0;
    private View currentChildView;
    private List<Program> mPrograms;
    private OnItemChange mOnItemChange;
    public RightListView(Context context) {
        this(context, null);
    }
    public RightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * The layout is inflated into this view, so list_view is found among its own children before
     * the adapter is attached.
     */
    public RightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setChildrenDrawingOrderEnabled(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.login_right_layout, this, true);
        mListView = findViewById(R.id.list_view);
        mListView.setLayoutManager(3, RecyclerView.VERTICAL);
        RightAdapter adapter = new RightAdapter();
        adapter.selectUseClick();
        mListView.setAdapter(adapter);
        adapter.update(mPrograms);
    }
    public void setOnItemChange(OnItemChange onItemChange) {
        mOnItemChange = onItemChange;
    }
    private void updateData(View view, Program data) {
        TextView titleView = view.findViewById(R.id.title_text);
        TextView subTitleView = view.findViewById(R.id.sub_title_text);
        titleView.setText(data.getTitle());
        String subTitle = data.getSubTitle();
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(subTitle);
        } else {
            subTitleView.setVisibility(GONE);
        }
    }
    /**
     * Whenever focus lands inside a list item, its adapter position becomes the selection;
     * NO_POSITION, such as during a data change, is ignored. The call is not forced, so refocusing
     * the same item sends no second notification.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        RecyclerView.ViewHolder holder = mListView == null ? null : mListView.findContainingViewHolder(focused);
        if (holder != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            setSelectedIndex(holder.getAdapterPosition(), false);
        }
    }
    /**
     * Swaps the focused child with the last drawing slot. With 4 children and child 1 focused,
     * slot 3 draws child 1 and slot 1 draws child 3. If the last child already has focus, the
     * normal order is kept.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View view = getFocusedChild();
        if (view == null) {
            return super.getChildDrawingOrder(childCount, i);
        }
        int position = indexOfChild(view);
        if (position < childCount - 1) {
            if (i == childCount - 1) {
                return position;
            }

            if (position == i) {
                return childCount - 1;
            }
        }
        return i;
    }
    /**
     * Forces the current index through setSelectedIndex, so the listener hears about the item at
     * that index in the new data even though the index did not change.
     */
    public void setData(List<Program> value) {
        mPrograms = value;
        if (null != mListView && null != mListView.getAdapter() && mListView.getAdapter() instanceof RightAdapter) {
            ((RightAdapter) mListView.getAdapter()).update(mPrograms);
        }
        setSelectedIndex(selectedIndex, true);
    }
    /**
     * Stores the index and passes it to the list widget even when it is out of range. The listener
     * is told only when the data holds that index, so null or empty data reports nothing.
     */
    private void setSelectedIndex(int index, boolean force) {
        if (selectedIndex != index || force) {
            selectedIndex = index;
        } else {
            return;
        }
        if (mListView != null) {
            mListView.setSelectedIndex(selectedIndex);
        }
        if (mOnItemChange != null && mPrograms != null && selectedIndex >= 0 && selectedIndex < mPrograms.size()) {
            mOnItemChange.onChange(selectedIndex, mPrograms.get(selectedIndex));
        }
    }
    /**
     * The first call takes this layout's child at selectedIndex and caches it, and later calls
     * reuse that same child. A child must exist at that index.
     */
    public boolean requestDefaultFocus() {
        if (currentChildView == null) {
            currentChildView = getChildAt(selectedIndex);
        }
        return currentChildView.requestFocus();
    }
    @Override
    public void onClick(View v) {
        if (mOnItemChange != null) {
            mOnItemChange.onItemClick();
        }
    }
    /**
     * Steps forward one and wraps to 0 once the next index reaches this layout's child count. It
     * is not forced, so it notifies only on a real change.
     */
    public void selectedNext() {
        int next = selectedIndex + 1;
        if (next >= getChildCount()) {
            next = 0;
        }
        setSelectedIndex(next, false);
    }
    private static class RightViewHolder extends XViewHolder {
        RightViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        /**
         * Hides the subtitle view when the subtitle is null or empty; otherwise it shows the view
         * and sets the text.
         */
        public void update(Program item) {
            TextView titleView = itemView.findViewById(R.id.title_text);
            TextView subTitleView = itemView.findViewById(R.id.sub_title_text);
            titleView.setText(item.getTitle());
            String subTitle = item.getSubTitle();
            if (!TextUtils.isEmpty(subTitle)) {
                subTitleView.setVisibility(VISIBLE);
                subTitleView.setText(subTitle);
            } else {
                subTitleView.setVisibility(GONE);
            }
        }
        @Override
        protected int getFocusId() {
            return R.id.focus_layout;
        }
    }
    /**
     * Keeps its own reference to the list; update replaces it and rebinds every row, leaving
     * selection to RightListView.
     */
    private static class RightAdapter extends XAdapter<Program, RightViewHolder> {
        private List<Program> mPrograms;
        @Override
        protected List<Program> getData() {
            return mPrograms;
        }
        @Override
        protected int getItemLayout(int viewType) {
            return R.layout.login_item_layout;
        }
        public void update(List<Program> programs) {
            mPrograms = programs;
            notifyDataSetChanged();
        }
        @Override
        protected RightViewHolder createViewHolder(View itemView) {
            return new RightViewHolder(itemView);
        }
        @Override
        protected void onItemChange(Program data, int position) {
        }
        @Override
        protected void onFocusChange(RightViewHolder holder, boolean hasFocus) {
        }
        @Override
        protected void bindData(RightViewHolder holder, Program data, int position, boolean canFocus) {
            holder.update(data);
        }
    }
    /**
     * onChange receives the selected index and its program; onItemClick is called from this view's
     * onClick.
     */
    public interface OnItemChange {
        void onChange(int first, Program data);
        void onItemClick();
    }
}
