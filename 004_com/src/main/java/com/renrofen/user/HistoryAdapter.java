/*
 * Feeds history items of type UserCenterPageBean.Bean into a CollectRecycleView, where items of
 * type "week" and "weekMore" become plain text divider rows and all others become poster cells.
 * onBindViewHolder fills a cell's title, score, progress, episode text and poster, then applies
 * the unfocused look. Focus changes flip a cell between that look and the focused one through
 * onItemFocused and onItemUnfocused, which also record the selected position and last focused
 * view. Enter, centre and click events go to the ItemEventListener with the item at the holder's
 * current adapter position.
 */
package com.renrofen.user;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.usercenter.v2.util.ProgressTextHelper;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.user.j0.TitleSpanHelper;
import com.renrofen.user.v2.listener.ItemEventListener;
import com.renrofen.user.v2.sub.view.CollectRecycleView;
import com.renrofen.user.view.BaseRecyclerAdapter;
import com.renrofen.utils.FocusScaleAnimator;
import com.renrofen.utils.TimeUtils2;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.views.custom.BlockTitleBar;
import tv.newtv.cboxtv.views.custom.LightningView;
import tv.newtv.plugin.mainpage.R;

public class HistoryAdapter extends BaseRecyclerAdapter<UserCenterPageBean.Bean, RecyclerView.ViewHolder> {

    private CollectRecycleView recyclerView;
    /**
     * The last cell's moduleView to gain focus, set in onFocusChange even when the adapter
     * position is invalid; requestFocusOnItem returns focus to it.
     */
    private View focusedItemView;
    private ItemEventListener<UserCenterPageBean.Bean> clickListener;
    private String layoutMode;
    /**
     * Adapter position of the most recently focused cell, also settable from outside; removeItem
     * does not adjust it.
     */
    private int selectedPosition = 0;
    /**
     * When true, onItemUnfocused returns at once, so a cell keeps its focused look after losing
     * focus.
     */
    private boolean focusSuspended = false;

    public HistoryAdapter(ItemEventListener<UserCenterPageBean.Bean> clickListener, CollectRecycleView recyclerView, String layoutMode) {
        this.clickListener = clickListener;
        this.recyclerView = recyclerView;
        setHasStableIds(false);
        this.layoutMode = layoutMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Row type comes from bean.type: "week" gives 2, "weekMore" gives 3, anything else, null
        // included, gives 0; onCreateViewHolder uses these to pick a divider or a cell.
        final UserCenterPageBean.Bean bean = items.get(position);
        if (TextUtils.equals("week", bean.type)) {
            return 2;
        }

        if (TextUtils.equals("weekMore", bean.type)) {
            return 3;
        }
        return 0;
    }

    private void bindCornerImage(ImageView imageView, UserCenterPageBean.Bean item) {

        List<CornerItem> list = SuperScriptManager.getInstance().findSuitCornerItem(item, 0);
        if (list != null && list.size() > 0) {
            String cornerImg = list.get(0).cornerImg;
            if (cornerImg != null) {
                ImageLoader.loadImage(
                        new IImageLoader.Builder(imageView, imageView.getContext(), cornerImg).setScaleType(ImageView.ScaleType.FIT_END)
                );
            }
        }
    }

    private void bindProgress(HistoryAdapter.HistoryViewHolder holder, UserCenterPageBean.Bean historyBean) {
        int progress;
        // An empty or null progress counts as 0; otherwise it must be a decimal integer string
        // such as "45", or Integer.valueOf throws NumberFormatException.
        progress = TextUtils.isEmpty(historyBean.progress) ? 0 : Integer.valueOf(historyBean.progress);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(progress);
    }

