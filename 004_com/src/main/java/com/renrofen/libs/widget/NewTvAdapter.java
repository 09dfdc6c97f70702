/*
 * RecyclerView adapter base for focus-driven lists that tracks one selected position and gives
 * each item its own copy of a focus/selection background. It focuses or clicks the selected item
 * once per selection change. Holders report focus through updateSelect, which moves
 * currentPosition, rebinds the old holder and runs updateViewHolder on the visible holder at the
 * new position. The mChanged and isReset flags limit that focus or click to the first bind of the
 * selected item after a change. Clicks and focus events go to AdapterListen, with data indexes
 * folded in looping mode.
 */
package com.renrofen.libs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter 辅助类
 */
public abstract class NewTvAdapter<D, T extends NewTvViewHolder> extends RecyclerView.Adapter<T> implements InnerHolderListen, INewTvAdapter<D> {

    /**
     * Held weakly so the adapter alone does not keep the list view reachable.
     */
    private WeakReference<RecyclerView> mRecycleView;

    private AdapterListen<D> mListener;

    private boolean mAutoPerformClick = false;

    /**
     * Set when the selection moves. While it is true, the next bind of the holder at the selected
     * position performs the focus or click and clears it.
     */
    private boolean mChanged = true;

    private boolean mAutoPerformFocus = true;

    private boolean mAutoUpdateSelect = true;

    private boolean mFocusInsteadOfClick = false;

    private StateListDrawable mDrawable;

    private Rect paddingRect;

    protected abstract int getFocusDrawableID();

    protected int getSelectedDrawableID() {
        return 0;
    }

    protected abstract int getItemFocusID();

    protected abstract T createViewHolder(int viewType, ViewGroup parent);

    protected abstract void onBind(@Nullable D data, T holder, boolean isSelect);

    /**
     * Makes the next updateSelect count as a change even when the position is the same. It starts
     * true and is set again by reset and setSelected.
     */
    private boolean isReset = true;

    protected NewTvAdapter(@NonNull RecyclerView recycleView, @Nullable AdapterListen<D> listen, boolean autoPerformClick) {
        this.mListener = listen;
        setHasStableIds(true);
        mAutoPerformClick = autoPerformClick;
        mRecycleView = new WeakReference<>(recycleView);
        mContext = recycleView.getContext().getApplicationContext();
        // With a positive focus drawable ID, builds one state list in which focused and activated
        // use the focus drawable. Selected uses the drawable of getSelectedDrawableID when that ID
        // is non-zero.
        if (getFocusDrawableID() > 0) {
            mDrawable = new StateListDrawable();
            Drawable cur = ContextCompat.getDrawable(mContext, getFocusDrawableID());
            if (cur != null) {
                paddingRect = new Rect();
                cur.getPadding(paddingRect);
                mDrawable.addState(new int[]{android.R.attr.state_focused}, cur);
                mDrawable.addState(new int[]{android.R.attr.state_activated}, cur);
            }

            int id = getSelectedDrawableID();
            if (id != 0) {
                Drawable selecte = ContextCompat.getDrawable(mContext, id);
                mDrawable.addState(new int[]{android.R.attr.state_selected}, selecte);
            }
        }

        // paddingRect stays null unless the focus drawable loaded, so the list view may receive
        // null here.
        if (recycleView instanceof NewTvRecycleView) {
            ((NewTvRecycleView) recycleView).setDrawablePadding(paddingRect);
        }
    }

    void reset() {
        isReset = true;
        currentPosition = 0;
    }

    public boolean isLooper() {
        return false;
    }

    public void setFocusInsteadOfClick() {
        mFocusInsteadOfClick = true;
    }

    @Override
    public View getDefaultFocusView() {
        // Returns null when the holder at the selected position is not laid out.
        T holder = (T) this.mRecycleView.get().findViewHolderForAdapterPosition(currentPosition);
        if (holder != null) {
            return holder.itemView;
        }
        return null;
    }

    @Override
    public void setAutoUpdateSelect(boolean autoUpdateSelect) {
        this.mAutoUpdateSelect = autoUpdateSelect;
    }

    @Override
    public void setAutoRequestFocus(boolean autoPerformFocus) {
        this.mAutoPerformFocus = autoPerformFocus;
    }

    private Context mContext;

