/*
 * Binds a list of user-center page beans to RecyclerView cells on a D-pad driven screen, showing
 * title, score, watch progress, episode text, a corner badge and a poster. onCreateViewHolder
 * picks a portrait or landscape layout from layoutType, and onBindViewHolder fills the cell from
 * items. Each ItemViewHolder switches its cell between a resting look and a focused look, in which
 * a floating title bar replaces the inline title, subtitle and progress bar. Center or Enter on a
 * focused cell reports its bean to the item listener, and removeItem deletes one row and notifies
 * the list.
 */
package com.renrofen.plugin.usercenter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.libs.util.FocusScaleAnimator;
import com.renrofen.libs.util.PlayerTimeUtils;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.user.v2.listener.ItemEventListener;
import com.renrofen.plugin.usercenter.v2.manager.UserCenterRecordManager;
import com.renrofen.user.v2.sub.view.CollectRecycleView;
import com.renrofen.plugin.usercenter.view.BaseListAdapter;
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.views.custom.BlockTitleBar;
import tv.newtv.cboxtv.views.custom.LightningView;

public final class UserCenterAdapter extends BaseListAdapter<UserCenterPageBean.Bean, RecyclerView.ViewHolder> {

    private Context context;
    private ItemEventListener<UserCenterPageBean.Bean> itemClickListener;
    private CollectRecycleView recyclerView;
    /**
     * Compared with the string "0" to choose the layout; any other value, null included, gives the
     * landscape layout.
     */
    private String layoutType;

