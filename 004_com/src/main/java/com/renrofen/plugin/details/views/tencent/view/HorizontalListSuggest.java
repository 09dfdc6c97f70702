/*
 * Shows a horizontal row of suggestion items under an optional title. The constructor inflates the
 * layout, reads gap, title and maximum-count attributes, and wires a LeanHorizontalGridView with a
 * spacing decoration and a SuggestAdapter. The adapter talks to an inner forwarding
 * SuggestItemBuilder that calls mSuggestBuilder, so the real builder can be supplied later through
 * setSuggestBuilder. setData trims the list to the maximum count and hides the whole view when
 * nothing is left. Grid callbacks scale the focused item and pass clicks and focus changes to the
 * builder, and interruptKeyEvent routes remote keys into the grid.
 */
package com.renrofen.plugin.details.views.tencent.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.libs.widget.ISpaceDecoration;
import com.renrofen.libs.widget.LeanHorizontalGridView;
import com.renrofen.plugin.details.ViewResetListener;
import com.renrofen.plugin.details.views.ContentPlugin;
import com.renrofen.plugin.details.views.ContentPluginUtils;
import com.renrofen.plugin.details.views.VisibleChangeListener;
import com.renrofen.plugin.details.views.tencent.SuggestHelper;
import com.renrofen.plugin.details.views.tencent.SuggestItemBuilder;
import com.renrofen.plugin.details.views.tencent.SuggestView;
import com.renrofen.utils.ShakeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.plugin.mainpage.R;