    protected Context getContext() {
        return mContext;
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {
        T holder = createViewHolder(pos, viewGroup);
        return holder;
    }

    public D getItemData(int pos) {
        return getItemCount() > pos && pos >= 0 ? getData().get(pos) : null;
    }

    /**
     * The selected adapter position. In looping mode it is a looped position such as 2500, not a
     * data index.
     */
    int currentPosition = 0;

    public int getSelectedIndex() {
        return currentPosition;
    }

    public int getLooperIndex(int pos) {
        return pos;
    }


    private void checkIsChanged(int newPos) {
        // The first call after a reset counts as a change even if newPos equals currentPosition;
        // isReset is then cleared.
        if (currentPosition != newPos || isReset) {
            mChanged = true;
            isReset = false;
        }
    }

    @Override
    public void setSelected(int selected) {
        // Only a real move raises the flags, so selecting the current position again triggers no
        // focus or click.
        if (currentPosition != selected) {
            this.mChanged = true;
            this.isReset = true;
        }
        this.currentPosition = selected;
    }

    private Drawable cloneBackGround() {
        // Each holder gets its own mutable copy, so state changes on one item's background do not
        // show on others. Returns null without a focus drawable.
        if (mDrawable != null && mDrawable.getConstantState() != null) {
            return mDrawable.getConstantState().newDrawable().mutate();
        }
        return null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull T holder) {
        super.onViewAttachedToWindow(holder);
        // Binding runs again on attach so a holder at the selected position can take focus once it
        // is in the window.
        updateViewHolder(holder, currentPosition);
        holder.attachListen();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull T holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.itemView.hasFocus() && mRecycleView != null && mRecycleView.get() != null) {
            // move focus off the view being detached
            View v = mRecycleView.get().getChildAt(0);
            if (v != null) {
                v.requestFocus();
            }
        }
        holder.detachListen();
    }

    @Override
    public void onBindViewHolder(@NonNull final T holder, int holderPos) {
        updateViewHolder(holder, currentPosition);
    }


    private void updateViewHolder(final T holder, int newPos) {

        if (holder == null) {
            return;
        }
        int adapterPos = holder.getAdapterPosition();
        holder.attach(getItemFocusID(), this, cloneBackGround(), isLooper(), mFocusInsteadOfClick);
        // isSelect is true only for the holder whose adapter position equals newPos.
        onBind(getItemData(adapterPos), holder, adapterPos == newPos);
        Log.d("Adapter", "cur = " + adapterPos + " pos=" + newPos + " selected=" + (adapterPos == newPos) + " changed=" + mChanged);
        // This is equivalent to mChanged or a different position, so with the inner check the
        // action runs only for the selected holder while mChanged is true. Example: after
        // setSelected(4), the first bind of position 4 clears the flag and focuses or clicks it;
        // later binds of 4 do nothing.
        if (!(!mChanged && (adapterPos == newPos))) {
            if (adapterPos == newPos) {
                mChanged = false;
                if (mRecycleView != null && mRecycleView.get() != null && mAutoPerformFocus) {
                    if (mAutoPerformClick) {
                        holder.dispatchClick();
                    } else {
                        holder.requestFocus();
                    }
                }
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull T holder) {
        super.onViewRecycled(holder);
        // A recycled holder is bound again; if it no longer has an adapter position (-1),
        // getItemData gives null for it.
        updateViewHolder(holder, currentPosition);
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    int getDataSize() {
        List<D> data = getData();
        return data != null ? data.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean updateSelect(int newPos) {
        // With automatic selection off, nothing changes and true is returned.
        if (mAutoUpdateSelect) {
            // The holder at the old selection is looked up before currentPosition moves, so it can
            // be rebound as unselected.
            T holder = (T) mRecycleView.get().findViewHolderForAdapterPosition(currentPosition);
            checkIsChanged(newPos);
            Log.d(TAG, "changed=" + mChanged + " holder=" + holder);
            if (mChanged) {
                currentPosition = newPos;
                if (holder != null) {
                    // Rebinds the previous holder; its isSelect is now false unless the position
                    // did not change.
                    onBind(getItemData(holder.getAdapterPosition()), holder, holder.getAdapterPosition() == currentPosition);
                }
                // Both arguments are the new position here. updateHolder runs updateViewHolder on
                // the visible child at that position, which performs the focus or click because
                // mChanged is still true.
                updateHolder(currentPosition, newPos);
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void onClick(int pos) {
        dispatchClick(pos);
    }

    void dispatchClick(int pos) {
        if (mListener != null) {
            // Listeners get the data index: in looping mode, position 2500 over 3 items is
            // reported as 1.
            mListener.onItemClick(getItemData(pos), isLooper() ?Looper.getDataIndex(getDataSize(), pos) : pos);
        }
    }

    private void updateHolder(int oldPosition, int newPosition) {
        if (mRecycleView != null && mRecycleView.get() != null) {
            int childCount = mRecycleView.get().getChildCount();
            // Only attached children are scanned. If the new position is off screen, nothing
            // happens until it is bound.
            for (int i = 0; i < childCount; i++) {
                View view = mRecycleView.get().getChildAt(i);
                int pos = mRecycleView.get().getChildAdapterPosition(view);
                if (view != null && pos == newPosition) {
                    RecyclerView.ViewHolder holder = mRecycleView.get().getChildViewHolder(view);
                    if (holder != null) {
                        updateViewHolder((T) holder, newPosition);
                    }
                }
            }
        }
    }

    @Override
    public void onFocusChange(int pos, View v, boolean hasFocus) {
        if (mListener != null) {
          isLooper();
          // isSelected compares the reported position with currentPosition directly, both in the
          // same adapter-position space.
          mListener.onFocusChange(v, pos, hasFocus, pos == currentPosition, getItemData(pos), getData());
        }

    }

    private static final String TAG = "RecyclerView";

}