    /**
     * One holder class serves both divider rows and cells; lookups by id or tag that the divider
     * layout lacks return null, and key and click handlers are set only when moduleView exists.
     */
    @NBSInstrumented
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener {
        View moduleView;

        TextView titleView;

        ImageView posterView;

        ImageView focusView;

        TextView subtitleView;

        TextView scoreView;

        TextView episodeDataView;

        ImageView superscriptView;

        ScaleRelativeLayout cellFocusLayout;
        ProgressBar progressBar;

        private BlockTitleBar titleBar;

        HistoryViewHolder(View view) {
            super(view);
            moduleView = view.findViewById(R.id.id_module_view);
            titleView = view.findViewById(R.id.id_title);
            posterView = view.findViewById(R.id.id_poster);
            focusView = view.findViewById(R.id.id_focus);
            subtitleView = view.findViewById(R.id.id_subtitle);
            scoreView = view.findViewById(R.id.id_score);
            episodeDataView = view.findViewById(R.id.id_episode_data);
            superscriptView = view.findViewById(R.id.id_superscript);
            cellFocusLayout = view.findViewWithTag("cell_focus");
            titleBar = view.findViewWithTag("tag_float_title_view");
            if (titleBar != null) {
                titleBar.setMenuStyle(0);
            }
            progressBar = view.findViewById(R.id.id_progress_bar);
            // Focus is watched on the whole item view while keys and clicks come from moduleView,
            // so a cell without moduleView still reacts to focus but not to Enter or clicks.
            this.itemView.setOnFocusChangeListener(this);
            if (moduleView != null) {
                moduleView.setOnKeyListener(this);
                moduleView.setOnClickListener(this);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (titleBar != null) {
                titleBar.onFocusChange(hasFocus, titleView);
            }
            if (hasFocus) {
                // The focused view is recorded before the position check, so a holder with no
                // adapter position (-1) still becomes the target of requestFocusOnItem.
                focusedItemView = moduleView;
                if (getAdapterPosition() < 0) {
                    return;
                }
                onItemFocused(v, getAdapterPosition(), this);
            } else {
                onItemUnfocused(v, this);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Every key-up except Back is consumed, so only Back's release reaches other handlers;
            // key-downs other than Enter and D-pad centre fall through by returning false.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return keyCode != KeyEvent.KEYCODE_BACK;
            }

            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (items.size() > 0) {
                    // The position is re-read from the holder and checked against the current
                    // list, so a holder left over after removeItem cannot index past the end.
                    if (getAdapterPosition() >= 0 && getAdapterPosition() < items.size()) {
                        clickListener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()), "");
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (items.size() > 0) {
                if (getAdapterPosition() >= 0 && getAdapterPosition() < items.size()) {
                    // A click on a cell without focus first moves focus to it, then reports the
                    // item the same way as the Enter key path.
                    if (moduleView != null && !moduleView.hasFocus()) {
                        moduleView.requestFocus();
                    }
                    clickListener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()), "");
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    public void onItemFocused(View view, int pos, HistoryAdapter.HistoryViewHolder holder) {
        // Requires a full cell: posterView must be a LightningView, and cellFocusLayout, titleBar,
        // titleView, subtitleView and progressBar must be non-null.
        holder.cellFocusLayout.setSelected(true);
        ((LightningView) holder.posterView).startAnimation();

        // If titleBar.show(true) returns true, the episode text under the poster is hidden; the
        // bar already got that text through setInfo in onBindViewHolder.
        if (holder.titleBar.show(true)) {
            if (holder.episodeDataView != null) {
                holder.episodeDataView.setVisibility(View.GONE);
            }
        }
        holder.titleView.setVisibility(View.INVISIBLE);
        holder.subtitleView.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.INVISIBLE);
        selectedPosition = pos;
        FocusScaleAnimator.getInstance().enlargeView(view);
    }

    public void onItemUnfocused(View view, HistoryAdapter.HistoryViewHolder holder) {

        // While locked by lockFocus nothing is reset, so animation, selection, enlarged size and
        // hidden labels stay as onItemFocused left them.
        if (focusSuspended) {
            return;
        }

        ((LightningView) holder.posterView).stopAnimation();
        holder.cellFocusLayout.setSelected(false);

        // Episode text comes back only if show(false) returns false, the bar is not visible and
        // the text is non-empty; a bind that left it empty keeps it hidden.
        if (!holder.titleBar.show(false) && holder.titleBar.getVisibility() != View.VISIBLE) {
            if (!TextUtils.isEmpty(holder.episodeDataView.getText().toString()))
                holder.episodeDataView.setVisibility(View.VISIBLE);
        }
        holder.titleView.setVisibility(View.VISIBLE);
        holder.subtitleView.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        FocusScaleAnimator.getInstance().resetView(view);
    }

    public void removeItem(int position) {
        // Positions at or past the end, and an empty or null list, leave the list unchanged;
        // selectedPosition and focusedItemView are not updated.
        if (items == null || items.size() == 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when earlier items are removed.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        HistoryAdapter.HistoryViewHolder holder;
        // Both divider types inflate search_split_line and differ only in label: type 2 shows
        // "最近一周", type 3 "更早"; neither gets per-item data in onBindViewHolder.
        if (viewType == 2) {
            final TextView headerView =
                (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_split_line, viewGroup, false);
            headerView.setText("最近一周");
            holder = new HistoryAdapter.HistoryViewHolder(headerView);
            return holder;
        }

        if (viewType == 3) {

            final TextView headerView =
                (TextView) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.search_split_line, viewGroup, false);
            headerView.setText("更早");
            holder = new HistoryAdapter.HistoryViewHolder(headerView);
            return holder;
        }

        // layoutMode "0" inflates item_usercenter_universal; any other value, null included,
        // inflates item_usercenter_universal_land.
        if(TextUtils.equals(layoutMode,"0")) {
            holder = new HistoryAdapter.HistoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_usercenter_universal, viewGroup, false));
        }else{
            holder = new HistoryAdapter.HistoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_usercenter_universal_land, viewGroup, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HistoryAdapter.HistoryViewHolder) {
            HistoryAdapter.HistoryViewHolder holder = (HistoryAdapter.HistoryViewHolder) viewHolder;
            TvLogHelper.debug("AbstractHistoryFragment", "onBindViewHolder historyAllBean = " + items.size());
            // Poster and module view are made visible before the divider check, and both are
            // null-checked because divider holders lack them.
            if (holder.posterView != null) {
                holder.posterView.setVisibility(View.VISIBLE);
            }
            if (holder.moduleView != null) {
                holder.moduleView.setVisibility(View.VISIBLE);
            }

            final UserCenterPageBean.Bean historyBean = items.get(position);

            if (TextUtils.equals("week", historyBean.type)) {

                return;
            }

            if (TextUtils.equals("weekMore", historyBean.type)) {

                return;
            }

            if (!TextUtils.isEmpty(historyBean._title_name)) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(historyBean._title_name);
            } else {
                holder.titleView.setText("");
            }

            TvLogHelper.debug("time", "name : " + historyBean.get_title_name() + ", time : " + historyBean.getUpdateTime());


            String scores = historyBean.getGrade();
            // A grade that is empty, "null", "0.0" or "0" hides the score; "10.0" is shown as
            // "10", and any other value such as "8.5" is shown as is.
            if (TextUtils.isEmpty(scores) || TextUtils.equals(scores, "null") || TextUtils.equals(scores, "0.0") || TextUtils.equals(scores, "0")) {
                holder.scoreView.setText("");
                holder.scoreView.setVisibility(View.INVISIBLE);
            } else {
                if (TextUtils.equals(scores, "10.0")) {
                    scores = "10";
                }
                holder.scoreView.setText(scores);
                holder.scoreView.setVisibility(View.VISIBLE);
            }
            String progress;
            // The formatted progress text becomes the subtitle and is passed to titleBar.setInfo
            // below, while bindProgress fills the progress bar from the raw value.
            progress = ProgressTextHelper.getInstance().getProgressText(historyBean.progress);
            holder.subtitleView.setText(progress);
            bindProgress(holder, historyBean);

            // Recent-message text "null" is treated like empty. After span conversion, text
            // containing "更新至" but no "集" loses "更新至": "更新至12" becomes "12", while "更新至12集" is
            // kept whole.
            if (TextUtils.isEmpty(historyBean.getRecentMsg()) || TextUtils.equals(historyBean.getRecentMsg(), "null")) {
                holder.episodeDataView.setText("");
                holder.episodeDataView.setVisibility(View.INVISIBLE);
            } else {
                CharSequence charSequence = TitleSpanHelper.toCharSequence(historyBean.getRecentMsg());
                if (!TextUtils.isEmpty(charSequence)) {
                    holder.episodeDataView.setVisibility(View.VISIBLE);
                    if (charSequence.toString().contains("更新至") && !charSequence.toString().contains("集")) {
                        holder.episodeDataView.setText(charSequence.toString().replace("更新至", ""));
                    } else
                        holder.episodeDataView.setText(charSequence);
                } else {
                    holder.episodeDataView.setText("");
                    holder.episodeDataView.setVisibility(View.INVISIBLE);
                }
            }
            String duration = historyBean.getDuration();
            // For content type TX-PG with a duration, the formatted total time replaces whatever
            // recent-message text was set and the view is shown; the duration must parse as an
            // integer.
            if (TextUtils.equals(historyBean.get_contenttype(), "TX-PG") && !CBoxTextUtils.isEmptyOrNull(duration)) {
                String totalTime = TimeUtils2.formatDuration(Integer.valueOf(duration));
                holder.episodeDataView.setText(totalTime);
                holder.episodeDataView.setVisibility(View.VISIBLE);
            }

            // The title bar gets the episode text only after both steps above have set it, so for
            // TX-PG items it carries the duration.
            holder.titleBar.setInfo(historyBean._title_name, progress, holder.episodeDataView.getText().toString());
            holder.titleBar.setFloatTitleMarquee(true);
            ImageView superscriptView = holder.superscriptView;

            // Only URLs starting with "http" are loaded, with the folder poster as placeholder and
            // error image and corners on; anything else loads the folder drawable itself, without
            // the corner option.
            if (!TextUtils.isEmpty(historyBean._imageurl) && historyBean._imageurl.startsWith("http")) {
                holder.posterView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.posterView.setVisibility(View.VISIBLE);

                ImageLoader.loadImage(
                        new IImageLoader.Builder<Drawable>(holder.posterView, holder.posterView.getContext(), historyBean._imageurl)
                                .setPlaceHolder(R.drawable.block_poster_folder)
                                .setErrorHolder(R.drawable.block_poster_folder)
                                .setHasCorner(true)
                );

            } else {

                holder.posterView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.posterView.setVisibility(View.VISIBLE);
                int tempId = R.drawable.block_poster_folder;

                ImageLoader.loadImage(
                        new IImageLoader.Builder<Drawable>(holder.posterView, holder.posterView.getContext(), tempId)
                                .setPlaceHolder(tempId)
                                .setErrorHolder(tempId)
                );
            }

            // Each bind restores the unfocused look so a recycled holder does not keep a previous
            // item's focused state; if focus is locked, onItemUnfocused does nothing, but
            // resetView below still resets the scale.
            onItemUnfocused(viewHolder.itemView, holder);
            FocusScaleAnimator.getInstance().resetView(viewHolder.itemView);
        }
    }

    /**
     * lockFocus and unlockFocus only toggle focusSuspended; calls are not counted, so one
     * unlockFocus undoes any number of lockFocus calls.
     */
    public void lockFocus() {
        focusSuspended = true;
    }

    public void unlockFocus() {
        focusSuspended = false;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Gives focus back to the last focused cell's moduleView, or else to the RecyclerView's first
     * attached child, which is the first view on screen rather than item 0; it does nothing if
     * neither exists.
     */
    public void requestFocusOnItem() {
        if (null != focusedItemView) {
            focusedItemView.requestFocus();
        } else {
            if (null != recyclerView.getChildAt(0)) {
                recyclerView.getChildAt(0).requestFocus();
            }
        }
    }
}
