/*
 * Backs a list view with a generic data list and tracks which row has focus and which is selected.
 * Row content and focus styling are left to subclasses through onBindItem and onUpdateFocusState.
 * Each bind attaches focus and click listeners to the holder's focus view: focus updates
 * mFocusPosition and the focus listener, and a click updates the selection and then calls the
 * click listener. While blocked, setData and refreshOrDefer park their work in mPendingData and
 * mRefreshPending, and setBlocked(false) applies it. Item ids are positions, so stable ids follow
 * positions rather than items.
 */
package com.renrofen.plugin.details.views.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.log.TvLogHelper;

import java.util.List;

public abstract class Adapter<D, T extends ViewHolder> extends RecyclerView.Adapter<T> {
    public static final String TAG = "Adapter";
    /**
     * Last row that gained focus. It starts at 0, so on a non-empty list isAtFirst reports true
     * before any row has been focused.
     */
    protected int mFocusPosition = 0;
    /**
     * -1 means no selection; getSelectedPosition reports it as 0, while getRawSelectedPosition
     * keeps the -1.
     */
    protected int mSelectedPosition = -1;
    protected List<D> mData;
    private List<D> mPendingData;
    // While blocked, data changes and refreshes are deferred until unblocked.
    private boolean mBlocked;
    private boolean mRefreshPending;
    /**
     * One-shot focus request: the next bind of this position focuses that row and resets this
     * field to -1.
     */
    private int mRequestFocusPosition = -1;
    private OnItemClickListener2 mClickListener;
    private TencentSelectStyle3Adapter.OnItemFocusListener mSelectListener;

    public Adapter() {
        setHasStableIds(true);
    }

    /**
     * Pending data replaces mData first, then a separately pending refresh is sent, so both
     * notifications can fire one after the other. Any exception is printed and swallowed.
     */
    private void applyPendingData() {
        try {
            if (mPendingData != null) {
                TvLogHelper.error(TAG, "scrollEnd");
                mData = mPendingData;
                mPendingData = null;
                notifyDataSetChanged();
            }
            if (mRefreshPending) {
                notifyDataSetChanged();
                mRefreshPending = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<D> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Adds to the current list in place, so any caller still holding that list object sees the new
     * rows; with no list yet, the passed list is adopted as is. A full refresh follows, deferred
     * while blocked.
     */
    public void appendData(List<D> data) {
        if (mData != null) {
            mData.addAll(mData.size(), data);
        } else {
            mData = data;
        }
        refreshOrDefer();
    }

    /**
     * Unlike appendData, this notifies at once even while blocked, as a range insert at 0; for
     * example, 3 new rows placed before 10 old ones report positions 0 to 2 as inserted.
     */
    public void prependData(List<D> data) {
        if (mData != null) {
            mData.addAll(0, data);
        } else {
            mData = data;
        }
        notifyItemRangeInserted(0, data.size());
    }

    public boolean isAtFirst() {
        int count = getItemCount();
        if (count == 0) {
            return false;
        }
        return mFocusPosition == 0;
    }

    public int getFocusPosition() {
        return mFocusPosition;
    }

    public int getSelectedPosition() {
        return mSelectedPosition < 0 ? 0 : mSelectedPosition;
    }

    public int getRawSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * With 5 rows this is true only when mFocusPosition is 4; an empty list gives false.
     */
    public boolean isAtLast() {
        int count = getItemCount();
        if (count == 0) {
            return false;
        }
        return mFocusPosition == count - 1;
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        D item = mData.get(position);

        holder.getFocusView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The listener outlives this bind, so the live adapter position is preferred, with
                // the bound position as the fallback when the holder reports NO_POSITION.
                int current = holder.getAdapterPosition() != RecyclerView.NO_POSITION ? holder.getAdapterPosition() : position;
                if (hasFocus) {
                    mFocusPosition = current;
                    if (mSelectListener != null) {
                        mSelectListener.onItemFocused(current, v);
                    }
                }
                // Runs on both gain and loss of focus; the selected flag compares against the live
                // adapter position.
                onUpdateFocusState(item, holder, current, mSelectedPosition == holder.getAdapterPosition(), hasFocus);
            }
        });
        holder.getFocusView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                int current = holder.getAdapterPosition() != RecyclerView.NO_POSITION ? holder.getAdapterPosition() : position;
                // Selection is set before the callback, so the listener already sees the new
                // selected position; setSelectedPosition also sends a full refresh or defers it.
                setSelectedPosition(current);
                if (mClickListener != null) {
                    mClickListener.onItemClick(current, v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The listeners are attached before this request, so the focus change it causes runs
        // through them and updates mFocusPosition. Clearing the field first stops later rebinds
        // from taking focus again.
        if (mRequestFocusPosition == position) {
            mRequestFocusPosition = -1;
            holder.getFocusView().requestFocus();
        }
        onBindItem(item, holder, position);
        // Paints the initial state; hasFocus on itemView is also true when a child inside it holds
        // focus.
        onUpdateFocusState(item, holder, position, mSelectedPosition == position, holder.itemView.hasFocus());
    }

    /**
     * Fills a row's content; it is called on every bind, before the state pass.
     */
    protected abstract void onBindItem(D item, T holder, int position);

    /**
     * Applies one row's look: selectedState says whether it is the selected row, focused whether
     * it holds focus.
     */
    protected abstract void onUpdateFocusState(D item, T holder, int position, boolean selectedState, boolean focused);

    /**
     * Either refreshes at once or sets a flag that setBlocked(false) turns into a refresh.
     */
    public void refreshOrDefer() {
        if (!mBlocked) {
            notifyDataSetChanged();
        } else {
            mRefreshPending = true;
        }
    }

    /**
     * While blocked, the new list waits in mPendingData; a later call replaces an earlier one, so
     * only the last list is applied.
     */
    public void setData(List<D> data) {
        if (!mBlocked) {
            mData = data;
            notifyDataSetChanged();
        } else {
            mPendingData = data;
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
        refreshOrDefer();
    }

    public void setOnItemClickListener(OnItemClickListener2 clickListener) {
        this.mClickListener = clickListener;
    }

    public void setOnItemFocusListener(TencentSelectStyle3Adapter.OnItemFocusListener selectListener) {
        this.mSelectListener = selectListener;
    }

    /**
     * Only records the position and sends no refresh, so it acts when that row is next bound.
     */
    public void setRequestFocusPosition(int position) {
        mRequestFocusPosition = position;
    }

    /**
     * Blocking only sets the flag; work that is already pending is kept.
     */
    public void setBlocked(boolean blocked) {
        this.mBlocked = blocked;
        if (!blocked) {
            applyPendingData();
        }
    }

    @Override
    public long getItemId(int position) {
        // Returning the position means a row's id changes when items shift.
        return position;
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position, View view);
    }
}
