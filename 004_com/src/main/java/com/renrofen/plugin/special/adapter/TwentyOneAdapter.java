/*
 * Binds a list whose items are either Program or LiveUrls entries, choosing per type how the
 * poster, corner badge, live-status image and play icon are shown. Callers supply the list and
 * superscript flag through setData, the live state through setLiveState and the playing row
 * through setSelected; each of these notifies the RecyclerView of the affected rows so onBind
 * reads the new values. Only row 0 can show the live-status image, and the selected row shows the
 * active play icon.
 */
package com.renrofen.plugin.special.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.special.tencentcommon.BadgeImageUtils;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.LiveTimeUtil;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TwentyOneAdapter extends NewTvAdapter<Object, TwentyOneAdapter.TwentyOneViewHolder> {
    private static final String TAG = "TwentyOneAdapter";
    /**
     * May mix Program and LiveUrls items; stays null until setData, and getItemCount then reports
     * 0.
     */
    private List<Object> data;
    private AdapterListen listener;
    /**
     * Boxed flag handed to the corner-badge helpers; it is null until setData is first called.
     */
    private Boolean superScriptEnabled;
    private int placeholderId = R.drawable.block_poster_folder;
    /**
     * Starts as not started, so a live list shows that status image before any setLiveState call.
     */
    private LiveState liveState = LiveState.NO_START;

    @Override
    protected int getItemFocusID() {
        return R.id.focus_layout;
    }

    @Override
    protected int getFocusDrawableID() {
        return R.drawable.player_bg_hasfocus;
    }

    /**
     * The listener is also kept here because the click handler set in onBind reads it directly.
     */
    public TwentyOneAdapter(RecyclerView recyclerView, AdapterListen<Object> listen) {
        super(recyclerView, listen, false);
        this.listener = listen;
    }

    @Override
    protected TwentyOneViewHolder createViewHolder(int i, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.fragment_twenty_one_item, null);
        TwentyOneViewHolder holder = new TwentyOneViewHolder(root);
        return holder;
    }

    @Override
    protected void onBind(@Nullable final Object item, final TwentyOneViewHolder holder, boolean isSelected) {
        if (item == null) {
            return;
        }
        String image = "";
        String cornerURL = "";
        boolean isProgram = false;
        // Program rows never show live status or a play icon, so both are hidden to clear what a
        // recycled LiveUrls row left.
        if (item instanceof Program) {
            isProgram = true;
            Program p = (Program) item;
            image = p.getImg();
            cornerURL = ((Program) item).getVipFlag();
            holder.stateView.setVisibility(View.GONE);
            holder.playingIcon.setVisibility(View.GONE);

        } else if (item instanceof LiveUrls) {
            image = ((LiveUrls) item).irregularImage;
            // The image is picked from liveState: LIVING gives ingImg, OVER gives endedImg, and
            // any other state keeps notStartedImg.
            if (holder.getAbsoluteAdapterPosition() == 0) {
                String imgUrl = LiveTimeUtil.notStartedImg;
                if (liveState == LiveState.LIVING) {
                    imgUrl = LiveTimeUtil.ingImg;
                } else if (liveState == LiveState.OVER) {
                    imgUrl = LiveTimeUtil.endedImg;
                }
                CornerUtils.INSTANCE.showLiveStatus(holder.stateView, imgUrl);
            } else {
                holder.stateView.setVisibility(View.GONE);
            }

            // Other rows get the default icon, which is shown only if their poster holds focus at
            // bind time.
            if (holder.getAbsoluteAdapterPosition() == getSelectedIndex()) {
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_v2);
                holder.playingIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
                if (holder.poster.hasFocus()) {
                    holder.playingIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.playingIcon.setVisibility(View.GONE);
                }
            }
        }
        TvLogHelper.e(TAG, "onBind: " + image);
        // placeholderId is shown both while the poster loads and if loading fails.
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(holder.poster,
                holder.poster.getContext(),
                image).setHasCorner(true)
                .setPlaceHolder(placeholderId)
                .setErrorHolder(placeholderId));

        // LiveUrls use the centre-corner helper, Program uses the first entry SuperScriptManager
        // matches, and any other item type goes through BadgeImageUtils.
        if (item instanceof LiveUrls) {
            CornerUtils.INSTANCE.bindCornerCenter(null, holder.corner, item,
                    false, superScriptEnabled);
        } else if (isProgram) {
            List<CornerItem> list = SuperScriptManager.getInstance().findSuitCornerItem(item,
                    0, superScriptEnabled);
            // The corner view is made visible only when the first match has a non-empty image URL.
            if (list != null && list.size() > 0) {
                String url = list.get(0).cornerImg;
                if (!TextUtils.isEmpty(url)) {
                    holder.corner.setVisibility(View.VISIBLE);
                }
                ImageLoader.loadImage(new IImageLoader.Builder(holder.corner,
                        holder.corner != null ?
                                holder.corner.getContext() : null,
                        url).setScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        } else {
            BadgeImageUtils.setDarkBadgeWithHide(holder.corner, cornerURL, superScriptEnabled);
        }
        // A new listener is set on every bind, so the lambda holds the item and holder of the
        // latest bind; with a null listener a click does nothing.
        holder.focusLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, holder.getAdapterPosition());
                // Live entries report the click but keep the current selection; it changes only
                // through setSelected.
                if (!(item instanceof LiveUrls)) {
                    updateSelect(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public List<Object> getData() {
        return data;
    }

    /**
     * Replaces the list and the flag together, then rebinds every row.
     */
    public void setData(List data, Boolean superScriptEnabled) {
        this.data = data;
        this.superScriptEnabled = superScriptEnabled;
        notifyDataSetChanged();
    }

    /**
     * 设置直播状态
     */
    public void setLiveState(LiveState state) {
        // Row 0 is refreshed only on a real change; RecyclerView rebinds on a later layout pass,
        // so the assignment after the notify is what that bind reads.
        if (liveState != state) {
            notifyItemChanged(0);
        }
        this.liveState = state;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public void setSelected(int selectedIndex) {
        // When the index changes, the old and new rows are both rebound so the play icon moves; a
        // negative index names no row and is not notified, while super.setSelected runs in every
        // case.
        int old = getSelectedIndex();
        if (old != selectedIndex) {
            if (old >= 0) {
                notifyItemChanged(old);
            }
            if (selectedIndex >= 0) {
                notifyItemChanged(selectedIndex);
            }
        }
        super.setSelected(selectedIndex);
    }

    static class TwentyOneViewHolder extends NewTvViewHolder {
        ImageView poster;
        ImageView corner;
        FrameLayout focusLayout;
        ImageView playingIcon;
        ImageView stateView;

        public TwentyOneViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.image);
            corner = itemView.findViewById(R.id.corner);
            focusLayout = itemView.findViewById(R.id.focus_layout);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            stateView = itemView.findViewWithTag("main_view_state");
        }
    }
}
