/*
 * Binds a list of program entries of three content kinds into focusable TV rows, drawing badges,
 * an ad corner, a date or promotion label, and one selected row. setData applies a list at once,
 * or, while setScrolling(true) holds, parks it in pendingList until onScrollEnd swaps it in and
 * calls refreshData. A click stores the item as selectedItem, notifies the select listener and
 * uploads a click log. The bind and focus-loss paths then paint the selected row in red with the
 * play icon. getSelectedTitle reads the title reflectively through a Title-annotated field found
 * on the first bind.
 */
package com.renrofen.plugin.special.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.annotation.Title;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.special.thirteen.ThirteenSpecialConfigManager;
import com.renrofen.plugin.special.tencentcommon.BadgeImageUtils;
import com.renrofen.plugin.special.tencentcommon.TextViewUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class ThirteenRightAdapter<T> extends FocusBaseAdapter<ThirteenRightAdapter.Holder> {
    /**
     * List currently shown; it may be null, in which case getItemCount reports zero rows.
     */
    private List<T> items;
    /**
     * Newest list received during a scroll; a later setData call during the same scroll overwrites
     * it, so only the last one is applied.
     */
    private List<T> pendingList;
    private Context context;
    private boolean scrolling = false;
    /**
     * Compared by reference (==) against items, so a replacement list holding equal but distinct
     * objects shows no selected row and getSelectedPosition falls back to 0.
     */
    private T selectedItem;
    /**
     * Resolved from the class of the first bound item and then reused for every item, including
     * selectedItem in getSelectedTitle.
     */
    private Field titleField;
    private boolean showPremiereTime;
    private RecyclerView recyclerView;
    private OnItemSelectListener listener;
    private OnProgramClickListener clickListener;
    /**
     * Passed as the badge type in two Tencent branches; any nonzero value also turns off the
     * branch that draws the generic VIP icon.
     */
    private int vipMode = 0;
    private static final String TAG = "ThirteenRightAdapter";

    /**
     * Forwarded to every badge call and also hides the generic VIP icon.
     */
    private boolean hideVip;

    // While scrolling, the new list is held back until onScrollEnd()
    public void setData(List<T> items, boolean hideVip) {
        // The flag is stored even when the list is deferred, so rows bound before the scroll ends
        // already use the new value.
        this.hideVip = hideVip;
        if (!scrolling) {
            this.items = items;
            refreshData();
        } else {
            pendingList = items;
        }
    }

    public void setScrolling(boolean status) {
        scrolling = status;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position, Object data);
    }

    public interface OnProgramClickListener {
        void onProgramClick(Program program, int position);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setClickListener(OnProgramClickListener listener) {
        this.clickListener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setSelectedItem(T item) {
        this.selectedItem = item;
    }

    public ThirteenRightAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        // Item ids come from getItemId, which returns the position, so an id follows a slot rather
        // than a particular item.
        setHasStableIds(true);
    }

    public void setShowPremiereTime(boolean showPremiereTime) {
        this.showPremiereTime = showPremiereTime;
    }

    public void setVipMode(int vipMode) {
        this.vipMode = vipMode;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_center_special, parent, false);
        return new Holder(view);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView playerIcon;
        public ImageView cornerView;
        public TextView dateView;
        public TextView promotionView;
        public ImageView adCornerView;

        public Holder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.topic_center_item);
            playerIcon = itemView.findViewById(R.id.topic_center_item_player);
            cornerView = itemView.findViewById(R.id.corner);
            dateView = itemView.findViewById(R.id.tv_date);
            promotionView = itemView.findViewById(R.id.tv_promotion);
            adCornerView = itemView.findViewById(R.id.ad_corner);
        }
    }

    /**
     * Any failure, including null or non-numeric text, returns the default; for example, "abc"
     * with default 0 gives 0.
     */
    private int parseIntOrDefault(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The cast requires the view's parent to be a FrameLayout; the dimension resource is converted
     * to whole pixels and set as the top margin.
     */
    private void setTopMarginRes(View view, int dimenResId) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

        int pxValue = context.getResources().getDimensionPixelSize(dimenResId);
        layoutParams.topMargin = pxValue;

        view.setLayoutParams(layoutParams);
    }

    private List<T> filterFlowAds(List<T> sourceList) {
        if (sourceList == null) {
            return null;
        }
        List<T> targetList = new ArrayList<>();
        boolean isFlowAdOpen = ThirteenSpecialConfigManager.getInstance(context).isNewsfeedAd();
        boolean isExternalNews = ThirteenSpecialConfigManager.getInstance(context).isExternalNews();
        TvLogHelper.debug(TAG, "isExternalNews:" + isExternalNews + " ,isFlowAdOpen:" + isFlowAdOpen);
        for (T t : sourceList) {
            if (t instanceof SubContent) {
                String contentType = ((SubContent) t).getContentType();
                if (TextUtils.equals(contentType, "FLOW-AD")) {
                    // Flow ads are dropped for external news while flow ads are switched off
                    if (isExternalNews && !isFlowAdOpen) {
                        continue;
                    }
                }
            }
            targetList.add(t);
        }
        return targetList;
    }

    /**
     * Applies the list parked by setData during a scroll, and does nothing when none arrived;
     * exceptions from refreshing are printed and swallowed.
     */
    public void onScrollEnd() {
        try {
            if (pendingList != null) {
                TvLogHelper.error(TAG, "scrollEnd");
                items = pendingList;
                pendingList = null;
                refreshData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks only at fields declared on the item's runtime class, not inherited ones, and keeps the
     * first one carrying Title, made accessible for reflection; if none has it, titleField stays
     * null and the search repeats on the next bind.
     */
    private void findTitleField(T item) {
        Field[] fields = item.getClass().getDeclaredFields();
        for (Field field : fields) {
            Title t = field.getAnnotation(Title.class);
            if (t != null) {
                field.setAccessible(true);
                titleField = field;
            }
            if (titleField != null) {
                break;
            }
        }
    }

    /**
     * Any exception while reading, such as a null field or item or a non-String value, yields an
     * empty string.
     */
    private String readTitle(T item, Field field) {
        try {
            return (String) field.get(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The search runs by reference; it returns 0 both when the first row is selected and when no
     * row is.
     */
    public int getSelectedPosition() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (isSelected(items.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    private boolean isSelected(T t) {
        return selectedItem != null && selectedItem == t;
    }

    public String getSelectedTitle() {
        return readTitle(selectedItem, titleField);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * The list kind is judged from the first element only; an empty or null list reports false.
     */
    public boolean isMaiduiduiList() {
        if (items != null && items.size() > 0) {
            return items.get(0) instanceof MaiduiduiSubContent;
        }
        return false;
    }

    public boolean isTencentList() {
        if (items != null && items.size() > 0) {
            return items.get(0) instanceof TencentSubContent;
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The adapter position, not the position argument, is used; it is captured by the focus
        // and click listeners below, which therefore act on the position from the last bind.
        int itemPosition = holder.getAdapterPosition();
        if (itemPosition < 0 || itemPosition >= items.size()) {
            return;
        }
        T item = items.get(holder.getAdapterPosition());

        // The first bound item decides which field getSelectedTitle will read.
        if (titleField == null) {
            findTitleField(item);
        }

        final String date;
        // type 1 marks the third content kind, which never shows a date.
        int type = 0;

        // Both corner views are reset first because a recycled holder may still show the previous
        // item's badge.
        holder.cornerView.setVisibility(View.GONE);
        holder.adCornerView.setVisibility(View.GONE);

        if (item instanceof SubContent) {
            SubContent subContent = (SubContent) item;
            if (TextUtils.equals(subContent.getContentType(), "FLOW-AD")) {
                holder.adCornerView.setVisibility(View.VISIBLE);
            } else {
                holder.adCornerView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(subContent.getVipFlag())) {
                BadgeImageUtils.setBadgeByTypeWithHide(holder.cornerView, Integer.parseInt(subContent.getVipFlag()), true, hideVip);
            }
            holder.titleView.setText(subContent.getTitle());
            date = subContent.getPremiereTime();
        } else if (item instanceof TencentSubContent) {
            TencentSubContent sub = (TencentSubContent) item;
            // This badge chain takes the first match. payStatus 4–7 is used directly as the badge
            // type; otherwise a nonzero vipFlag is parsed. For example, vipFlag "0", drm "1" and
            // vipMode 0 draw vip_x. With vipMode 2 the same item falls to the drm branch and gets
            // badge type 2.
            if (sub.payStatus >= 4 && sub.payStatus <= 7) {
                BadgeImageUtils.setBadgeByTypeWithHide(holder.cornerView, sub.payStatus, false, hideVip);
            } else if (!TextUtils.isEmpty(sub.vipFlag) && !"0".equals(sub.vipFlag)) {
                BadgeImageUtils.setBadgeByTypeWithHide(holder.cornerView, parseIntOrDefault(sub.vipFlag, 0), true, hideVip);
            } else if (hasVipOrDrm(sub.vipFlag, sub.drm) && vipMode == 0) {
                holder.cornerView.setImageResource(R.drawable.vip_x);
                if (hideVip) {
                    holder.cornerView.setVisibility(View.GONE);
                } else {
                    holder.cornerView.setVisibility(View.VISIBLE);
                }
            } else if ("1".equals(sub.cInjectId) && !TextUtils.isEmpty(sub.vipFlag) && !"0".equals(sub.vipFlag)) {
                BadgeImageUtils.setBadgeByTypeWithHide(holder.cornerView, vipMode, true, hideVip);
            } else if (!TextUtils.isEmpty(sub.drm) && !"0".equals(sub.drm)) {
                BadgeImageUtils.setBadgeByTypeWithHide(holder.cornerView, vipMode, false, hideVip);
            }

            if (TextUtils.equals(sub.contentType, "FLOW-AD")) {
                holder.adCornerView.setVisibility(View.VISIBLE);
            } else {
                holder.adCornerView.setVisibility(View.GONE);
            }
            holder.titleView.setText(sub.getTitle());
            date = sub.getPublishDate();
        } else if (item instanceof MaiduiduiSubContent) {
            type = 1;
            MaiduiduiSubContent sub = (MaiduiduiSubContent) item;
            // When drm is "1" the helper clears the badge; otherwise the corner image is simply
            // removed.
            if ("1".equals(sub.drm)) {
                BadgeImageUtils.clearBadge(holder.cornerView);
            } else {
                holder.cornerView.setImageDrawable(null);
            }
            holder.titleView.setText(sub.getTitle());
            date = "";
        } else {
            date = "";
        }

        // On focus the row gets a light background and dark bold text, and focusPosition is
        // recorded. On focus loss it goes back to selected or plain styling, judged against the
        // current selectedItem rather than the one at bind time.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                TvLogHelper.error(TAG, itemPosition + "  onFocusChange: " + b);
                holder.itemView.setSelected(b);
                if (b) {
                    focusPosition = itemPosition;
                    holder.itemView.setBackgroundResource(R.color.color_E5E5E5);
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
                    holder.dateView.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
                    TextViewUtil.setBoldText(holder.titleView, true);
                } else {
                    if (null != items && items.size() > itemPosition) {
                        if (isSelected(items.get(itemPosition))) {
                            holder.itemView.setBackgroundResource(R.color.color_black_30);
                            holder.playerIcon.setVisibility(View.VISIBLE);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_FF5959));
                            holder.dateView.setTextColor(context.getResources().getColor(R.color.color_FF5959));
                        } else {
                            holder.itemView.setBackground(null);
                            holder.playerIcon.setVisibility(View.GONE);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                            holder.dateView.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                        }
                    }
                    TextViewUtil.setBoldText(holder.titleView, false);
                }
            }
        });
        // Click bounds are checked against the current list, since it may have been replaced since
        // the bind. The select listener runs before a Program is built from the clicked entry and
        // logged. For the second and third kinds the id and name come from the cp fields. The
        // logged position is 1-based, so the third row is sent as "3".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != items && itemPosition >= 0 && itemPosition < items.size()) {
                    selectedItem = items.get(itemPosition);

                    if (null != listener) {
                        listener.onItemSelected(itemPosition, items.get(itemPosition));
                    }

                    String contentType = "";
                    String sid = "";
                    String title = "";
                    String videoType = "";
                    String videoClass = "";

                    if (selectedItem instanceof SubContent) {
                        SubContent content = (SubContent) selectedItem;
                        TvLogHelper.error(TAG, "onClick: " + content.toString());
                        sid = content.getContentID();
                        title = content.getTitle();
                        contentType = content.getContentType();
                        videoType = content.getTypeName();
                        videoClass = content.getSubType();
                    } else if (selectedItem instanceof TencentSubContent) {
                        TencentSubContent content = (TencentSubContent) selectedItem;
                        TvLogHelper.error(TAG, "onClick: " + content.toString());
                        contentType = content.contentType;
                        sid = content.getCpId();
                        title = content.getCpName();
                        videoType = content.getFirstLevelProgramType();
                        videoClass = content.getSecondLevelProgramType();
                    } else if (selectedItem instanceof MaiduiduiSubContent) {
                        MaiduiduiSubContent content = (MaiduiduiSubContent) selectedItem;
                        TvLogHelper.error(TAG, "onClick: " + content.toString());
                        contentType = content.contentType;
                        sid = content.getCpId();
                        title = content.getCpName();
                        videoType = content.getFirstLevelProgramType();
                        videoClass = content.getSecondLevelProgramType();
                    }

                    Program program = new Program();
                    program.setSubstanceid(sid);
                    program.setSubstancename(title);
                    program.setContentType(contentType);
                    program.setVideoType(videoType);
                    program.setVideoClass(videoClass);

                    SensorDetailViewLog.uploadSpecialSubjectClickWithId(context, program, String.valueOf(itemPosition + 1));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Same selected or plain styling as on focus loss, applied at bind time; the promotion
        // flag for this item comes from the config manager.
        boolean isPromotion = false;
        if (null != items && items.size() > itemPosition) {
            if (isSelected(items.get(itemPosition))) {
                holder.itemView.setBackgroundResource(R.color.color_black_30);
                holder.playerIcon.setVisibility(View.VISIBLE);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.color_FF5959));
                holder.dateView.setTextColor(context.getResources().getColor(R.color.color_FF5959));
            } else {
                holder.itemView.setBackground(null);
                holder.playerIcon.setVisibility(View.GONE);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                holder.dateView.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
            }

            isPromotion = ThirteenSpecialConfigManager.getInstance(context).checkPromotionFlag(items.get(itemPosition));
        }

        // A row that keeps focus through a rebind gets its focus styling back, because the block
        // above has just replaced it.
        if (holder.itemView.hasFocus()) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.color_E5E5E5);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
            holder.dateView.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
            TextViewUtil.setBoldText(holder.titleView, true);
        }

        // Promotion text, when configured and flagged, replaces the date and uses the height_42px
        // and height_32px margins. A shown date moves the title and play icon up to the
        // height_23px and height_13px margins to make room.
        String promotionTxt = ThirteenSpecialConfigManager.getInstance(context).getCornerTxt();
        if (!TextUtils.isEmpty(promotionTxt) && isPromotion) {
            holder.dateView.setVisibility(View.GONE);
            setTopMarginRes(holder.titleView, R.dimen.height_42px);
            setTopMarginRes(holder.playerIcon, R.dimen.height_32px);
            holder.promotionView.setVisibility(View.VISIBLE);
            holder.promotionView.setText(promotionTxt);
        } else {
            holder.promotionView.setVisibility(View.GONE);
            // A date appears only for the first two kinds, only when showPremiereTime is set, and
            // only when the date is not empty.
            if (type == 0 && showPremiereTime && !TextUtils.isEmpty(date)) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText(date);
                setTopMarginRes(holder.titleView, R.dimen.height_23px);
                setTopMarginRes(holder.playerIcon, R.dimen.height_13px);
            } else {
                holder.dateView.setVisibility(View.GONE);
                setTopMarginRes(holder.titleView, R.dimen.height_42px);
                setTopMarginRes(holder.playerIcon, R.dimen.height_32px);
            }
        }
    }

    /**
     * vipFlag matches when it is a substring of "134", e.g. "1", "3", "13" or "34"; drm matches
     * when it is a substring of "12". The non-short-circuit | evaluates both sides, and each side
     * guards its own null or empty text.
     */
    private boolean hasVipOrDrm(String vipFlag, String drm) {
        return (!TextUtils.isEmpty(vipFlag) && "134".contains(vipFlag))
                | (!TextUtils.isEmpty(drm) && "12".contains(drm));
    }
}
