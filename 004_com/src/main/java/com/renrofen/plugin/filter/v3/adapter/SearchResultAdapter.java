/*
 * Binds SubContent search results into SearchResultHolder rows and forwards a holder's click
 * callback to the single registered OnFocusChangeListener. While scrolling is flagged, rows are
 * bound with isScrolling true. Clearing the flag rebinds every row. The constructor builds one
 * focus background that shows for both the focused and activated states. destroy releases every
 * reference the adapter holds: the listener, the data, the drawable and the inflater.
 */
package com.renrofen.plugin.filter.v3.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.SubContent;
import com.renrofen.plugin.filter.v3.FilterPageSetting;
import com.renrofen.plugin.filter.v3.holder.SearchResultHolder;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultHolder>
        implements SearchResultHolder.OnSearchResultClickListener {


    private boolean isScrolling = false;
    private OnFocusChangeListener mFocusListener;
    private LayoutInflater mInflater;
    private List<SubContent> subContents;
    private StateListDrawable mFocusDrawable;

    public SearchResultAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        // Ids are declared stable; getItemId below supplies each row's position as its id.
        setHasStableIds(true);
        mFocusDrawable = new StateListDrawable();
        Drawable drawable = ContextCompat.getDrawable(context, FilterPageSetting.FOCUS_BACKGROUND);
        if (drawable != null) {
            // Focused and activated rows get the same background. If the drawable cannot be
            // loaded, the StateListDrawable is left with no states at all.
            mFocusDrawable.addState(new int[]{android.R.attr.state_focused}, drawable);
            mFocusDrawable.addState(new int[]{android.R.attr.state_activated}, drawable);
        }
    }

    public void destroy(){
        mFocusListener = null;
        subContents = null;
        mFocusDrawable = null;
        mInflater = null;
    }

    public void setIsScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
        // Only leaving the scroll state triggers a refresh, so rows bound during a scroll are
        // bound again with isScrolling false.
        if (!this.isScrolling) {
            notifyDataSetChanged();
        }
    }

    private Drawable cloneFocusBackGround() {
        if (mFocusDrawable == null || mFocusDrawable.getConstantState() == null) {
            return null;
        }
        // newDrawable from the shared constant state makes a new instance. mutate() keeps changes
        // to that copy from affecting other drawables that share the state.
        return mFocusDrawable.getConstantState().newDrawable().mutate();
    }

    public void setData(List<SubContent> data) {
        subContents = data;
    }

    private SubContent getItem(int position) {
        // Negative or too-large positions give null. With no list set, getItemCount is 0, so every
        // position is out of range.
        if (position >= getItemCount() || position < 0) {
            return null;
        }
        return subContents.get(position);
    }

    @NonNull
    @Override
    public SearchResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.search_result_item, parent, false);
        return new SearchResultHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultHolder holder, int position) {
        // Uses the holder's current adapter position, not the position argument. A position of -1
        // fails the bounds check, and the holder is left unbound.
        SubContent content = getItem(holder.getAdapterPosition());
        if (content != null) {
            holder.update(content, isScrolling);
            // The click listener is set again on every bind, so a recycled holder still reports to
            // this adapter.
            holder.setOnSearchResultClickListener(this);
        }

    }

    @Override
    public int getItemCount() {
        return subContents == null ? 0 : subContents.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener mFocusListener) {
        this.mFocusListener = mFocusListener;
    }

    @Override
    public void onFilterResultClick(SubContent subContent) {
        // Called when a holder's row is clicked; it passes that row's content to the listener set
        // through setOnFocusChangeListener.
        mFocusListener.focusChange(subContent);
    }

    public interface OnFocusChangeListener {
        void focusChange(SubContent subContent);
    }

}
