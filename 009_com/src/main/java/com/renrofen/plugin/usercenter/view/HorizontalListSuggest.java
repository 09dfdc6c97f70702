/*
 * A FrameLayout that inflates a title and a horizontal NewTvRecycleView and lists items through a
 * SuggestAdapter. Item creation, binding, focus styling and selection go through the ItemBinder
 * given to setSuggestBuilder. The adapter holds a forwarding binder, so the real one can be set or
 * replaced after construction. setItems caps the list at maxCount and hides the whole view when
 * nothing remains; refresh must follow to make the adapter redraw. Focus changes scale the item
 * and forward to the binder, and clicks are forwarded as onItemSelected.
 */
package com.renrofen.plugin.usercenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.ISpaceDecoration;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.usercenter.R;

import java.util.List;

public class HorizontalListSuggest<D, VH extends NewTvViewHolder> extends FrameLayout implements AdapterListen<D>, Marker, SuggestBuilder2<D, VH> {
    /**
     * Null until setSuggestBuilder is called; each forwarding method then does nothing or returns
     * null or 0.
     */
    private ItemBinder<D, VH> suggestBuilder;
    /**
     * The list as trimmed by setItems; the adapter's own data field points to the same list.
     */
    private List<D> data;
    private NewTvRecycleView recycleView;
    private int verticalSpace = 0;
    private int horizontalSpace = 0;
    /**
     * A value of 0 or less means no cap on the item count.
     */
    private int maxCount = 0;
    /**
     * Static, so all instances share it. Each construction sets it just before building its
     * adapter, and NewTvAdapter reads it only while being constructed.
     */
    private static int focusDrawableId = 0;
    private SuggestAdapter<D, VH> adapter;
    /**
     * Comes from the attributes; getString returns null when the attribute is absent, which the
     * isEmpty check below allows for.
     */
    String title = "";

    public HorizontalListSuggest(Context context) {
        this(context, null);
    }

