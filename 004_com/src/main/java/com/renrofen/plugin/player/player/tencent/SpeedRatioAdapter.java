/*
 * Lists playback speed options in a popup and marks the selected one with a check and brighter
 * text. A click hands the new speed to a SpeedRatioListener, logs it, dismisses the popup and
 * rebinds every row. The selection is a single reference, selectedRatio, compared by identity in
 * binding, focus handling and getSelectedPosition, so it must be one of the objects in ratios.
 * Clicks take effect only after setListener has been called.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.AppHolder;
import com.renrofen.cms.bean.SpeedRatio;
import com.renrofen.plugin.details.pop.AutoDismissPopupWindow;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.user.R;
import com.renrofen.utils.FocusScaleAnimator;

import java.util.List;

public class SpeedRatioAdapter extends RecyclerView.Adapter<SpeedRatioAdapter.RatioViewHolder> {

    private List<SpeedRatio> ratios;
    private SpeedRatio selectedRatio;
    private SpeedRatioListener listener;
    private AutoDismissPopupWindow popup;
    private Object data;

    /**
     * The ratios list must not be null here because it is walked without a check.
     */
    public SpeedRatioAdapter(Object data,List<SpeedRatio> ratios, AutoDismissPopupWindow popup) {
        this.data = data;
        this.ratios = ratios;
        this.popup = popup;
        // The initial selection is the first non-null entry whose speedRatio is exactly 1.0f; if
        // there is none, no row is checked and getSelectedPosition returns 0.
        for (int i = 0; i < ratios.size(); i++) {
            SpeedRatio ratio = ratios.get(i);
            if (ratio != null) {
                if (1.0f == ratio.speedRatio) {
                    selectedRatio = ratio;
                    break;
                }
            }
        }
        // Stable ids are plain positions (see getItemId), so an id follows the slot, not the speed
        // object.
        setHasStableIds(true);
    }

    private boolean isSelected(SpeedRatio ratio) {
        return selectedRatio == ratio;
    }

    private void reportClick(String id,Context context) {
        SensorIntelligentItemLog.reportPlayerClick(context,data,id,"按钮");
    }

    @Override
    public int getItemCount() {
        return ratios != null ? ratios.size() : 0;
    }

    /**
     * Returns the index of selectedRatio in ratios. It also returns 0 when the list is null,
     * nothing is selected or the selection is not in the list, so callers cannot tell those cases
     * from the first row.
     */
    public int getSelectedPosition() {
        if (ratios == null) {
            return 0;
        }
        for (int i = 0; i < ratios.size(); i++) {
            SpeedRatio ratio = ratios.get(i);
            if (selectedRatio == ratio) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final RatioViewHolder holder, int pos) {

        final SpeedRatio item = ratios.get(pos);
        holder.titleView.setText(item.name);
        if (selectedRatio == item){
            holder.selectView.setVisibility(View.VISIBLE);
            holder.selectView.setImageResource(R.drawable.set_play_select_normal);
            holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_E5E5E5));
        }else {
            holder.selectView.setVisibility(View.GONE);
            holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_90_E5E5E5));
        }
        // A fresh focus listener is attached on every bind. On blur it reapplies the bright or
        // dimmed text color depending on whether this row is the current selection.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    FocusScaleAnimator.getInstance().enlargeView(holder.itemView , false);
                    v.setBackgroundResource(R.drawable.shape_radius_e5e5e5);
                    holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_1A1A1A));
                    holder.selectView.setImageResource(R.drawable.set_play_select_normal);
                } else {
                    FocusScaleAnimator.getInstance().resetView(holder.itemView , false);
                    v.setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
                    holder.selectView.setImageResource(R.drawable.set_play_select_normal);
                    if (selectedRatio == item){
                        holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_E5E5E5));
                    }else {
                        holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_90_E5E5E5));
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket the whole handler, including
                // the early no-op paths.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clicking the row that is already selected does nothing, and so does any click
                // while no listener is set. Otherwise the listener is told first, then the
                // selection changes, the click is logged with the speed name, the popup hides, and
                // all rows rebind to move the check mark.
                if (!isSelected(item)) {
                    if (listener != null) {
                        listener.onRatioSelected(item);
                        selectedRatio = item;
                        reportClick("倍速播放-" + item.name,v.getContext());
                        if (popup != null) {
                            popup.gone();
                        }
                        notifyDataSetChanged();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @NonNull
    @Override
    public RatioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RatioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speed_ratio, parent, false));
    }

    public void setListener(SpeedRatioListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class RatioViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView selectView;

        public RatioViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.renrofen.R.id.title);
            selectView = itemView.findViewById(R.id.select);
        }
    }
}
