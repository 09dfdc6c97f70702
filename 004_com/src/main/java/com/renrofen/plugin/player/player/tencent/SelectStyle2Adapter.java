/*
 * Binds a bottom-menu grid of mixed content items (TencentSubContent, TencentContent,
 * MaiduiduiSubContent, LiveUrls, Program, ShortData, SeriessubDetail) to poster cells that show a
 * title, duration or update text, poster, ad marker, playing icon, promotion label and corner
 * badge. getItemValue maps each item type and a string key to one field, so onBindViewHolder can
 * treat every type the same way. Title color and the playing icon depend on focus, the base
 * class's selected-holder check and the repeatClick flag, and onItemFocusChange applies the same
 * rules when focus moves. Clicks and focus gains are reported through SensorIntelligentItemLog
 * together with the dataSource given to the constructor.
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
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SeriessubDetail;
import com.renrofen.cms.bean.ShortData;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.player.NewTvPlayerV2Activity;
import com.renrofen.plugin.special.thirteen.ThirteenSpecialConfigManager;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.tvlog.Log;
import com.renrofen.user.R;
import com.renrofen.utils.FocusScaleAnimator;
import com.renrofen.utils.TimeUtils2;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.v2.widget.block.base.ShortVideoCornerUtil;

public class SelectStyle2Adapter<E> extends BottomMenuAdapter<SelectStyle2Adapter.MyHolder, E> {
    /**
     * When true, the selected cell is drawn like any other cell (dimmed title, no forced playing
     * icon), and canRepeatClick hands the same value to the base class.
     */
    private boolean repeatClick = false;

    /**
     * items and dataSource are base-class fields; the list reference is stored as given, so later
     * changes to that list appear on the next bind.
     */
    public SelectStyle2Adapter(List<E> tencentSubContents, Object dataSource) {
        items = tencentSubContents;
        this.dataSource = dataSource;
    }

    /**
     * 是否是流量广告
     */
    public boolean isFlowAd(Object item) {
        // Only a TencentSubContent can count as a flow ad here; any other type returns false even
        // if its own contentType is "FLOW-AD".
        return item instanceof TencentSubContent && TextUtils.equals(((TencentSubContent) item).contentType, "FLOW-AD");
    }


    /**
     * 显示vip会员角标
     */
    private void showVipCorner(ImageView corner) {
        if (dataSource != null && corner != null) {
            String vipProductId = "";
            if (dataSource instanceof TencentContent) {
                TencentContent content = (TencentContent) dataSource;
                vipProductId = content.vipProductId;
            } else if (dataSource instanceof Content) {
                Content content = (Content) dataSource;
                vipProductId = content.getVipProductId();
            }
            loadCorner(corner, new DetailCorner(vipProductId));
        }
    }


    /**
     * Returns the field selected by key ("title", "url", "update" or "contentType") for the item's
     * type, cast unchecked to the caller's expected type; an unknown type or a key the type lacks
     * (LiveUrls has no "update", MaiduiduiSubContent no "contentType") falls through to null.
     * Exceptions are printed and also give null, e.g. a TencentContent with a null typeName makes
     * the string switch throw, so its update text becomes null.
     */
    private <T> T getItemValue(E e, String key) {
        try {
            if (e instanceof TencentSubContent) {
                TencentSubContent s = (TencentSubContent) e;
                switch (key) {
                    case "title":
                        return (T) s.title;
                    case "url":
                        // Prefers pic640360 and falls back to pic496x280 only when pic640360 is
                        // null or empty.
                        return TextUtils.isEmpty(s.pic640360) ? (T) s.pic496x280 : (T) s.pic640360;
                    case "update":
                        return (T) TimeUtils2.formatShortDuration(s.duration);
                    case "contentType":
                        return (T) s.contentType;
                }
            } else if (e instanceof TencentContent) {
                TencentContent s = (TencentContent) e;
                switch (key) {
                    case "title":
                        // Title priority is currentTopic, then subTitle, then title; e.g.
                        // currentTopic "" and subTitle "A" returns "A".
                        if (!TextUtils.isEmpty(s.currentTopic)) {
                            return (T) s.currentTopic;
                        } else if (!TextUtils.isEmpty(s.subTitle)) {
                            return (T) s.subTitle;
                        } else {
                            return (T) s.title;
                        }
                    case "url":
                        return (T) s.newPicHz;
                    case "update":
                        String res = "";
                        // The first three listed type names show episodeUpdated, the fourth shows
                        // coverCheckupTime with a suffix appended when it is non-empty, and any
                        // other type name yields "", which later hides the time view.
                        switch (s.typeName) {
                            case "电视剧":
                            case "动漫":
                            case "少儿":
                                res = s.episodeUpdated;
                                break;
                            case "综艺":
                                res = s.coverCheckupTime;
                                if (!TextUtils.isEmpty(res)) {
                                    res += "期";
                                }
                                break;
                        }
                        return (T) res;
                    case "contentType":
                        return (T) s.contentType;
                }
            } else if (e instanceof MaiduiduiSubContent) {
                MaiduiduiSubContent s = (MaiduiduiSubContent) e;
                switch (key) {
                    case "title":
                        return (T) s.title;
                    case "url":
                        return (T) s.pic19201080;
                    case "update":
                        return (T) TimeUtils2.formatShortDuration(s.duration);
                }
            } else if (e instanceof LiveUrls) {
                LiveUrls s = (LiveUrls) e;
                switch (key) {
                    case "title":
                        return (T) s.name;
                    case "url":
                        return (T) s.hImage;
                }
            } else if (e instanceof Program) {
                Program s = (Program) e;
                switch (key) {
                    case "title":
                        return (T) s.getTitle();
                    case "url":
                        return (T) s.getImg();
                    case "update":
                        // An empty or null duration returns "" without calling
                        // formatShortDuration, so the time view is hidden.
                        if (!TextUtils.isEmpty(s.getDuration())) {
                            return (T) TimeUtils2.formatShortDuration(s.getDuration());
                        }
                        return (T) "";
                    case "contentType":
                        return (T) s.getContentType();
                }
            } else if (e instanceof ShortData) {
                ShortData s = (ShortData) e;
                switch (key) {
                    case "title":
                        return (T) s.getTitle();
                    case "url":
                        return (T) s.getHimage();
                    case "update":
                        if (!TextUtils.isEmpty(s.getDuration())) {
                            return (T) TimeUtils2.formatShortDuration(s.getDuration());
                        }
                        return (T) "";
                }
            } else if (e instanceof SeriessubDetail) {
                SeriessubDetail s = (SeriessubDetail) e;
                switch (key) {
                    case "title":
                        return (T) s.getTitle();
                    case "url":
                        return (T) s.getHImage();
                    case "update":
                        // Series sub-details never show update text.
                        return (T) "";
                    case "contentType":
                        return (T) s.getContentType();

                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        return null;
    }


    /**
     * 判断 checkValue 是否属于 "134"，或 include 是否属于 "12"
     *
     * @param checkValue 在 "134" 中查找的值
     * @param include    在 "12" 中查找的值
     */
    private boolean matchesFlags(String checkValue, String include) {
        return !TextUtils.isEmpty(checkValue) && "134".contains(checkValue) || !TextUtils.isEmpty(include) && "12".contains(include);
    }

    /**
     * 加载角标
     */
    private void loadCorner(ImageView imageView, Object data) {
        // Only the first matching corner item is used; with no match or a null image URL the
        // view's visibility is left as it was.
        List<CornerItem> items = SuperScriptManager.getInstance().findSuitCornerItem(data, 0);
        if (items != null && items.size() > 0) {
            CornerItem item = items.get(0);
            String url = item.cornerImg;
            if (url != null) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder(imageView, imageView.getContext(), url).setScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, @SuppressLint("RecyclerView") int position) {
        // A position outside the list leaves the holder unchanged.
        if (position < 0 || position >= items.size()) {
            return;
        }
        E e = items.get(position);
        // A null or empty title, including a type with no title mapping, hides the title view
        // instead of showing blank text.
        if (TextUtils.isEmpty((CharSequence) getItemValue(e, "title"))) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText((CharSequence) getItemValue(e, "title"));
        }

        // Text color priority is focus first (dark text), then the selected cell while repeatClick
        // is off (full light), then everything else (dimmed light); onItemFocusChange follows the
        // same order.
        if (holder.itemView.hasFocus()) {
            holder.title.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_1A1A1A));

        } else if (isSelectedHolder(holder) && !repeatClick) {
            holder.title.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_E5E5E5));
        } else {
            holder.title.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_90_E5E5E5));
        }

        // Unlike isFlowAd, this checks any type whose contentType mapping returns "FLOW-AD", e.g.
        // a Program, so such items also get the ad marker.
        if (TextUtils.equals((String) getItemValue(e, "contentType"), "FLOW-AD")) {
            holder.adCorner.setVisibility(View.VISIBLE);
        } else {
            holder.adCorner.setVisibility(View.GONE);
        }

        String url = getItemValue(e, "url");
        // With no poster URL the folder placeholder is set; for a Tencent flow ad the defaultImg
        // value from the NEWSFEED_AD_CONFIG JSON is then loaded over it, and malformed JSON is
        // only logged, leaving the placeholder.
        if (url == null || url.isEmpty()) {
            holder.poster.setImageResource(tv.newtv.sport.R.drawable.block_poster_folder);
            if (isFlowAd(e)) {
                String extStr = BootGuide.getBaseUrl("NEWSFEED_AD_CONFIG");
                try {
                    if (!extStr.isEmpty()) {
                        JSONObject extObj = new JSONObject(extStr);
                        String imgUrl = extObj.optString("defaultImg");
                        // Records the default image URL on the poster under tag_image_src before
                        // loading it.
                        holder.poster.setTag(R.id.tag_image_src, imgUrl);
                        ImageLoader.loadImage(new IImageLoader.Builder(holder.poster, holder.poster.getContext(), imgUrl).setHasCorner(true).setPlaceHolder(tv.newtv.sport.R.drawable.block_poster_folder).setErrorHolder(tv.newtv.sport.R.drawable.block_poster_folder).setCornerRadio(1));
                    }
                } catch (JSONException e1) {
                    Log.e("SelectStyle2Adapter", "onBindViewHolder: " + e1.getMessage());
                }

            }
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder(holder.poster, AppHolder.getContext(), url).setPlaceHolder(tv.newtv.sport.R.drawable.block_poster_folder).setErrorHolder(tv.newtv.sport.R.drawable.block_poster_folder));
        }


        String updateStr = getItemValue(e, "update");
        if (!TextUtils.isEmpty(updateStr)) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(updateStr);
        } else {
            holder.time.setVisibility(View.GONE);
        }

        // Flow ads never show a duration, even when one was set just above.
        if (e instanceof TencentSubContent && isFlowAd(e)) {
            holder.time.setVisibility(View.GONE);
        }

        // Here selection takes precedence over focus: the selected cell (repeatClick off) shows
        // the playing drawable, a focused unselected cell shows the default drawable, and other
        // cells hide the icon.
        if (isSelectedHolder(holder) && !repeatClick) {
            holder.playingIcon.setImageResource(R.drawable.cell_focus_play_v2);
            holder.playingIcon.setVisibility(View.VISIBLE);
        } else if (holder.itemView.hasFocus()) {
            holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
            holder.playingIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
            holder.playingIcon.setVisibility(View.GONE);
        }
        // 定制，根据开关显示 活动角标
        CharSequence promotionTxt = "";
        boolean showPromotion = false;
        // The promotion label needs both the enabled corner text and the per-item flag from
        // ThirteenSpecialConfigManager; when shown it replaces the corner badge.
        if (holder.view != null && holder.view.getContext() != null) {
            promotionTxt = ThirteenSpecialConfigManager.getInstance(holder.view.getContext()).getEnabledCornerTxt();
            showPromotion = ThirteenSpecialConfigManager.getInstance(holder.view.getContext()).checkPromotionFlag(e);
        }
        if (!TextUtils.isEmpty(promotionTxt) && showPromotion) {
            holder.corner.setVisibility(View.GONE);
            holder.promotion.setVisibility(View.VISIBLE);
            holder.promotion.setText(promotionTxt);
        } else {
            holder.promotion.setVisibility(View.GONE);
            // hideCorner comes from the base class and suppresses all corner badges.
            if (hideCorner) {
                holder.corner.setVisibility(View.GONE);
            } else {
                // The badge is reset to hidden before the corner utilities run, so a recycled cell
                // starts without the previous item's badge.
                holder.corner.setVisibility(View.GONE);
                Object origin;
                // A TencentSubContent with a non-null origin is treated as that origin; otherwise
                // the item itself is used, e.g. a TencentSubContent wrapping a Program goes to
                // ShortVideoCornerUtil with that Program's menu style.
                if (e instanceof TencentSubContent && (origin = ((TencentSubContent) e).origin) != null) {
                } else {
                    origin = e;
                }
                // Program, ShortData and SeriessubDetail pass their menuStyle to
                // ShortVideoCornerUtil; every other type goes to CornerUtils with dataSource and
                // the unwrapped item e rather than origin.
                if (origin instanceof Program || origin instanceof ShortData || origin instanceof SeriessubDetail) {
                    int menuStyle = 0;
                    if (origin instanceof Program) {
                        menuStyle = ((Program) origin).getMenuStyle();
                    } else if (origin instanceof ShortData) {
                        menuStyle = ((ShortData) origin).getMenuStyle();
                    } else if (origin instanceof SeriessubDetail) {
                        menuStyle = ((SeriessubDetail) origin).getMenuStyle();
                    }
                    ShortVideoCornerUtil.INSTANCE.setCorner(holder.corner, origin, menuStyle);
                } else {
                    CornerUtils.INSTANCE.showCorner(dataSource, holder.corner, e, false);
                }
            }
        }

    }

    @Override
    public int getFocusId() {
        // Returned to the base class as the id of the view in the cell layout used for focus.
        return R.id.focus_container;
    }

    @Override
    public boolean canRepeatClick() {
        return repeatClick;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows; onBindViewHolder reads items.size() directly, so it expects
        // a non-null list.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@Nullable ViewGroup parent) {
        // Inflates item_style21 with the parent's context without attaching it; parent is
        // dereferenced, so it must not be null despite the annotation.
        View view = LayoutInflater.from(parent.getContext()).inflate(com.renrofen.cboxtv.R.layout.item_style21, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onItemClick(@NotNull MyHolder holder, @Nullable E item) {
        // Base handling runs first; the listener is then told through onItemFocused with the
        // holder position, and the click is reported to SensorIntelligentItemLog only when a
        // listener is set.
        super.onItemClick(holder, item);
        int position = holder.position;
        if (itemClickListener != null) {
            itemClickListener.onItemFocused(holder.itemView, position);
            logItemClick(item, "", holder.itemView.getContext());
        }
        // This log line is written on every click, with or without a listener.
        TvLogHelper.error("TencentBottomMenuPopupW", "onClick: " + position);
    }

    @Override
    public void onItemFocusChange(@NotNull MyHolder holder, boolean hasFocus, @Nullable E item) {
        super.onItemFocusChange(holder, hasFocus, item);
        int position = holder.position;
        // On focus gain the focus is logged, the cell enlarged, the playing icon always shown, the
        // title switched to the solid background with dark text, and the position forwarded to
        // focusListener.
        if (hasFocus) {
            logItemFocus(holder.itemView.getContext(), item);
            FocusScaleAnimator.getInstance().enlargeView(holder.itemView, false);
            holder.playingIcon.setVisibility(View.VISIBLE);
            holder.title.setBackgroundResource(R.drawable.shape_radius_e5e5e5_v2);
            holder.title.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_1A1A1A));

            if (focusListener != null) {
                focusListener.onFocusChange(position, holder.itemView, true);
            }
        } else {
            // On focus loss the cell is scaled back and given the translucent title background;
            // only the selected cell (repeatClick off) keeps bright text and its playing icon. The
            // icon drawable is not changed here, so it stays as the last bind set it.
            FocusScaleAnimator.getInstance().resetView(holder.itemView, false);
            holder.title.setBackgroundResource(R.drawable.shape_radius_10e5e5e5_v2);
            if (isSelectedHolder(holder) && !repeatClick) {
                holder.title.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_E5E5E5));
            } else {
                holder.title.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_90_E5E5E5));
                holder.playingIcon.setVisibility(View.GONE);
            }
        }
    }


    private void logItemClick(Object item, String extra, Context context) {
        // The third argument is true only when the context is a NewTvPlayerV2Activity; the click
        // report uses the given extra (empty from onItemClick), the fixed content label and the
        // adapter's dataSource.
        SensorIntelligentItemLog.cacheCurrentSubstance(context, item,
                (context instanceof NewTvPlayerV2Activity));
        SensorIntelligentItemLog.reportPlayerClickWithExtra(context, item,
                extra, "内容", dataSource);
    }

    private void logItemFocus(Context context, Object item) {
        if (item instanceof TencentSubContent) {
            TencentSubContent subItem = (TencentSubContent) item;
            // Focus is tracked only for TencentSubContent items whose isFreeProgram returns false;
            // other types are never tracked.
            if (!subItem.isFreeProgram()) {
                SensorIntelligentItemLog.trackPlayerFocus(context, item,
                        "", "内容", null, dataSource);
            }
        }
    }


    /**
     * Bound cells are not refreshed here; the new value shows on the next bind or focus change.
     */
    public void setRepeatClick(boolean repeatClick) {
        this.repeatClick = repeatClick;
    }

    /**
     * Holds the cell's views, looked up once by id from the inflated layout; the position read by
     * the click and focus handlers comes from GridViewHolder.
     */
    public static class MyHolder extends GridViewHolder {
        ImageView poster;
        TextView title;
        TextView time;
        ImageView playingIcon;
        ImageView corner;
        TextView promotion;
        ImageView adCorner;

        MyHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.iv);
            title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.tv_time);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            corner = itemView.findViewById(R.id.corner);
            promotion = itemView.findViewById(R.id.tv_promotion);
            adCorner = itemView.findViewById(R.id.ad_corner);
        }

    }
}
