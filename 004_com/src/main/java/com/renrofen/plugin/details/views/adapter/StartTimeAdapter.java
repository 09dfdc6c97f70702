/*
 * Shows a grid of match start times from a list of MatchBean.MatchTime entries, building on
 * GridAdapter, which supplies the selection and focus handling. setData stores the list and
 * replaces null with an empty list. getData and getItemCount read that list back, and the count is
 * 0 until setData is first called. setLayoutStyle chooses which item layout onCreateViewHolder
 * inflates, so it only affects holders created after the call. Binding writes the start time text
 * and copies the grid's selection onto the item view's selected state.
 */
package com.renrofen.plugin.details.views.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.cms.bean.MatchBean;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.plugin.mainpage.R;

public class StartTimeAdapter extends GridAdapter<StartTimeAdapter.Holder, MatchBean.MatchTime> {

    /**
     * Layout style values for setLayoutStyle; any value other than TYPE_LINE_RIGHT falls back to
     * the default item layout.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_LINE_RIGHT = 1;

    private List<MatchBean.MatchTime> times;

    private int layoutStyle = TYPE_DEFAULT;

    public StartTimeAdapter() {
        super(true);
    }

    private String formatShortDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String[] split = date.split("-");
        return date.length() >= 3 ? (split[1] + "." + split[2]) : "";

    }

    @Override
    public void onBindViewHolder(@NotNull Holder viewHolder, int i) {
        MatchBean.MatchTime time = getDataByPosition(i);
        if (time != null) {
            try {

                // Read before the text is bound and then pushed onto itemView below, so a rebind
                // after a selection change refreshes the item's selected state.
                boolean selected = isSelectedHolder(viewHolder);

                // With an empty start time the text view is cleared.
                if (!TextUtils.isEmpty(time.getStartTime())) {
                    viewHolder.titleView.setText(time.getStartTime());
                } else {
                    viewHolder.titleView.setText("");
                }
                viewHolder.itemView.setSelected(selected);
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.titleView.setText(time.getStartTime());
            }
        }
    }

    @NotNull
    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup) {
        int layoutId = R.layout.item_start_time;
        switch (layoutStyle) {
            case TYPE_LINE_RIGHT:
                layoutId = R.layout.item_start_time_line_location_right;
                break;
        }
        View layout =
                LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new Holder(layout);
    }

    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    @Nullable
    @Override
    public List<MatchBean.MatchTime> getData() {
        return times;
    }

    @Override
    public int getFocusId() {
        // The id of the focus target inside each item layout, handed to GridAdapter together with
        // useFocusInsteadOfClick.
        return R.id.focus_container;
    }

    @Override
    public boolean useFocusInsteadOfClick() {
        return true;
    }

    @Override
    public int getItemCount() {
        return times == null ? 0 : times.size();
    }


    public void setData(List<MatchBean.MatchTime> data) {
        // A null argument becomes an empty list, so getItemCount reports 0 and getData no longer
        // returns null; no change notification is sent here.
        this.times = data == null ? new ArrayList<>() : data;
    }

    public static class Holder extends GridViewHolder {
        TextView titleView;

        public Holder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
        }
    }
}
