/*
 * Shows a vertical list of program subtitles with VIP badges, marking one row as the current
 * selection (dark background, red text) and the focused row with a light background, dark text and
 * a scrolling marquee. Row styling comes from two places: onBindViewHolder applies the selected or
 * focused style whenever a row is bound, and the focus listener restyles a row each time it gains
 * or loses focus. The suppressFocus flag lets a caller skip the focus handling exactly once, and
 * the focus and click callbacks report the program together with its bound position. The inherited
 * focusPosition field is updated on focus and once, with a delay, for the initially selected row.
 */
package com.renrofen.plugin.special.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.MainThreadPoster;
import com.renrofen.cms.bean.Program;
import com.renrofen.plugin.special.tencentcommon.BadgeImageUtils;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class ThirteenLeftAdapter extends FocusBaseAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Program> programs;
    /**
     * Index of the row shown as the current selection; it is compared with each bound position to
     * pick that row's colours.
     */
    private int selectedIndex;
    /**
     * Set on the first bind of the selected row, so the delayed focusPosition update is scheduled
     * only once for the life of the adapter.
     */
    private boolean initialFocusDone;
    private boolean vipEnabled;

    /**
     * 是否仅处理点击事件
     */
    private boolean suppressFocus = false;

    public ThirteenLeftAdapter(Context context, List<Program> programs, int selectedIndex, boolean isVip) {
        this.context = context;
        this.programs = programs;
        this.selectedIndex = selectedIndex;
        this.vipEnabled = isVip;
        // Stable ids let RecyclerView keep views matched to items across data changes; the ids
        // come from getItemId below.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the program's hashCode, so two programs with equal hash codes get the same id.
        return programs.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final SubtitleViewHolder subtitleHolder = (SubtitleViewHolder) holder;
        subtitleHolder.subTitleView.setText(programs.get(position).getSubTitle());
        BadgeImageUtils.setBadgeWithHide(subtitleHolder.cornerView, programs.get(position).getVipFlag(), vipEnabled);
        subtitleHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A one-shot flag: the first focus gain after setSuppressFocus(true) clears it
                    // and returns without styling, without updating focusPosition and without
                    // calling the listener.
                    if (suppressFocus) {
                        suppressFocus = false;
                        return;
                    }
                    focusPosition = position;
                    subtitleHolder.itemView.setSelected(true);
                    subtitleHolder.itemView.setBackgroundResource(R.color.color_E5E5E5);
                    subtitleHolder.subTitleView.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
                    // A TextView only runs its marquee while it is selected, so this line together
                    // with the MARQUEE ellipsize below is what starts the scrolling.
                    subtitleHolder.subTitleView.setSelected(true);
                    if (focusListener != null) {
                        focusListener.onItemFocus(programs.get(position), position);
                    }

                    subtitleHolder.subTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // -1 makes the marquee repeat indefinitely.
                    subtitleHolder.subTitleView.setMarqueeRepeatLimit(-1);
                    // Usable text width is the view width minus its compound paddings. For
                    // example, a width of 200 with paddings of 10 and 10 gives 180. Text measuring
                    // 250 is left-aligned so the marquee starts from its beginning, while text
                    // measuring 150 stays right-aligned like unfocused rows.
                    int realWidth = subtitleHolder.subTitleView.getWidth() - subtitleHolder.subTitleView.getCompoundPaddingLeft() - subtitleHolder.subTitleView.getCompoundPaddingRight();
                    if (subtitleHolder.subTitleView.getPaint().measureText(subtitleHolder.subTitleView.getText().toString()) > realWidth) {
                        subtitleHolder.subTitleView.setGravity(Gravity.LEFT);
                    } else {
                        subtitleHolder.subTitleView.setGravity(Gravity.RIGHT);
                    }

                } else {
                    subtitleHolder.subTitleView.setSelected(false);
                    // On losing focus, the row returns to the selected style or the plain style,
                    // truncated with an ellipsis at the end.
                    if (selectedIndex == position) {
                        subtitleHolder.itemView.setBackgroundResource(R.color.color_black_30);
                        subtitleHolder.subTitleView.setTextColor(context.getResources().getColor(R.color.color_FF5959));
                    } else {
                        subtitleHolder.itemView.setBackground(null);
                        subtitleHolder.subTitleView.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                    }

                    subtitleHolder.subTitleView.setEllipsize(TextUtils.TruncateAt.END);
                    subtitleHolder.subTitleView.setGravity(Gravity.RIGHT);
                }
            }
        });

        subtitleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (clickListener != null) {
                    // Uses the position captured when the row was bound, not a position re-read at
                    // click time.
                    clickListener.onItemClick(programs.get(position), position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (selectedIndex == position) {
            subtitleHolder.itemView.setBackgroundResource(R.color.color_black_30);
            subtitleHolder.subTitleView.setTextColor(context.getResources().getColor(R.color.color_FF5959));
        } else {
            subtitleHolder.itemView.setBackground(null);
            subtitleHolder.subTitleView.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
        }

        // Applied after the selected or plain style, so a row that is rebound while it holds focus
        // keeps the focused colours.
        if (subtitleHolder.itemView.hasFocus()) {
            subtitleHolder.itemView.setBackgroundResource(R.color.color_E5E5E5);
            subtitleHolder.subTitleView.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
        }

        if (!initialFocusDone && selectedIndex == position) {
            initialFocusDone = true;
            // Sets focusPosition to the selected row 50 ms later instead of during binding; the
            // delay runs on the main thread through MainThreadPoster.
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusPosition = position;
                }
            }, 50L);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        return new SubtitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_left_special, parent, false));
    }

    class SubtitleViewHolder extends RecyclerView.ViewHolder {
        public TextView subTitleView;
        public ImageView cornerView;

        public SubtitleViewHolder(View itemView) {
            super(itemView);
            subTitleView = itemView.findViewById(R.id.topic_item);
            cornerView = itemView.findViewById(R.id.corner);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only updates the field; rows change colour on their next bind or their next loss of focus.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private ItemFocusListener focusListener;

    public void setOnItemFocusListener(ItemFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * Arms the one-shot skip checked in the focus listener; passing false cancels a pending skip.
     */
    public void setSuppressFocus(boolean suppressFocus) {
        this.suppressFocus = suppressFocus;
    }

    public interface ItemFocusListener {
        public void onItemFocus(Program p, int position);
    }

    private ItemClickListener clickListener;

    public void setOnItemClickListener(ItemClickListener clickL) {
        this.clickListener = clickL;
    }

    public interface ItemClickListener {
        public void onItemClick(Program p, int position);
    }
}