    public UserCenterAdapter(Context context, ItemEventListener<UserCenterPageBean.Bean> itemClickListener, CollectRecycleView recyclerView, String layoutType) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.recyclerView = recyclerView;
        setHasStableIds(true);
        this.layoutType = layoutType;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TextUtils.equals(layoutType, "0")) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_usercenter_universal, parent,
                    false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_usercenter_universal_land, parent,
                    false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // Holders are recycled, so every visibility and text is set again on each bind instead
            // of relying on the inflated defaults.
            holder.posterView.setVisibility(View.VISIBLE);

            holder.moduleView.setVisibility(View.VISIBLE);

            UserCenterPageBean.Bean bean = items.get(position);
            // An empty name clears the text but leaves the title's visibility as it was.
            if (!TextUtils.isEmpty(bean._title_name)) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(bean._title_name);
            } else {
                holder.titleView.setText("");
            }

            Log.d("time", "name : " + bean.get_title_name() + ", time : " + bean.getUpdateTime());

            String grade = bean.getGrade();
            // A grade that is empty, the text "null", "0.0" or "0" hides the score but keeps its
            // space (INVISIBLE). "10.0" is shown as "10", while "8.5" is shown unchanged.
            if (!TextUtils.isEmpty(grade) && !TextUtils.equals(grade, "null") && !TextUtils.equals(grade, "0.0") && !TextUtils.equals(grade, "0")) {
                if (TextUtils.equals(grade, "10.0")) {
                    grade = "10";
                }
                holder.scoreView.setText(grade);
                holder.scoreView.setVisibility(View.VISIBLE);
            } else {
                holder.scoreView.setText("");
                holder.scoreView.setVisibility(View.INVISIBLE);
            }

            String watchProgressText = UserCenterRecordManager.getInstance().getWatchProgress(bean.getPlayPosition(),
                    bean.getDuration());
            holder.subtitleView.setText(watchProgressText);

            // Stays -1 unless both play position and duration are present and are not the text
            // "null".
            long progress = -1;

            if (!TextUtils.isEmpty(bean.getPlayPosition()) && !TextUtils.equals(bean.getPlayPosition(), "null") &&
                    !TextUtils.isEmpty(bean.getDuration()) && !TextUtils.equals(bean.getDuration(), "null")) {
                // Both values must be decimal integer strings, because parseLong throws on
                // anything else. For example, position 1800 and duration 3600 give 100*1800/3600 =
                // 50; multiplying first keeps the integer division from truncating to 0.
                long position1 = Long.parseLong(bean.getPlayPosition());
                long duration = Long.parseLong(bean.getDuration());
                if (duration > 0) {
                    progress = (100 * position1) / duration;
                }

                // A zero play position overrides the ratio and fills the bar, even when the
                // duration is 0.
                if (position1 == 0) {
                    progress = 100;
                }
            }

            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress((int) progress);

            if (!TextUtils.isEmpty(bean.getRecentMsg()) && !TextUtils.equals(bean.getRecentMsg(), "null")) {
                CharSequence text = bean.getRecentMsg();
                if (!TextUtils.isEmpty(text)) {
                    holder.episodeDataView.setVisibility(View.VISIBLE);
                    // A message that holds 更新至 but no 集 is shown with every 更新至 removed; any other
                    // message is shown as it is.
                    if (text.toString().contains("更新至") && !text.toString().contains("集")) {
                        text.toString().replace("更新至", "");
                        holder.episodeDataView.setText(text.toString().replace("更新至", ""));
                    } else {
                        holder.episodeDataView.setText(text);
                    }
                } else {
                    holder.episodeDataView.setText("");
                    holder.episodeDataView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.episodeDataView.setText("");
                holder.episodeDataView.setVisibility(View.INVISIBLE);
            }

            String duration = bean.getDuration();

            // For TX-PG content the duration, formatted by PlayerTimeUtils, replaces any episode
            // text set above; Integer.valueOf needs a decimal string here as well.
            if (TextUtils.equals(bean.get_contenttype(), "TX-PG") && !TextUtils.isEmpty(duration) && !TextUtils.equals(duration, "null")) {
                holder.episodeDataView.setText(PlayerTimeUtils.timeFormat(Integer.valueOf(duration)));
                holder.episodeDataView.setVisibility(View.VISIBLE);
            }

            // The recent text is read back from episodeDataView after the TX-PG override, so the
            // floating title carries the same text as the cell.
            holder.floatTitle.setInfo(bean._title_name, watchProgressText, holder.episodeDataView.getText().toString());

            if (((!TextUtils.isEmpty(bean.getRecentMsg()) && !TextUtils.equals(bean.getRecentMsg(), "null")) ||
                    ((!TextUtils.isEmpty(grade) && !TextUtils.equals(grade, "null") && !TextUtils.equals(grade, "0.0")) && !TextUtils.equals(grade, "0")))
                    && !TextUtils.isEmpty(bean.getRecentMsg())) {
                TextUtils.equals(bean.getRecentMsg(), "null");
            }

            if (holder.superscriptView != null) {
                // A superscript id is resolved through SuperScriptManager to a corner image.
                // Without an id, an isUpdate of "1" selects the update-episode badge and any other
                // value clears the view.
                if (!TextUtils.isEmpty(bean.getSuperscript())) {
                    ImageView imageView = holder.superscriptView;
                    String s = bean.getSuperscript();
                    CornerItem superscriptInfo = SuperScriptManager.getInstance().getSuperscriptInfoById(s);
                    if (superscriptInfo != null) {
                        String img = superscriptInfo.cornerImg;
                        if (img != null) {
                            ImageLoader.loadDrawable(imageView, context, img, 0, 0, false, null);
                        }
                    }

                } else {
                    if (TextUtils.equals("1", bean.getIsUpdate())) {
                        ImageLoader.loadResDrawable(holder.superscriptView, context, R.drawable.superscript_update_episode, 0, 0, false, null);
                    } else {
                        ImageLoader.clear(context, holder.superscriptView);
                    }
                }
            }

            // Only values starting with http are loaded from the network; anything else shows the
            // default user drawable.
            if (!TextUtils.isEmpty(bean._imageurl) && bean._imageurl.startsWith("http")) {
                holder.posterView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.posterView.setVisibility(View.VISIBLE);
                ImageLoader.loadDrawable(holder.posterView, context, bean._imageurl, R.drawable.focus_240_360, R.drawable.deful_user, true, null);
            } else {
                holder.posterView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.posterView.setVisibility(View.VISIBLE);
                ImageLoader.loadResDrawable(holder.posterView, context, R.drawable.deful_user, R.drawable.focus_240_360, R.drawable.deful_user, true, null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Restores the resting look: stops the poster animation, unselects the frame, shows the
     * episode text again when the floating title is not used, and scales the view back out.
     */
    public static void onItemFocusLost(View focusView, ItemViewHolder holder) {
        ((LightningView) holder.posterView).stopAnimation();
        holder.focusContainer.setSelected(false);
        // A false result from show(false) brings the episode text back, but only if the floating
        // title is not visible and the text is not empty.
        if (!holder.floatTitle.show(false)) {            // 如果不显示浮动title
            if (holder.floatTitle.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(holder.episodeDataView.getText().toString())) {
                holder.episodeDataView.setVisibility(View.VISIBLE);
            }
        }

        holder.titleView.setVisibility(View.VISIBLE);
        holder.subtitleView.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        FocusScaleAnimator.getInstance().focusOut(focusView);
    }

    public void removeItem(int position) {
        if (items == null) {
            return;
        }
        if (items.size() == 0) {
            return;
        }
        // Positions at or past the end are ignored; notifyItemRemoved lets the list animate the
        // single removal.
        if (position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    private View lastFocusedView;

    /**
     * Adapter position of the cell that last gained focus; onFocusChange sets it, and nothing
     * resets it when focus leaves.
     */
    public int focusPosition = 0;

    /**
     * Item holder view.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View
            .OnKeyListener {
        View moduleView;
        TextView titleView;
        ImageView posterView;
        ImageView focusView;
        TextView subtitleView;
        TextView scoreView;
        TextView episodeDataView;
        ImageView superscriptView;
        ScaleRelativeLayout focusContainer;
        BlockTitleBar floatTitle;
        ProgressBar progressBar;

        ItemViewHolder(View itemView) {
            super(itemView);
            moduleView = itemView.findViewById(R.id.id_module_view);
            titleView = itemView.findViewById(R.id.id_title);
            posterView = itemView.findViewById(R.id.id_poster);
            focusView = itemView.findViewById(R.id.id_focus);

            subtitleView = itemView.findViewById(R.id.id_subtitle);
            scoreView = itemView.findViewById(R.id.id_score);
            episodeDataView = itemView.findViewById(R.id.id_episode_data);
            superscriptView = itemView.findViewById(R.id.id_superscript);
            // These two views are found by tag rather than by id and are cast to their custom
            // types, so both layouts must carry the tags.
            focusContainer = (ScaleRelativeLayout) itemView.findViewWithTag("cell_focus");
            floatTitle = (BlockTitleBar) itemView.findViewWithTag("tag_float_title_view");
            progressBar = itemView.findViewById(R.id.id_progress_bar);
            // Focus is watched on the whole cell, but keys are watched on moduleView only.
            itemView.setOnFocusChangeListener(this);
            moduleView.setOnKeyListener(this);
        }

        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            // Losing focus also stops the title marquee by clearing its ellipsize and selection.
            if (!hasFocus) {
                onItemFocusLost(v, this);
                titleView.setEllipsize(null);
                titleView.setSelected(false);
                return;
            }
            lastFocusedView = moduleView;
            int position = getAdapterPosition();
            // A cell that is being removed or is not yet bound has a negative position; it still
            // records lastFocusedView but skips the focused look.
            if (position < 0) {
                return;
            }

            focusContainer.setSelected(true);

            ((LightningView) posterView).startAnimation();

            // When the floating title shows, it carries the episode text set during binding, so
            // the inline episode view is removed to avoid showing the text twice.
            if (floatTitle.show(true)) {
                if (episodeDataView != null) {
                    episodeDataView.setVisibility(View.GONE);
                }
            }

            titleView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            focusPosition = position;

            FocusScaleAnimator.getInstance().focusIn(v);

            // The marquee runs only while the TextView is selected. Selection is posted 50 ms
            // later on the main looper, and only when the title has no key listener.
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            if (titleView.getKeyListener() == null) {
                //只有当标题不能编写时，标题才开始滚动
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setSelected(true);
                    }
                }, 50);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Every key-up except Back is consumed, so only key-down events reach the click check
            // below, and Back is left unhandled.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                return true;
            }
            // On a Center or Enter key-down, the bean at this cell's current position goes to
            // itemClickListener with an empty string as the last argument. Positions outside the
            // list, such as -1 after a removal, are not reported.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (UserCenterAdapter.this.items.size() <= 0) {
                    return false;
                }

                int position = getAdapterPosition();
                if (position < 0 || position >= UserCenterAdapter.this.items.size()) {
                    return false;
                }

                itemClickListener.onItemClick(v, this.getAdapterPosition(),
                        items.get(this.getAdapterPosition()), "");

                return true;
            }
            return false;
        }
    }
}