    public HorizontalListSuggest(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListSuggest(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(context).inflate(R.layout.uc_horizontal_list_suggest, this, true);

        // Attributes are read by index from the HorizontalListSuggest styleable; without attrs,
        // both spacings stay 0 and no focus drawable is used.
        TypedArray typedArray = attrs != null ? context.getResources().obtainAttributes(attrs, R.styleable.HorizontalListSuggest) : null;
        boolean maxCountIgnoreAll = false;
        // Reset before reading attributes so a value left by an earlier instance is not picked up
        // by this one's adapter.
        focusDrawableId = 0;
        if (typedArray != null) {
            verticalSpace = typedArray.getDimensionPixelOffset(1, 0);
            horizontalSpace = typedArray.getDimensionPixelOffset(0, 0);
            focusDrawableId = typedArray.getResourceId(2, 0);
            title = typedArray.getString(4);
            maxCount = typedArray.getInt(5, 0);
            maxCountIgnoreAll = typedArray.getBoolean(6, false);
            typedArray.recycle();
        }
        // Children of the inflated layout are looked up by tag, not by id.
        TextView textView = (TextView) findViewWithTag("title_text");
        if (textView != null && !TextUtils.isEmpty(title)) {
            textView.setText(title);
        }

        recycleView = (NewTvRecycleView) findViewWithTag("recycle_view");
        recycleView.setNestedScrollingEnabled(false);
        // By default a SpaceDecoration adds the gaps between items; when the maxCountIgnoreAll
        // attribute is true, the spacings go to setDirection instead.
        if (!maxCountIgnoreAll) {
            recycleView.setDirection(RecyclerView.HORIZONTAL);
            recycleView.setDecoration(new SpaceDecoration(horizontalSpace, verticalSpace));
        } else {
            recycleView.setDirection(RecyclerView.HORIZONTAL, horizontalSpace, verticalSpace);
        }
        recycleView.setAutoUpdateMargin(true);
        recycleView.setAlign(2);
        // The wrapper reads suggestBuilder on each call, so the adapter can be built before any
        // binder exists.
        adapter = new SuggestAdapter<>(recycleView, this, new ItemBinder<D, VH>() {
            @Override
            public final VH createViewHolder(View view) {
                return suggestBuilder != null ? suggestBuilder.createViewHolder(view) : null;
            }

            @Override
            public final void setFocusState(VH holder, int position, boolean hasFocus) {
                if (suggestBuilder != null) {
                    suggestBuilder.setFocusState(holder, position, hasFocus);
                }
            }

            @Override
            public final void bindData(VH holder, D d) {
                if (suggestBuilder != null) {
                    suggestBuilder.bindData(holder, d);
                }
            }

            @Override
            public final int getLayoutRes() {
                return suggestBuilder != null ? suggestBuilder.getLayoutRes() : 0;
            }

            @Override
            public final int getPosterViewId() {
                return suggestBuilder != null ? suggestBuilder.getPosterViewId() : 0;
            }

            @Override
            public final void onItemSelected(int position, D d) {
                if (suggestBuilder != null) {
                    suggestBuilder.onItemSelected(position, d);
                }
            }
        });
        adapter.setAutoRequestFocus(false);//不需要自动申请焦点
        adapter.setAutoUpdateSelect(false);//禁用选中状态
        recycleView.setNewTvAdapter(adapter);
        // data is still null at construction, so the adapter starts empty; content arrives through
        // setItems followed by refresh.
        adapter.data = data;
        adapter.notifyDataSetChanged();
    }

    public void setTitle(String title) {
        TextView textView = (TextView) findViewWithTag("title_text");
        if (textView != null) {
            textView.setText(title);
        }
    }

    /**
     * subList returns a view backed by the caller's list, so later changes to that list show
     * through. For example, maxCount 4 with 10 items keeps items 0 to 3, while 3 items are all
     * kept. A null or empty result hides this view; otherwise the view is shown and the adapter's
     * data is swapped, with no notify until refresh.
     */
    @Override
    public final SuggestBuilder2<D, VH> setItems(List<D> data) {
        if (maxCount > 0 && data != null) {
            int size = data.size();
            this.data = data.subList(0, size > maxCount ? maxCount : size);
        } else {
            this.data = data;
        }
        if (this.data == null || this.data.size() <= 0) {
            setVisibility(GONE);
        } else {
            if (adapter != null) {
                setVisibility(VISIBLE);
                adapter.data = this.data;
            }
        }
        return this;
    }

    @Override
    public final void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public String getContentUUID() {
        return null;
    }

    /**
     * The focused item scales to 1.1 over 300 ms and back to 1 when focus leaves. The holder is
     * then looked up by adapter position; the lookup returns null for an item that is not laid
     * out, and the binder receives that null.
     */
    @Override
    public void onFocusChange(View itemView, int position, boolean hasFocus, boolean isFocusMove, D data, List<D> datas) {
        if (hasFocus) {
            itemView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
        } else {
            itemView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }

        if (suggestBuilder != null) {
            suggestBuilder.setFocusState(
                    (VH) this.recycleView.findViewHolderForAdapterPosition(position),
                    position, hasFocus);
        }
    }

    /**
     * Clicks are logged at error level and reported to the binder as onItemSelected.
     */
    @Override
    public void onItemClick(D data, int position) {
        Log.e("HorizontalListSuggest", "onClick: position=" + position);
        if (suggestBuilder != null) {
            suggestBuilder.onItemSelected(position, data);
        }
    }

    @Override
    public void setSuggestBuilder(ItemBinder<D, VH> builder) {
        this.suggestBuilder = builder;
    }

    /**
     * Being a static nested class, it holds no reference to the outer view; the outer view passes
     * itself in as the AdapterListen, and the focus drawable comes from the static field.
     */
    private static final class SuggestAdapter<D, VH extends NewTvViewHolder> extends NewTvAdapter<D, VH> {
        private ItemBinder<D, VH> builder;
        private LayoutInflater inflater;
        List<D> data;

        SuggestAdapter(RecyclerView recyclerView, AdapterListen<D> adapterListen, ItemBinder<D, VH> builder) {
            super(recyclerView, adapterListen, false);
            setAutoUpdateSelect(false);
            this.builder = builder;
            this.inflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        protected VH createViewHolder(int viewType, ViewGroup parent) {
            // When the binder reports no layout (the wrapper returns 0 while no binder is set),
            // nothing is inflated and null is returned.
            int layoutId = this.builder.getLayoutRes();
            VH holder = null;
            if (layoutId > 0) {
                View itemView = this.inflater.inflate(layoutId, parent, false);
                holder = this.builder.createViewHolder(itemView);
            }
            return holder;
        }

        @Override
        protected int getItemFocusID() {
            return this.builder.getPosterViewId();
        }

        @Override
        protected int getFocusDrawableID() {
            return HorizontalListSuggest.focusDrawableId;
        }

        @Override
        protected void onBind(@Nullable D data, VH holder, boolean isFirstPost) {
            this.builder.bindData(holder, data);
        }

        /**
         * Returns the field assigned directly by the outer view, so the adapter shows whatever
         * list setItems last assigned.
         */
        @Override
        public final List<D> getData() {
            return this.data;
        }
    }

    /**
     * Splits the horizontal space in half on each side of interior items and adds the vertical
     * space below every item. For example, horizontalSpace 20 with three items gives left/right
     * offsets of 0/10, 10/10 and 10/0, so neighbours end up 20 apart.
     */
    private static final class SpaceDecoration extends RecyclerView.ItemDecoration implements ISpaceDecoration {
        private Rect cachedRect;
        private int verticalSpace;
        private int horizontalSpace;

        SpaceDecoration(int horizontalSpace, int verticalSpace) {
            this.horizontalSpace = horizontalSpace;
            this.verticalSpace = verticalSpace;
        }

        /**
         * Stays true until setDrawableRect receives a non-null rect; the first such rect is kept
         * and later ones are ignored.
         */
        @Override
        public final boolean needUpdateRect() {
            return cachedRect == null;
        }

        @Override
        public final void setDrawableRect(Rect rect) {
            if (cachedRect == null && rect != null) {
                cachedRect = rect;
            }
        }

        @Override
        public final int getHorizontalSpace() {
            return horizontalSpace;
        }

        @Override
        public final int getVerticalSpace() {
            return verticalSpace;
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns NO_POSITION (-1) for a view whose position is
            // unknown; that view gets the interior half spaces unless the adapter is empty.
            int position = parent.getChildAdapterPosition(view);
            boolean lastItem = position == parent.getAdapter().getItemCount() - 1;
            outRect.left = position == 0 ? 0 : horizontalSpace >> 1;
            outRect.right = lastItem ? 0 : horizontalSpace >> 1;
            outRect.bottom = verticalSpace;
        }
    }
}
