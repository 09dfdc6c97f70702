/*
 * Binds a list of mixed items (TencentSubContent, TencentContent, MaiduiduiSubContent or LiveUrls)
 * into poster rows. Each row has a title, update text, poster, live status badge, playing
 * indicator and corner. getValue maps each item type to its title, update text and image URL.
 * onBindViewHolder and onItemFocusChange keep the title color and the two playing indicators in
 * step with focus, the selected row and the inherited liveState. Clicks go to the inherited item
 * click listener and are logged as content clicks.
 */
package com.renrofen.plugin.player.player.tencent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrofen.AppHolder;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.user.R;
import com.renrofen.utils.FocusScaleAnimator;
import com.renrofen.utils.LiveTimeUtil;
import com.renrofen.utils.TimeUtils2;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectStyle7Adapter<E> extends BottomMenuAdapter<SelectStyle7Adapter.MyHolder, E> {

    /**
     * Keeps the list and the data source as given; the data source feeds corner lookups and click
     * reports, and a null list simply yields zero rows.
     */
    public SelectStyle7Adapter(List<E> items, Object dataSource) {
        this.items = items;
        this.dataSource = dataSource;
    }

    private void showVipCorner(ImageView vipView) {
        if (dataSource == null || vipView == null) {
            return;
        }
        String vipProductId = "";
        if (dataSource instanceof TencentContent) {
            vipProductId = ((TencentContent) dataSource).vipProductId;
        } else if (dataSource instanceof Content) {
            vipProductId = ((Content) dataSource).getVipProductId();
        }
        DetailCorner corner = new DetailCorner(vipProductId);
        loadCorner(vipView, corner);
    }

    /**
     * 根据字段名获取对应的值
     */
    private <T> T getValue(E item, String key) {
        // Picks the fields by runtime type and key, then casts the result unchecked to whatever
        // type the caller assigns, so every key here must be read as a String or CharSequence. An
        // unknown type, an unknown key or any exception ends in null, which callers treat as
        // empty.
        try {
            if (item instanceof TencentSubContent) {
                TencentSubContent sub = (TencentSubContent) item;
                switch (key) {
                    case "title":
                        return (T) sub.title;
                    case "update":
                        return (T) TimeUtils2.formatShortDuration(sub.duration);
                    case "url":
                        // Prefers pic640360 and falls back to pic496x280 when pic640360 is null or
                        // empty.
                        return (T) (TextUtils.isEmpty(sub.pic640360) ? sub.pic496x280 : sub.pic640360);
                }
            } else if (item instanceof TencentContent) {
                TencentContent content = (TencentContent) item;
                switch (key) {
                    case "title":
                        // The title falls back in order: currentTopic, then subTitle, then title,
                        // skipping null or empty values.
                        if (!TextUtils.isEmpty(content.currentTopic)) {
                            return (T) content.currentTopic;
                        }
                        if (!TextUtils.isEmpty(content.subTitle)) {
                            return (T) content.subTitle;
                        }
                        return (T) content.title;
                    case "url":
                        return (T) content.newPicHz;
                    case "update":
                        String value = "";
                        // Switching on a null typeName throws NullPointerException, which the
                        // catch turns into null, so the time label is then hidden; type names not
                        // listed here return an empty string.
                        switch (content.typeName) {
                            case "电视剧":
                            case "动漫":
                            case "少儿":
                                value = content.episodeUpdated;
                                break;
                            case "综艺":
                                value = content.coverCheckupTime;
                                if (!TextUtils.isEmpty(value)) {
                                    // The suffix is added only to a non-empty value, e.g. 12
                                    // becomes 12期, while an empty value stays empty and hides the
                                    // label.
                                    value += "期";
                                }
                                break;
                        }
                        return (T) value;
                }
            } else if (item instanceof MaiduiduiSubContent) {
                MaiduiduiSubContent sub = (MaiduiduiSubContent) item;
                switch (key) {
                    case "title":
                        return (T) sub.title;
                    case "update":
                        return (T) TimeUtils2.formatShortDuration(sub.duration);
                    case "url":
                        return (T) sub.pic19201080;
                }
            } else if (item instanceof LiveUrls) {
                LiveUrls urls = (LiveUrls) item;
                switch (key) {
                    case "title":
                        return (T) urls.name;
                    case "url":
                        return (T) urls.hImage;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean matchesType(String contentType, String subType) {
        boolean m1 = !TextUtils.isEmpty(contentType) && "134".contains(contentType);
        boolean m2 = !TextUtils.isEmpty(subType) && "12".contains(subType);
        return m1 || m2;
    }

    private void loadCorner(final ImageView cornerView, final Object data) {
        List<CornerItem> cornerItems = SuperScriptManager.getInstance().findSuitCornerItem(data, 0);
        if (cornerItems != null && cornerItems.size() > 0) {
            CornerItem currentCorner = cornerItems.get(0);
            String cornerImg = currentCorner.cornerImg;
            if (cornerImg == null) {
                return;
            }
            cornerView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(new IImageLoader.Builder(cornerView, cornerView.getContext(), cornerImg)
                    .setScaleType(ImageView.ScaleType.FIT_CENTER)
            );
        }
    }

    /**
     * Reports a player click for the given data and id under the 内容 category.
     */
    private void reportContentClick(Object data, String id, Context context) {
        SensorIntelligentItemLog.reportPlayerClick(context, data, id, "内容");
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A null or empty title leaves the recycled TextView showing whatever text it had before.
        E item = items.get(position);
        if (!TextUtils.isEmpty(getValue(item, "title"))) {
            holder.titleView.setText((CharSequence) getValue(item, "title"));
        }
        // Only the row at adapter position 0 shows the live status badge. Its image starts as the
        // not-started one and is swapped for the live or ended image by liveState; any other state
        // keeps the not-started image.
        if (holder.getAdapterPosition() == 0) {
            String img = LiveTimeUtil.notStartedImg;
            if (liveState == LiveState.LIVING) {
                img = LiveTimeUtil.ingImg;
            } else if (liveState == LiveState.OVER) {
                img = LiveTimeUtil.endedImg;
            }
            CornerUtils.INSTANCE.showLiveStatus(holder.stateView, img);
        } else {
            holder.stateView.setVisibility(View.GONE);
        }

        // The playing indicator is an animated GIF only when the system config allows animation;
        // otherwise the static image is loaded.
        if (SystemConfig.getCenter().isAnimationEnabled()) {
            ImageLoader.loadImage(new IImageLoader.Builder(holder.playingView, holder.playingView.getContext(), R.drawable.style7playing).asGif());
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder(holder.playingView, holder.playingView.getContext(), R.drawable.style7play));
        }
        // A focused row gets dark title text to match the focus background; an unfocused row gets
        // the dimmed light color, selected or not.
        if (holder.itemView.hasFocus()) {
            holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_1A1A1A));
        } else {
            if (isSelectedHolder(holder)) {
                holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.cms.R.color.color_60_E5E5E5));
            } else {
                holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.cms.R.color.color_60_E5E5E5));
            }
        }
        // A null or empty URL sets the folder placeholder directly without starting a load;
        // otherwise the same drawable serves as both placeholder and error image.
        String url = getValue(item, "url");
        if (url == null || url.isEmpty()) {
            holder.poster.setImageResource(tv.newtv.sport.R.drawable.block_poster_folder);
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder(holder.poster, AppHolder.getContext(), url)
                    .setPlaceHolder(tv.newtv.sport.R.drawable.block_poster_folder)
                    .setErrorHolder(tv.newtv.sport.R.drawable.block_poster_folder)
            );
        }

        // The time label is hidden whenever the update text is null or empty, which covers
        // LiveUrls rows and unlisted TencentContent types.
        String time = getValue(item, "update");
        if (!TextUtils.isEmpty(time)) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(time);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        // A selected, focused row shows playingIcon with the selected image. A selected, unfocused
        // row shows playingView only while LIVING. Unselected rows always hide playingView and
        // show playingIcon, with the default image, only when focused. onItemFocusChange must
        // reproduce these states when focus moves without a rebind.
        if (isSelectedHolder(holder)) {
            holder.playingIcon.setImageResource(R.drawable.cell_focus_play_v2);
            if (holder.itemView.hasFocus()) {
                holder.playingIcon.setVisibility(View.VISIBLE);
                holder.playingView.setVisibility(View.GONE);
            } else {
                holder.playingIcon.setVisibility(View.GONE);
                if (liveState == LiveState.LIVING) {
                    holder.playingView.setVisibility(View.VISIBLE);
                } else {
                    holder.playingView.setVisibility(View.GONE);
                }
            }
        } else {
            if (holder.itemView.hasFocus()) {
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
                holder.playingIcon.setVisibility(View.VISIBLE);
                holder.playingView.setVisibility(View.GONE);
            } else {
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
                holder.playingIcon.setVisibility(View.GONE);
                holder.playingView.setVisibility(View.GONE);
            }
        }

        // When hideCorner is set the corner is hidden; otherwise CornerUtils decides the corner
        // from dataSource and the item.
        if (hideCorner) {
            holder.cornerView.setVisibility(View.GONE);
        } else {
            CornerUtils.INSTANCE.showCorner(dataSource, holder.cornerView, item, false);
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@Nullable ViewGroup parent) {
        // Inflates item_style71 without attaching it to the parent; the holder looks up its child
        // views once.
        View v = LayoutInflater.from(parent.getContext()).inflate(com.renrofen.cboxtv.R.layout.item_style71, parent, false);
        MyHolder holder = new MyHolder(v);
        return holder;
    }

    @Override
    public void onItemClick(@NotNull MyHolder myHolder, @Nullable E data) {
        super.onItemClick(myHolder, data);
        // The row is identified by the holder's position field. The listener call and the click
        // report both run only when an item click listener is set.
        int selected = myHolder.position;
        if (itemClickListener != null) {
            itemClickListener.onItemFocused(myHolder.itemView, selected);
            reportContentClick(data, "内容", myHolder.itemView.getContext());
        }
        TvLogHelper.error("TencentBottomMenuPopupW", "onClick: " + selected);
    }

    @Override
    public void onItemFocusChange(@NotNull final MyHolder myHolder, boolean hasFocus, @Nullable E data) {
        super.onItemFocusChange(myHolder, hasFocus, data);
        int selected = myHolder.position;
        myHolder.titleView.setSelected(hasFocus);
        // Gaining focus enlarges the row, shows the focus icon and background, and passes the row
        // position to the focus listener. These match the focused states that onBindViewHolder
        // sets.
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(myHolder.itemView, false);
            myHolder.playingIcon.setVisibility(View.VISIBLE);
            myHolder.playingView.setVisibility(View.GONE);
            myHolder.titleFrame.setBackgroundResource(R.drawable.shape_radius_e5e5e5_v2);
            myHolder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_1A1A1A));

            if (focusListener != null) {
                focusListener.onFocusChange(selected, myHolder.itemView, true);
            }

        } else {
            // Losing focus undoes the scale and clears the title background by setting resource 0.
            FocusScaleAnimator.getInstance().resetView(myHolder.itemView, false);
            myHolder.titleFrame.setBackgroundResource(0);

            // On blur the selected row switches back to the playing indicator while live. Other rows only
            // hide the icon and keep their playingView state.
            if (isSelectedHolder(myHolder)) {
                myHolder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.cms.R.color.color_60_E5E5E5));
                myHolder.playingIcon.setVisibility(View.GONE);
                myHolder.playingView.setVisibility(liveState == LiveState.LIVING ? View.VISIBLE : View.GONE);
            } else {
                myHolder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.cms.R.color.color_60_E5E5E5));
                myHolder.playingIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getFocusId() {
        return R.id.focus_container;
    }

    /**
     * Caches the row's child views. stateView is found by the tag main_view_state rather than by
     * id, so the layout must carry that tag.
     */
    public static class MyHolder extends GridViewHolder {
        ImageView poster;
        TextView titleView, timeView;
        ImageView playingIcon, cornerView, stateView;
        ImageView playingView;
        View titleFrame;

        MyHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.iv);
            titleView = itemView.findViewById(R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_time);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            playingView = itemView.findViewById(com.renrofen.R.id.playing);
            cornerView = itemView.findViewById(R.id.corner);
            stateView = itemView.findViewWithTag("main_view_state");
            titleFrame = itemView.findViewById(R.id.tv_title_f);
        }
    }

}
