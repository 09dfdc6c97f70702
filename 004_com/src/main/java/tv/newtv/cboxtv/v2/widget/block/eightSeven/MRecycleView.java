/*
 * A vertical RecyclerView built for D-pad (remote control) navigation. It moves focus between
 * children with FocusFinder. When no neighbour exists, it scrolls by one item height and re-sends
 * the key after 200 ms. It draws the focused child last and scrolls each newly focused child to a
 * chosen alignment. The nested Adapter and AbsViewHolder track one selected position: holders
 * forward click and focus events through the private Listener interface, and the adapter rebinds
 * items, marks selection and reports to an AdapterListener. requestDefaultFocus and
 * setSelectedIndex rely on that adapter state to restore or move focus.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.log.TvLogHelper;

import java.util.ArrayList;
import java.util.List;

public class MRecycleView extends RecyclerView {
    public MRecycleView(Context context) {
        this(context, null);
    }

    /**
     * Holds the last focused view recorded by requestChildFocus; requestDefaultFocus falls back to
     * the first child when this is null and the adapter is not an MRecycleView.Adapter.
     */
    private View mDefaultFocusView = null;
    /**
     * Set in requestChildFocus to the adapter position of the child holding focus; -1 until any
     * child is focused.
     */
    private int mSelectedIndex = -1;
    public static final int MODE_HEAD = 0;
    public static final int MODE_NECK = 1;
    public static final int MODE_FOOT = 2;
    /**
     * At -1 no case in autoAlign matches, so focus changes do not scroll until setAlignMode is
     * called with MODE_HEAD, MODE_NECK or MODE_FOOT.
     */
    private int alignMode = -1;


    public MRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs, defStyleAttr);
    }

    private void initialized(Context context, AttributeSet attrs, int defStyleAttr) {
        // Without this flag Android never consults getChildDrawingOrder, so the focused child
        // would not be drawn on top.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * 自动对齐
     */
    private void autoAlign(View view) {

        TvLogHelper.debug(
                "MRecycleView",
                "focusChild y=" + view.getY() + " top=" + view.getTop());

        // Example with top=300, scrollY=0, paddingTop=20: HEAD scrolls 280 so the item top sits at
        // the padding edge. NECK also subtracts the item height, leaving one item-height of space
        // above it. FOOT with a list height of 1000 and an item height of 200 scrolls 300-800-20 =
        // -520, bringing the item top to 820.
        switch (alignMode) {
            case MODE_HEAD:
                smoothScrollBy(0, view.getTop() - getScrollY() - getPaddingTop());
                break;
            case MODE_NECK:
                smoothScrollBy(0, view.getTop() - view.getHeight() - getScrollY() - getPaddingTop());
                break;
            case MODE_FOOT:
                smoothScrollBy(
                        0, view.getTop() - (getHeight() - view.getHeight()) - getScrollY() - getPaddingTop());
                break;
        }
    }

    private Runnable mRunnable;

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusChild = getFocusedChild();
            // Cancels a pending re-dispatch from an earlier press, so a new key press does not
            // trigger a second queued scroll.
            if (mRunnable != null) {
                removeCallbacks(mRunnable);
            }
            // The code is taken from the app's key mapper rather than event.getKeyCode(), so
            // remapped remote keys count as up and down.
            int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
            if (focusChild != null) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // The search starts from the focused child within this list; if a laid-out
                    // neighbour exists it takes focus and the event is consumed.
                    View v = FocusFinder.getInstance().findNextFocus(this, getFocusedChild(), View.FOCUS_UP);
                    if (v != null) {
                        v.requestFocus();
                        return true;
                    } else {
                        // No neighbour is attached yet, so scroll up by one item height to bring
                        // more children in. On the first press only, the same event is replayed
                        // after 200 ms, when FocusFinder may find the new child; held keys send
                        // their own repeats. Returning false at the top edge leaves the key
                        // unhandled for the parent.
                        if (canScrollVertically(-1)) {
                            smoothScrollBy(0, -focusChild.getHeight());
                            if (event.getRepeatCount() == 0) {
                                postDelayed(mRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        dispatchKeyEvent(event);
                                    }
                                }, 200);
                            }
                            return true;
                        }
                        return false;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Mirrors the upward branch: move to a laid-out neighbour below, or scroll
                    // down one item height and replay a first press after 200 ms; returns false at
                    // the bottom edge.
                    View v = FocusFinder.getInstance().findNextFocus(this, getFocusedChild(), View.FOCUS_DOWN);
                    if (v != null) {
                        v.requestFocus();
                        return true;
                    } else {
                        if (canScrollVertically(1)) {
                            smoothScrollBy(0, focusChild.getHeight());
                            if (event.getRepeatCount() == 0) {
                                postDelayed(mRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        dispatchKeyEvent(event);
                                    }
                                }, 200);
                            }
                            return true;
                        }
                        return false;
                    }
                }
            }
        }
        // Key releases and all keys other than up/down use the default RecyclerView handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        View view = getFocusedChild();
        if (view == null) {
            return super.getChildDrawingOrder(childCount, drawingPosition);
        }
        // Swaps the focused child with the last drawing slot so it paints over overlapping
        // neighbours. With 5 children and focus at index 1, slot 4 returns 1 and slot 1 returns 4;
        // other slots are unchanged. Nothing is swapped when the focused child is already last.
        int focusIndex = indexOfChild(view);
        if (focusIndex < childCount - 1) {
            if (drawingPosition == childCount - 1) {
                return focusIndex;
            }
            if (focusIndex == drawingPosition) {
                return childCount - 1;
            }
        }
        return drawingPosition;
    }

    /**
     * Subclasses supply the data list, default index, view creation and binding; this class keeps
     * selectedIndex and selectedHolder consistent across clicks, focus and recycling.
     */
    abstract static class Adapter<T, VH extends MRecycleView.AbsViewHolder> extends RecyclerView.Adapter<VH> implements MRecycleView.Listener<T, VH> {
        private static final String POSTION_TAG = "position_";
        protected AdapterListener<T, VH> mListener;
        /**
         * With CLICK_SELECTED only a click selects; with any other value, focusing an unselected
         * item selects it. Every onItemClick overwrites this value, so the constructor's type only
         * governs behaviour until the first click or focus-driven selection.
         */
        private int mActionType = ACTION_TYPE_CLICK_SELECTED;
        public static final int ACTION_TYPE_CLICK_SELECTED = 0;
        public static final int ACTION_TYPE_FOCUS_SELECTED = 1;
        public static final int ACTION_TYPE_FOCUS_CLICK_SELECTED = 2;

        /**
         * Items come from getData(), not from the list passed here; selectedIndex stays at 0 with
         * this constructor.
         */
        public Adapter(List<T> data, AdapterListener<T, VH> listener) {
            mListener = listener;
            mActionType = ACTION_TYPE_CLICK_SELECTED;
        }

        private int selectedIndex = 0;
        private VH selectedHolder = null;

        public Adapter(AdapterListener<T, VH> listener, int type) {
            mListener = listener;
            mActionType = type;
            // The starting selection is the subclass's default position.
            selectedIndex = getDefaultIndex();
        }

        private void updateItemVisible(RecyclerView recyclerView, String tag, int visibility) {
            // Items carry a "position_N" tag from onBindViewHolder. If that item is not attached,
            // nothing changes here, and onViewAttachedToWindow applies the stored state later.
            View view = recyclerView.findViewWithTag(tag);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder != null) {
                    viewHolder.itemView.setVisibility(visibility);
                }
            }
        }

        /**
         * Holds tags of hidden positions; the contains check in setItemVisible keeps each tag at
         * most once.
         */
        private List<String> inVisibleList = new ArrayList<>();

        private boolean containeInvisibleItem(int position) {
            String str = POSTION_TAG + position;
            return inVisibleList.contains(str);
        }

        public void clearVisibleList(RecyclerView recyclerView) {
            for (String str : inVisibleList) {
                updateItemVisible(recyclerView, str, View.VISIBLE);
            }
            inVisibleList.clear();
        }

        /**
         * Example: position 3 with INVISIBLE or GONE adds "position_3", and VISIBLE removes it.
         * Any other pairing leaves the list as is, and the attached view is updated either way.
         */
        public void setItemVisible(RecyclerView recyclerView, int position, int visible) {
            String str = POSTION_TAG + position;
            if (inVisibleList.contains(str)) {
                if (visible == View.VISIBLE) {
                    inVisibleList.remove(str);
                }
            } else {
                if (visible != View.VISIBLE) {
                    inVisibleList.add(str);
                }
            }
            updateItemVisible(recyclerView, str, visible);
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            VH vh = buildViewHolder(viewGroup, i);
            // Wires the holder's click and focus callbacks to this adapter before the view can
            // receive events.
            vh.setListener(this);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            bindViewHolder(holder, position, getDataByPosition(holder.getAdapterPosition()));
            // The tag records the bound position so updateItemVisible and clearVisibleList can
            // find the view later.
            holder.itemView.setTag(POSTION_TAG + position);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull VH holder) {
            super.onViewAttachedToWindow(holder);
            // Recycled views may keep the visibility of a previous position, so hidden state is
            // reapplied on every attach.
            if (containeInvisibleItem(holder.getAdapterPosition())) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            // When the selected position scrolls back into view, it is marked selected (firing
            // onSelectedChange), remembered, rebound to show the selected state, and reported to
            // the listener as focused.
            if (holder.getAdapterPosition() == selectedIndex) {
                holder.setSelected(true);
                selectedHolder = holder;
                bindViewHolder(holder, holder.getAdapterPosition(), getDataByPosition(holder.getAdapterPosition()));
                mListener.onFocusChange(getDataByPosition(holder.getAdapterPosition()), holder, true);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull VH holder) {
            super.onViewDetachedFromWindow(holder);
            // Dropping the reference stops a recycled holder from being treated as selected;
            // selectedIndex is kept so a later reattach restores the mark.
            if (selectedHolder == holder) {
                selectedHolder = null;
                holder.setSelected(false);
            }
        }

        @Override
        public void onItemClick(VH holder, int clickType) {
            if (selectedHolder != null) {
                // The old holder is only cleared if it still shows selectedIndex; the rebind lets
                // the subclass draw the unselected look.
                if (selectedHolder.getAdapterPosition() == selectedIndex) {
                    selectedHolder.setSelected(false);
                    bindViewHolder(selectedHolder, selectedIndex, getDataByPosition(selectedIndex));
                }
            }
            mActionType = clickType;
            holder.setSelected(true);
            selectedIndex = holder.getAdapterPosition();
            selectedHolder = holder;
            bindViewHolder(holder, holder.getAdapterPosition(), getDataByPosition(holder.getAdapterPosition()));
            // Focus-driven calls pass FOCUS_SELECTED and only rebind; clicks notify
            // onItemSelected. After a successful call, later focus moves also select, while an
            // exception leaves the type unchanged.
            if (mActionType == ACTION_TYPE_CLICK_SELECTED
                    || mActionType == ACTION_TYPE_FOCUS_CLICK_SELECTED) {
                try {
                    mListener.onItemSelected(getDataByPosition(holder.getAdapterPosition()), holder);
                    mActionType = ACTION_TYPE_FOCUS_SELECTED;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onItemFocusChange(VH holder, boolean hasFocus) {
            try {
                // The listener hears every focus change first, whatever the selection state.
                mListener.onFocusChange(getDataByPosition(holder.getAdapterPosition()), holder, hasFocus);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: mode FOCUS_SELECTED, selected index 2, focus moves to 4. onItemClick then
            // unselects and rebinds 2, and selects and rebinds 4.
            if (selectedIndex != holder.getAdapterPosition()) {
                if (hasFocus) {
                    if (mActionType != ACTION_TYPE_CLICK_SELECTED) {
                        onItemClick(holder, ACTION_TYPE_FOCUS_SELECTED);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            List<T> data = getData();
            // A null data list is treated as empty.
            return data != null ? data.size() : 0;
        }

        protected abstract VH buildViewHolder(@NonNull ViewGroup viewGroup, int position);

        protected abstract void bindViewHolder(@NonNull VH holder, int position, T t);

        @Override
        public void onSelectedChange(VH holder) {
            mListener.onSelectedChange(getDataByPosition(holder.getAdapterPosition()), holder);
        }

        @Nullable
        protected T getDataByPosition(int position) {
            List<T> data = getData();
            // Out-of-range positions, including -1 for an unbound holder, yield null, so
            // bindViewHolder and listener calls may receive null data.
            if (data != null && position < data.size() && position >= 0) {
                return data.get(position);
            }
            return null;
        }

        @Nullable
        protected abstract List<T> getData();

        protected abstract int getDefaultIndex();
    }

    /**
     * Internal channel from view holders to the adapter, set in onCreateViewHolder.
     */
    private interface Listener<T, VH> {
        void onItemClick(VH holder, int actionType);

        void onItemFocusChange(VH holder, boolean hasFocus);

        void onSelectedChange(VH holder);
    }

    public interface AdapterListener<T, VH extends AbsViewHolder> {

        void onItemSelected(T data, VH holder);

        void onFocusChange(T data, VH holder, boolean hasFocus);

        void onSelectedChange(T data, VH holder);
    }

    @NBSInstrumented
    abstract static class AbsViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {

        private MRecycleView.Listener mListener;
        private boolean selected = false;

        public AbsViewHolder(View itemView) {
            super(itemView);
            int focusId = getFocusId();
            try {
                View focus = itemView.findViewById(focusId);
                if (focus != null) {
                    focus.setOnFocusChangeListener(this);
                    focus.setOnClickListener(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected abstract int getFocusId();

        void setListener(MRecycleView.Listener listener) {
            this.mListener = listener;
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Clicks always report CLICK_SELECTED, so a click selects in every mode.
            mListener.onItemClick(this, Adapter.ACTION_TYPE_CLICK_SELECTED);
            NBSActionInstrumentation.onClickEventExit();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            mListener.onItemFocusChange(this, hasFocus);
        }

        public boolean isSelected() {

            return selected;
        }

        /**
         * Only setting true notifies the adapter, which forwards to
         * AdapterListener.onSelectedChange; clearing is silent.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
            if (this.selected) {
                mListener.onSelectedChange(this);
            }
        }

        void performClick() {
            mListener.onItemClick(this, Adapter.ACTION_TYPE_CLICK_SELECTED);
        }

        /**
         * Reports focus to the adapter without requesting Android view focus; used by
         * setSelectedIndex.
         */
        void performFocus() {
            mListener.onItemFocusChange(this, true);
        }

    }

    public Boolean requestDefaultFocus() {
        if (getAdapter() != null && getAdapter() instanceof Adapter) {
            Adapter adapter = (Adapter) getAdapter();
            // With an MRecycleView.Adapter, focus goes only to a selected holder still bound to
            // selectedIndex; otherwise it returns false with no fallback.
            if (adapter.selectedHolder != null
                    && adapter.selectedHolder.getAdapterPosition() == adapter.selectedIndex) {
                return adapter.selectedHolder.itemView.requestFocus();
            }
            return false;
        } else {
            // For other adapters, the last focused view is used, or the first attached child when
            // none is recorded.
            if (mDefaultFocusView == null && getChildCount() > 0) {
                mDefaultFocusView = getChildAt(0);
            }
            if (mDefaultFocusView != null) {
                return mDefaultFocusView.requestFocus();
            }
        }
        return false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Each time focus enters a child, this records its position and focused view, then scrolls
        // it to the alignment mode.
        RecyclerView.ViewHolder viewHolder = findContainingViewHolder(child);
        if (viewHolder != null) {
            mSelectedIndex = viewHolder.getAdapterPosition();
        }
        mDefaultFocusView = focused;
        autoAlign(child);
    }

    public void setAlignMode(int alignMode) {
        this.alignMode = alignMode;
    }

    public void setSelectedIndex(final int index) {
        RecyclerView.LayoutManager manager = this.getLayoutManager();
        if (manager == null) {
            return;
        }
        int firstVisibleItemPosition = 0;
        int endVisibleItemPosition = 0;
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            firstVisibleItemPosition
                    = layoutManager.findFirstCompletelyVisibleItemPosition();
            endVisibleItemPosition
                    = layoutManager.findLastCompletelyVisibleItemPosition();
        }
        // Example: fully visible range 3..7 and index 10 starts a smooth scroll. With a non-linear
        // layout manager both bounds stay 0, so every index but 0 scrolls.
        if (index < firstVisibleItemPosition
                || index > endVisibleItemPosition) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext());
            smoothScroller.setTargetPosition(index);
            this.setClipToPadding(true);
            manager.startSmoothScroll(smoothScroller);
        }
        // The 500 ms delay gives the smooth scroll time to attach the target; if no holder exists
        // at that position yet, nothing happens. Otherwise the adapter receives a focus event,
        // which selects the item unless the mode is CLICK_SELECTED, and the item is aligned.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder holder
                        = findViewHolderForAdapterPosition(index);
                if (holder instanceof AbsViewHolder) {
                    ((AbsViewHolder) holder).performFocus();
                    autoAlign(holder.itemView);
                }
            }
        }, 500);
    }

}
