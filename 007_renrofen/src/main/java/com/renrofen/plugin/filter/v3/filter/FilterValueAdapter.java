/*
 * Binds FilterValue items into rows built from listpage_item_dialog_mark, with the focus and
 * selection drawables supplied to the NewTvAdapter base. The adapter keeps its own data list, used
 * to find which entry to select by title. setData stores the list, then selects the first entry
 * whose title matches. When a row is attached, its selected look is set again from the base's
 * selected index. When a row is recycled, its selected, activated and bold states are cleared, so
 * a reused holder starts plain.
 */
package com.renrofen.plugin.filter.v3.filter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.FilterValue;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.plugin.filter.R;

import java.util.List;

public final class FilterValueAdapter extends NewTvAdapter<FilterValue, FilterItemViewHolder> {
    private LayoutInflater inflater;

    @Override
    protected final FilterItemViewHolder createViewHolder(int position, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only for layout parameters.
        View itemView = inflater.inflate(R.layout.listpage_item_dialog_mark, parent, false);
        return new FilterItemViewHolder(itemView);
    }

    @Override
    protected final void onBind(@Nullable FilterValue data, FilterItemViewHolder viewHolder, boolean selectState) {

        if (viewHolder != null) {
            Log.d("FilterListAdapter", "pos=" + viewHolder.getAdapterPosition() + " selected=" + selectState);
            // A null item sets empty text so a reused holder does not keep a title from an earlier
            // bind.
            if (data == null) {
                viewHolder.titleView.setText("");
            } else {
                viewHolder.titleView.setText(data.getTitle());
            }
            viewHolder.setItemSelected(selectState);
        }
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull FilterItemViewHolder holder) {
        // Delegates to a helper that calls super first, then sets the selected look.
        onItemAttached(holder);
    }

    @Override
    public final void onViewRecycled(@NonNull FilterItemViewHolder holder) {
        onItemRecycled(holder);
    }

    FilterValueAdapter(RecyclerView recyclerView, AdapterListen<FilterValue> listener) {
        super(recyclerView, listener, false);
        // The inflater comes from the RecyclerView's context, so rows use that view's theme.
        inflater = LayoutInflater.from(recyclerView.getContext());
    }

    private void onItemAttached(@NonNull FilterItemViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        // A row is marked selected only when its position equals the base's selected index, so
        // rows scrolled back into view show the current choice.
        viewHolder.setItemSelected(getSelectedIndex() == viewHolder.getAdapterPosition());
    }

    @Override
    protected final int getItemFocusID() {
        return R.id.focus_layout;
    }

    @Override
    protected final int getFocusDrawableID() {
        return R.drawable.filter_item_focus;
    }

    @Override
    protected final int getSelectedDrawableID() {
        return R.drawable.filter_item_normal;
    }

    private void onItemRecycled(@NonNull FilterItemViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        viewHolder.itemView.setSelected(false);
        viewHolder.titleView.setSelected(false);
        viewHolder.titleView.setActivated(false);
        // Fake bold is cleared along with the other states so a recycled row does not keep a bold
        // title from its last use.
        viewHolder.titleView.getPaint().setFakeBoldText(false);
    }

    private List<FilterValue> data;

    public final List<FilterValue> getData() {
        return this.data;
    }

    public final void setData(List<FilterValue> data, String selectTitle) {
        this.data = data;
        selectTitle(selectTitle);
    }

    public final void selectTitle(String dmcc) {
        // An empty title or a missing list leaves the current selection unchanged.
        if (!TextUtils.isEmpty(dmcc) && this.data != null) {
            for (FilterValue value : this.data) {
                if (TextUtils.equals(value.getTitle(), dmcc)) {
                    // The first matching title wins: for titles All, 2020, 2021 and a title of
                    // 2021, setSelected receives 2; indexOf also returns the first element equal
                    // to the match.
                    setSelected(this.data.indexOf(value));
                    // Rebinds every row so the previously selected row loses its selected look.
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