public class HorizontalListSuggest<D, VH extends GridViewHolder>
        extends FrameLayout
        implements ContentPlugin, SuggestView<D, VH>, ViewResetListener, GridActionHandle<VH, D> {

    /**
     * Builder supplied by the owner, null until setSuggestBuilder; most forwarding calls return 0
     * or null while it is missing.
     */
    private SuggestItemBuilder<D, VH> mSuggestBuilder;

    private SuggestAdapter<D, VH> mAdapter;
    private List<D> mData;
    private LeanHorizontalGridView mRecycleView;
    private int mVerticalGap = 0;
    private int mHorizontalGap = 0;
    /**
     * 0 means no limit on the number of items shown.
     */
    private int mMaxCount = 0;
    /**
     * Title passed to the builder on every click; it becomes null when the attributes omit
     * title_text, because TypedArray.getString returns null for an undefined attribute.
     */
    String titleText = "";


    public HorizontalListSuggest(Context context) {
        this(context, null);
    }

    public HorizontalListSuggest(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListSuggest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    private void initialized(Context context, AttributeSet attrs) {
        // Clipping is turned off so items scaled to 1.1x on focus can draw past the row's bounds.
        setClipChildren(false);
        setClipToPadding(false);

        LayoutInflater.from(context).inflate(R.layout.horizontal_list_suggest, this, true);
        Resources resources = context.getResources();
        // attrs is null when the view is created in code, and then the gaps and the maximum count
        // stay 0.
        TypedArray ta = attrs != null ? resources.obtainAttributes(attrs, R.styleable.HorizontalListSuggest) : null;
        if (ta != null) {
            mVerticalGap = ta.getDimensionPixelOffset(R.styleable.HorizontalListSuggest_vertical_gap, 0);
            mHorizontalGap = ta.getDimensionPixelOffset(R.styleable.HorizontalListSuggest_horizontal_gap, 0);
            titleText = ta.getString(R.styleable.HorizontalListSuggest_title_text);
            mMaxCount = ta.getInt(R.styleable.HorizontalListSuggest_max_count, 0);
            ta.recycle();
        }

        // The title and the grid are found by tag in the inflated layout.
        TextView view = findViewWithTag("title_text");
        if (view != null && !TextUtils.isEmpty(titleText)) {
            view.setText(titleText);
        }

        mRecycleView = findViewWithTag("recycle_view");
        mRecycleView.setNestedScrollingEnabled(false);

        mRecycleView.addItemDecoration(new SuggestDecoration(mHorizontalGap, mVerticalGap));
        // The adapter holds this wrapper rather than mSuggestBuilder itself, so the builder can be
        // set or replaced after construction without rebuilding the adapter.
        mAdapter = new SuggestAdapter<>(
                mRecycleView,
                new SuggestItemBuilder<D, VH>() {

                    @Override
                    public int getFocusDrawable() {
                        return mSuggestBuilder.getFocusDrawable();
                    }

                    @Override
                    public int getFocusId() {
                        if (mSuggestBuilder != null) {
                            return mSuggestBuilder.getFocusId();
                        }
                        return 0;
                    }

                    @Override
                    public int getItemLayout() {
                        if (mSuggestBuilder != null) {
                            return mSuggestBuilder.getItemLayout();
                        }

                        return 0;
                    }

                    @Override
                    public void onItemClick(int position, D data, String title) {
                        if (mSuggestBuilder != null) {
                            // The title argument is ignored, and the current titleText is passed
                            // on.
                            mSuggestBuilder.onItemClick(position, data, titleText);
                        }
                    }

                    @Override
                    public void bindView(VH holder, D data) {
                        if (mSuggestBuilder != null) {
                            mSuggestBuilder.bindView(holder, data);
                        }
                    }

                    @Override
                    public VH createViewHolder(View itemView) {
                        if (mSuggestBuilder != null) {
                            return mSuggestBuilder.createViewHolder(itemView);
                        }

                        return null;
                    }

                    @Override
                    public void onFocusChange(VH holder, int position, boolean hasFocus, D data, List<D> value) {
                        if (mSuggestBuilder != null) {
                            mSuggestBuilder.onFocusChange(holder,position,hasFocus,data,value);
                        }
                    }

                    @Override
                    public boolean isSuggestEnabled() {
                       return SuggestHelper.isSuggestEnabled(this);
                    }
                }
        );
        mAdapter.setGridActionHandle(this);
        mRecycleView.setGridAdapter(mAdapter);
        // mData is still null here, so the adapter starts with zero items.
        mAdapter.setData(mData);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public View getDefaultFocusedView() {
        if (mRecycleView != null) {
            return mRecycleView.getFocusedChild();
        }
        return null;
    }

    @Override
    public View getFocusTarget() {
        return ContentPluginUtils.defaultFocusTarget(this);
    }

    @Override
    public boolean autoAlign() {
        return ContentPluginUtils.isAutoAlign(this);
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        ViewGroup parent = (ViewGroup) getParent();
        // Edge shake feedback runs for every key before the checks below.
        ShakeUtil.getInstance().shakeOnFocusEdge(parent, mRecycleView, event);
        if ( mRecycleView != null) {
            // While focused, a held key is throttled: events with repeat count 0, 2, 4 reach the
            // grid, while counts 1 and 3 are consumed without moving. While not focused, the first
            // key only pulls focus into the grid.
            if (hasFocus()) {
                // 防抖逻辑
                if (event.getRepeatCount() <= 0 || event.getRepeatCount() % 2 == 0) {
                    return mRecycleView.dispatchKeyEvent(event);
                }
            } else {
                mRecycleView.requestFocus();
            }
        } else {
            // After destroy the grid is null and keys are no longer consumed.
            return false;
        }
        // Every path that reaches here reports the key as consumed.
        return true;
    }

    @Override
    public void destroy() {
        // Children and the adapter are released, so this view cannot be reused after destroy.
        removeAllViews();
        mRecycleView.setGridAdapter(null);
        mRecycleView = null;
    }

    @Override
    public String getContentUUID() {
        return null;
    }

    @Override
    public SuggestView<D, VH> setData(List<D> data) {
        // For example, with max count 6, a 10-item list becomes subList(0, 6), and a 4-item list
        // is kept whole. subList is a view backed by the caller's list.
        if (mMaxCount > 0 && data != null) {
            int size = data.size();
            mData = data.subList(0, size > mMaxCount ? mMaxCount : size);
        } else {
            mData = data;
        }

        // A non-empty list makes the row visible and is pushed to the adapter. An empty or null
        // list only hides the row and leaves the adapter's old data in place.
        if (mData != null && mData.size() > 0) {
            if (mAdapter != null) {
                setVisibility(View.VISIBLE);
                mAdapter.setData(mData);
            }
        } else {
            setVisibility(View.GONE);
        }

        return this;
    }

    @Override
    public final void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setSuggestBuilder(SuggestItemBuilder<D, VH> builder) {
        this.mSuggestBuilder = builder;
    }

    @Override
    public void setTitle(String title) {
        TextView view = findViewWithTag("title_text");
        // The stored title is updated even when no title view exists, so later clicks report it.
        titleText = title;
        if (view != null) {
            view.setText(title);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    public void setOnVisibleChangeListener(VisibleChangeListener listener) {
        ContentPluginUtils.setVisibleChangeListener(this, listener);
    }

    @Override
    public void onViewReset() {
        // setData(null) hides the row, and the notify call redraws the grid from whatever data the
        // adapter still holds.
        setData(null).notifyDataSetChanged();
        setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(@NotNull VH viewHolder, @Nullable D data) {
        if (mSuggestBuilder != null) {
            mSuggestBuilder.onItemClick(viewHolder.position, data, titleText);
        }
    }

    @Override
    public void onItemFocusChange(@NotNull VH viewHolder, boolean hasFocus, @Nullable D data) {
        if (hasFocus) {
            // The item scales to 1.1x over 300 ms on focus and back to 1x on blur, which is why
            // the parent disables clipping.
            viewHolder.view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
        } else {
            viewHolder.view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }

        if (mSuggestBuilder != null) {
            // The builder receives the whole trimmed list along with the item.
            mSuggestBuilder.onFocusChange(viewHolder, viewHolder.position, hasFocus, data, mData);
        }
    }

    private static class SuggestDecoration extends RecyclerView.ItemDecoration implements ISpaceDecoration {

        private int mHSpace;
        private int mVSpace;

        SuggestDecoration(int hSpace, int vSpace) {
            mHSpace = hSpace;
            mVSpace = vSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect,
                                   View view,
                                   RecyclerView parent,
                                   RecyclerView.State state) {
            // For example, with hSpace 20 and three items: position 0 gets left 0 and right 10,
            // position 1 gets 10 and 10, and position 2 gets 10 and 0. Neighbours are therefore 20
            // apart, and the ends sit flush. Every item gets vSpace below it.
            int pos = parent.getChildAdapterPosition(view);
            boolean isLast = pos == parent.getAdapter().getItemCount() - 1;

            outRect.left = pos == 0 ? 0 : (mHSpace >> 1);
            outRect.right = isLast ? 0 : (mHSpace >> 1);
            outRect.bottom = mVSpace;
        }

        @Override
        public int getHorizontalSpace() {
            return mHSpace;
        }

        @Override
        public int getVerticalSpace() {
            return mVSpace;
        }

        /**
         * Only the first non-null rect is kept, and needUpdateRect stays true until one arrives.
         */
        private Rect mDrawableRect;

        @Override
        public boolean needUpdateRect() {
            return mDrawableRect == null;
        }

        @Override
        public void setDrawableRect(Rect rect) {
            if (mDrawableRect == null && rect != null) {
                mDrawableRect = rect;
            }
        }
    }

    private static class SuggestAdapter<D, VH extends GridViewHolder>
            extends GridAdapter<VH, D> {

        private List<D> mProgramList;
        private SuggestItemBuilder<D, VH> mSuggestBuilder;
        private LayoutInflater mInflater;

        SuggestAdapter(RecyclerView recycleView,
                       SuggestItemBuilder<D, VH> builder) {
            super(false);

            mSuggestBuilder = builder;
            mInflater = LayoutInflater.from(recycleView.getContext());
        }

        @Override
        public boolean canRepeatClick() {
            return true;
        }

        public SuggestAdapter setData(List<D> data) {
            // The list is stored without copying and the whole grid is refreshed.
            mProgramList = data;

            notifyDataSetChanged();

            return this;
        }

        @Override
        public List<D> getData() {
            return mProgramList;
        }

        @Override
        public int getItemCount() {
            return mProgramList != null ? mProgramList.size() : 0;
        }

        @Override
        @NotNull
        public VH onCreateViewHolder(@Nullable ViewGroup parent) {
            // A layout id of 0, which is what the forwarding builder returns while no builder is
            // set, inflates nothing and yields no holder.
            int layoutId = mSuggestBuilder.getItemLayout();
            if (layoutId > 0) {
                View itemView = mInflater.inflate(layoutId, parent, false);
                return mSuggestBuilder.createViewHolder(itemView);
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(@NotNull VH holder, int position) {
            mSuggestBuilder.bindView(holder, getDataByPosition(holder.position));
        }

        @Override
        public int getFocusId() {
            if(null != mSuggestBuilder){
                return mSuggestBuilder.getFocusId();
            }
            return 0;
        }
    }
}
