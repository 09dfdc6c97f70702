/*
 * Drives the definition-choice grid of the player's popup: each cell shows one entry of a
 * DefinitionData, which holds either entries of type KttvNetVideoInfo.DefnInfo or DefinitionTrack
 * entries, and the class registers itself as that data's Observer so any change rebinds the whole
 * grid. Each cell is drawn from server copywriting (text colours or background images) when it
 * exists; otherwise a built-in default style is used. Either setLiveInfo or setVideoData picks the
 * context: it sets the tip threshold definition, the product id used for corner badges and the
 * login-exclusive config read while binding. A click passes the new definition to the
 * DefinitionChangeListener, logs the click, hides the popup and refreshes every cell.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.AppHolder;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.DefinitionConfig;
import com.renrofen.cms.bean.DefinitionCopywriting;
import com.renrofen.cms.bean.DefinitionVodTip;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.pop.AutoDismissPopupWindow;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.DefinitionTrack;
import com.renrofen.plugin.player.player.util.PlayerSettingUtil;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.utils.FocusScaleAnimator;
import com.renrofen.utils.VideoDefinitionUtils;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jetbrains.annotations.NotNull;

public class DefinitionAdapter extends GridAdapter<DefinitionAdapter.DefinitionViewHolder, Object> implements GridActionHandle<DefinitionAdapter.DefinitionViewHolder, Object>, Observer {

    private static final String TAG = "DefinitionAdapter";
    /**
     * Receives the chosen definition code; with no listener set, clicks change nothing.
     */
    private DefinitionChangeListener changeListener;
    private DefinitionData definitionData;
    private AutoDismissPopupWindow popupWindow;
    /**
     * Passed to the click report; when null the report uses the fixed live label instead.
     */
    private Object source;
    private LiveInfo liveInfo;
    /**
     * Threshold definition copied from the live or video context; the item with this code gets the
     * tip image, and entries at or above its code get a VIP-style corner. Empty when neither
     * context is set.
     */
    private String newTvDefinition;
    /**
     * Product id for SuperScriptManager corner lookup; empty means the static vip drawable is used
     * instead.
     */
    private String defPrdId;
    /**
     * Login-exclusive rule: its definition is the lowest one that shows its corner image to
     * logged-out users.
     */
    private DefinitionConfig.LoginExclusiveDefinitionConfig loginExclusiveConfig;
    private VideoDataStruct videoData;

    /**
     * Holds the most recently inflated item view, overwritten by each onCreateViewHolder call.
     */
    View layoutView;

    /**
     * Passing true to the superclass and installing this object as its own action handler routes
     * clicks and focus changes to onItemClick and onItemFocusChange. A null definitionData leaves
     * the adapter empty, with no observer registered.
     */
    public DefinitionAdapter(Object source, DefinitionData definitionData, AutoDismissPopupWindow popupWindow) {
        super(true);
        this.source = source;
        this.definitionData = definitionData;
        this.popupWindow = popupWindow;
        setGridActionHandle(this);
        if (definitionData != null) {
            definitionData.addObserver(this);

        }
    }

    /**
     * Clicks use this to ignore the definition already playing; with auto-selection active, "auto"
     * is never reported as current, so clicking it always goes through.
     */
    private boolean isCurrentDefinition(String defn) {
        if (definitionData == null) {
            return false;
        }
        // Even if getCurrentDefinition returns "auto", this branch keeps auto clickable while
        // auto-selection is on.
        if (definitionData.isAutoSelected() && "auto".equals(defn)) {
            return false;
        }

        return TextUtils.equals(getCurrentDefinition(), defn);
    }

    /**
     * Returns the definition to mark as selected. For info-type data with a fixed choice, the
     * definition the video info reports as playing wins over the stored one, so the mark follows
     * the real stream; "auto" and track-type data return the stored value, and missing data counts
     * as "auto".
     */
    private String getCurrentDefinition() {
        if (definitionData == null) {
            return "auto";
        }

        String currentDefn = definitionData.getCurrentDefinition();
        if (!"auto".equals(currentDefn) && definitionData.isInfoType()) {
            KttvNetVideoInfo videoInfo = definitionData.getVideoInfo();
            if (videoInfo != null && videoInfo.getCurDefinition() != null) {
                return definitionData.getVideoInfo().getCurDefinition().getDefn();
            }
        }

        return currentDefn;
    }

    /**
     * Live context always gets null, so live cells use the default style. For video, the per-video
     * config is tried first, then PlayerSettingUtil's copywriting for the same code.
     */
    private DefinitionCopywriting getCopywriting(String defn) {
        if (liveInfo != null) {
            return null;
        }
        if (videoData != null && videoData.getDefinitionConfig() != null) {
            DefinitionCopywriting definitionCopywriting = videoData.getDefinitionConfig().getDefinitionCopywriting(defn);
            if (definitionCopywriting != null) {
                TvLogHelper.error(TAG, defn + "  definitionCopywriting:" + definitionCopywriting);
                return definitionCopywriting;
            }
        }
        return PlayerSettingUtil.getDefinitionCopywriting(defn);
    }

    /**
     * Maps a definition code to its display label; any other code, "auto" included, falls to the
     * last label, which onBindViewHolder also checks to widen the cell.
     */
    private String getDefinitionLabel(String defn) {
        switch (defn) {
            case "shd":
                return "超清";
            case "hd":
                return "高清";
            case "sd":
                return "标清";
            case "msd":
                return "流畅";
            case "fhd":
                return "1080P";
            case "hdr10":
                return "臻彩影视";
            case "uhd":
                return "4K";
            case "8kuhd":
                return "8K";
        }

        return "智能清晰度";
    }

    /**
     * The per-video tip image wins when non-empty; otherwise the PlayerSettingUtil image is
     * returned, which may itself be empty.
     */
    private String getDefaultTipImage() {
        if (videoData != null && videoData.getDefinitionConfig() != null) {
            DefinitionVodTip vodTip = videoData.getDefinitionConfig().getDefinitionVodTip();
            if (vodTip != null && !TextUtils.isEmpty(vodTip.getImage())) {
                return vodTip.getImage();
            }
        }

        return PlayerSettingUtil.getDefinitionTipImage();
    }

    /**
     * Picks one of four image URLs from selected × focused; for example, selected but unfocused
     * uses getImgCurDef. The builder has no target view, so the image reaches the cell only
     * through the callback, which sets it as the focus container background.
     */
    private void loadImageBackground(DefinitionViewHolder holder, boolean isSelect, boolean isFocus, DefinitionCopywriting item) {

        String url = "";
        if (isSelect) {
            if (isFocus) {
                url = item.getImgCurFocus();
            } else {
                url = item.getImgCurDef();
            }
        } else {
            if (isFocus) {
                url = item.getImgFocus();
            } else {
                url = item.getImgDef();
            }
        }
        TvLogHelper.error(TAG, url);
        IImageLoader.Builder loader = new IImageLoader.Builder(null, holder.itemView.getContext(), url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        TvLogHelper.error(TAG, "ImageLoader.loadImage onSuccess");
                        holder.focusContainer.setBackground(drawable);
                    }

                    // On failure the container keeps whatever background it had before.
                    @Override
                    public void onFailed(@Nullable Drawable errorDrawable) {

                    }
                });

        ImageLoader.loadImage(loader);
    }

    /**
     * INVISIBLE rather than GONE keeps the text layout's space, so the cell size stays while only
     * the background image shows. Selection compares this position's definition with the current
     * one.
     */
    private void bindImageItem(DefinitionViewHolder holder, int position, DefinitionCopywriting item) {
        String current = getCurrentDefinition();
        String defn = definitionData.getDefinitionAt(position);
        holder.itemLayout.setVisibility(View.INVISIBLE);
        loadImageBackground(holder, TextUtils.equals(current, defn), holder.itemView.hasFocus(), item);
    }

    /**
     * The view is hidden first and shown only if the first matching corner item has a non-null
     * image URL. Clearing the resource before the async load keeps a reused holder from briefly
     * showing an earlier badge.
     */
    private void loadCornerImage(ImageView cornerView, Object goodData) {
        List<CornerItem> items = SuperScriptManager.getInstance().findSuitCornerItem(goodData, 0);
        cornerView.setVisibility(View.GONE);
        if (items != null && items.size() > 0) {
            String url = items.get(0).cornerVImg;
            if (url != null) {
                cornerView.setImageResource(0);
                cornerView.setVisibility(View.VISIBLE);
                IImageLoader.Builder loader = new IImageLoader.Builder(cornerView, cornerView.getContext(), url)
                        .setScaleType(ImageView.ScaleType.FIT_END);
                ImageLoader.loadImage(loader);
            }
        }
    }

    /**
     * Built-in style for cells without copywriting: light background when focused, faint one
     * otherwise. Text colours are set here only for info-type data; track-type colours come later
     * in onBindViewHolder.
     */
    private void bindDefaultItem(DefinitionViewHolder holder, int position) {
        holder.itemLayout.setVisibility(View.VISIBLE);
        if (holder.itemView.hasFocus()) {
            holder.focusContainer.setBackgroundResource(com.renrofen.user.R.drawable.shape_radius_e5e5e5);
        } else {
            holder.focusContainer.setBackgroundResource(com.renrofen.user.R.drawable.shape_radius_10e5e5e5);
        }

        String defn = definitionData.getNameAt(position);
        String definition = definitionData.getDefinitionAt(position);

        if (!TextUtils.isEmpty(defn)) {
            // Whitespace runs collapse to one space before splitting, so "A  B" gives ["A","B"]:
            // the first word becomes the subtitle and the second the title, and any third word is
            // dropped.
            String[] temp = defn.replaceAll("\\s+", " ").split(" ");
            if (temp.length > 1) {
                holder.subtitleView.setText(temp[0]);
                holder.titleView.setText(temp[1]);
            } else if (temp.length == 1) {
                holder.titleView.setText(temp[0]);
                holder.subtitleView.setText("");
            }

        }

        String select = getCurrentDefinition();
        if (definitionData.isInfoType()) {
            TvLogHelper.debug(TAG, "onBindViewHolder:videoInfo: select=" + select + " current=" + definition);
            // Selected cells get the check mark; focused cells use dark text on the light focus
            // background whatever the selection, unfocused selected cells use full-strength text
            // and unselected ones the dimmer 90 variant.
            if (TextUtils.equals(select, definition)) {
                holder.selectView.setVisibility(View.VISIBLE);
                holder.selectView.setImageResource(com.renrofen.user.R.drawable.set_play_select_normal);
                if (holder.itemView.hasFocus()) {
                    holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_1A1A1A));
                    holder.subtitleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_1A1A1A));
                } else {
                    holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_E5E5E5));
                    holder.subtitleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_E5E5E5));
                }

            } else {
                holder.selectView.setVisibility(View.GONE);
                if (holder.itemView.hasFocus()) {
                    holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_1A1A1A));
                    holder.subtitleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_1A1A1A));
                } else {
                    holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_90_E5E5E5));
                    holder.subtitleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_90_E5E5E5));
                }
            }
        }
    }

    /**
     * Sends the click event through SensorIntelligentItemLog with the source object, or the live
     * label when no source was given.
     */
    private void reportClick(String action, Context context) {
        SensorIntelligentItemLog.reportPlayerClick(context, source == null ? "直播" : source, action, "按钮");
    }

    /**
     * Null views and empty colours are only logged and skipped. Any other string goes straight to
     * Color.parseColor, which expects forms such as "#RRGGBB".
     */
    private void setBackgroundColorSafe(View view, String bgColor) {
        if (view == null || TextUtils.isEmpty(bgColor)) {
            TvLogHelper.error(TAG, "view == null || TextUtils.isEmpty(bgColor)");
            return;
        }
        view.setBackgroundColor(Color.parseColor(bgColor));
    }

    private void setTextColorSafe(TextView title, String txtColor) {
        if (title == null || TextUtils.isEmpty(txtColor)) {
            TvLogHelper.error(TAG, "title == null || TextUtils.isEmpty(txtColor)");
            return;
        }
        title.setTextColor(Color.parseColor(txtColor));
    }

    /**
     * Same four-way choice as loadImageBackground, applied to both title and subtitle; an empty
     * colour string leaves that view's colour unchanged.
     */
    private void bindTextColors(DefinitionViewHolder holder, boolean isSelect, boolean isFocus, DefinitionCopywriting item) {
        if (isSelect) {
            if (isFocus) {
                setTextColorSafe(holder.titleView, item.getTxtCurFocus());
                setTextColorSafe(holder.subtitleView, item.getTxtCurFocus());
            } else {
                setTextColorSafe(holder.titleView, item.getTxtCurDef());
                setTextColorSafe(holder.subtitleView, item.getTxtCurDef());
            }
        } else {
            if (isFocus) {
                setTextColorSafe(holder.titleView, item.getTxtFocus());
                setTextColorSafe(holder.subtitleView, item.getTxtFocus());
            } else {
                setTextColorSafe(holder.titleView, item.getTxtDef());
                setTextColorSafe(holder.subtitleView, item.getTxtDef());
            }
        }
    }

    /**
     * The faint shape is set first so that, if the copywriting colour for the current focus state
     * is empty, the cell still has a default background.
     */
    private void bindTextItem(DefinitionViewHolder holder, int position, DefinitionCopywriting item) {
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.focusContainer.setBackgroundResource(com.renrofen.user.R.drawable.shape_radius_10e5e5e5);
        if (holder.itemView.hasFocus()) {
            setBackgroundColorSafe(holder.focusContainer, item.getBgFocus());
        } else {
            setBackgroundColorSafe(holder.focusContainer, item.getBgDef());
        }

        String definition = definitionData.getDefinitionAt(position);

        String txt = item.getTxt();
        String explain = item.getExplain();
        // Both texts fill title and subtitle; with only one present, it becomes the title and the
        // subtitle is cleared. When both are empty the title gets the empty explain value.
        if (!TextUtils.isEmpty(txt) && !TextUtils.isEmpty(explain)) {
            holder.titleView.setText(txt);
            holder.subtitleView.setText(explain);
        } else if (!TextUtils.isEmpty(txt)) {
            holder.titleView.setText(txt);
            holder.subtitleView.setText("");
        } else {
            holder.titleView.setText(explain);
            holder.subtitleView.setText("");
        }
        String select = getCurrentDefinition();
        boolean isSelect = TextUtils.equals(select, definition);
        boolean isFocus = holder.itemView.hasFocus();
        bindTextColors(holder, isSelect, isFocus, item);
        if (TextUtils.equals(select, definition)) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.selectView.setImageResource(com.renrofen.user.R.drawable.set_play_select_normal);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
    }

    /**
     * 实时获取选中的Position
     *
     * @return 选中项
     */
    public int getSelectedPosition2() {
        // Without DefinitionData the result is 0. In live context the definition to locate may be
        // replaced before the list search below.
        if (definitionData != null) {
            String def = getCurrentDefinition();
            if (liveInfo != null) {
                // With a threshold set, the list is scanned from its end and the first entry whose
                // code is at least the code of liveInfo.definitionNewTV is taken. For example,
                // with codes [3,2,1] and a threshold code of 2, index 2 fails (2 ≤ 1 is false) and
                // index 1 matches, so its definition is used.
                if (!TextUtils.isEmpty(newTvDefinition) && definitionData.getVideoInfo() != null) {
                    List<KttvNetVideoInfo.DefnInfo> list = definitionData.getVideoInfo().getDefinitionList();
                    if (list != null) {
                        int size = list.size();
                        if (size > 0) {
                            for (int i = size - 1; i >= 0; i--) {
                                if (VideoDefinitionUtils.getDefinitionCode(liveInfo.definitionNewTV) <= VideoDefinitionUtils.getDefinitionCode(list.get(i).getDefn())) {
                                    def = list.get(i).getDefn();
                                    TvLogHelper.debug("xxxxxxxxxx", def);
                                    break;
                                }
                            }

                        }
                    }
                } else if (liveInfo.tencentDefinitionHasVip) {
                    if (liveInfo.tencentDefinitionHasVipDefnInfo != null) {
                        def = liveInfo.tencentDefinitionHasVipDefnInfo.getDefn();
                    }
                }
            }
            // Type 0 searches the video info's definition list and type 1 the track list; no
            // match, an unknown type or a missing list all give position 0.
            switch (definitionData.getDataType()) {
                case 0: {
                    if (definitionData.getVideoInfo() != null) {
                        List<KttvNetVideoInfo.DefnInfo> lists = definitionData.getVideoInfo().getDefinitionList();

                        if (lists == null) {
                            return 0;
                        }
                        int count = lists.size();
                        for (int i = 0; i < count; i++) {
                            if (TextUtils.equals(def, lists.get(i).getDefn())) {
                                return i;
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    List<DefinitionTrack> list = definitionData.getTracks();
                    int count = list.size();
                    for (int i = 0; i < count; i++) {
                        if (TextUtils.equals(list.get(i).getDefn(), def)) {
                            return i;
                        }
                    }
                    break;
                }

            }
        }
        return 0;
    }

    @Nullable
    @Override
    public List<Object> getData() {
        // Same list the grid hands back as click and focus data; null when no DefinitionData was
        // given.
        return definitionData != null ? definitionData.getDefinitionList() : null;
    }

    @Override
    public int getItemCount() {
        if (definitionData != null) {
            return definitionData.getDefinitionCount();
        }
        return 0;
    }

    /**
     * Each bind sets hint, width, style, corner, track colours and subtitle visibility in that
     * order; the subtitle check must run last because every earlier style branch may rewrite its
     * text.
     */
    @Override
    public void onBindViewHolder(@NonNull DefinitionViewHolder holder, int position) {
        String tmpName = "";


        // With no entries there is nothing to bind, so the holder is left untouched.
        if (definitionData.getDefinitionCount() == 0) {
            return;
        }
        String name = definitionData.getNameAt(position);
        String definition = definitionData.getDefinitionAt(position);
        String defnName = getDefinitionLabel(definition);
        DefinitionCopywriting item = getCopywriting(definition);
        TvLogHelper.error(TAG, "" + item);

        // Only the cell whose definition equals the threshold can show a tip; all other cells hide
        // both hint views so reused holders lose old tips.
        if (TextUtils.equals(definition, newTvDefinition)) {
            // 未付费或当前清晰度低于该档时显示提示
            if (liveInfo != null && (!liveInfo.isPaidState() || VideoDefinitionUtils.getDefinitionCode(getCurrentDefinition()) < VideoDefinitionUtils.getDefinitionCode(newTvDefinition))) {
                tmpName = BootGuide.getBaseUrl("DEFINITION_TIP", "image1");
                String tipImg2 = BootGuide.getBaseUrl("DEFINITION_TIP_V2", "image1");
                if (!TextUtils.isEmpty(tipImg2)) {
                    holder.hintView2.setVisibility(View.VISIBLE);
                    holder.hintView.setVisibility(View.GONE);
                    IImageLoader.Builder loader = new IImageLoader.Builder(holder.hintView2, holder.hintView2.getContext(), tipImg2)
                            .setHasCorner(true)
                            .asGif()
                            .setPlaceHolder(tv.newtv.sport.R.drawable.block_poster_folder)
                            .setErrorHolder(tv.newtv.sport.R.drawable.block_poster_folder)
                            .setScaleType(ImageView.ScaleType.FIT_START);

                    ImageLoader.loadImage(loader);
                    //当属于这类情况的时候 tmpName和hintView 使用其一即可
                } else if (!TextUtils.isEmpty(tmpName)) {
                    holder.hintView.setVisibility(View.VISIBLE);
                    holder.hintView2.setVisibility(View.GONE);
                    IImageLoader.Builder loader = new IImageLoader.Builder(holder.hintView, holder.hintView.getContext(), tmpName)
                            .setHasCorner(true)
                            .asGif()
                            .setPlaceHolder(tv.newtv.sport.R.drawable.block_poster_folder)
                            .setErrorHolder(tv.newtv.sport.R.drawable.block_poster_folder)
                            .setScaleType(ImageView.ScaleType.FIT_START);

                    ImageLoader.loadImage(loader);
                } else {
                    holder.hintView.setVisibility(View.GONE);
                    holder.hintView2.setVisibility(View.GONE);
                }
            } else if (videoData != null && (!videoData.isPaidState() || VideoDefinitionUtils.getDefinitionCode(getCurrentDefinition()) < VideoDefinitionUtils.getDefinitionCode(newTvDefinition))) {
                tmpName = getDefaultTipImage();
                if (!TextUtils.isEmpty(tmpName)) {
                    holder.hintView2.setVisibility(View.VISIBLE);
                    holder.hintView.setVisibility(View.GONE);
                    IImageLoader.Builder loader = new IImageLoader.Builder(holder.hintView2, holder.hintView2.getContext(), tmpName)
                            .setHasCorner(true)
                            .asGif()
                            .setPlaceHolder(tv.newtv.sport.R.drawable.block_poster_folder)
                            .setErrorHolder(tv.newtv.sport.R.drawable.block_poster_folder)
                            .setScaleType(ImageView.ScaleType.FIT_START);

                    ImageLoader.loadImage(loader);
                } else {
                    holder.hintView.setVisibility(View.GONE);
                    holder.hintView2.setVisibility(View.GONE);
                }
            } else {
                holder.hintView.setVisibility(View.GONE);
                holder.hintView2.setVisibility(View.GONE);
            }
        } else {
            holder.hintView.setVisibility(View.GONE);
            holder.hintView2.setVisibility(View.GONE);
        }
        //清晰度字段长度问题设置
        if ("智能清晰度".equals(defnName)) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = holder.itemView.getContext().getResources().getDimensionPixelOffset(com.renrofen.user.R.dimen.height_310px);
            holder.itemView.setLayoutParams(layoutParams);
        }

        TvLogHelper.error(TAG, "onBindViewHolder: " + name);
        // Copywriting of type "txt" or "image" picks its binder; any other type binds nothing
        // here, and no copywriting falls back to the default style.
        if (item != null) {

            if (TextUtils.equals("txt", item.getType())) {
                bindTextItem(holder, position, item);
            } else if (TextUtils.equals("image", item.getType())) {
                bindImageItem(holder, position, item);
            }
        } else {
            bindDefaultItem(holder, position);
        }

        // Corner badges apply only to non-auto info-type entries; track entries and auto always
        // hide the corner.
        Object tmpObj = definitionData.getInfoByName(name);
        if (!"auto".equals(definition)) {

            if (tmpObj instanceof KttvNetVideoInfo.DefnInfo) {

                if (loginExclusiveConfig != null) {
                    TvLogHelper.error(TAG, "definition:" + definition + "," + loginExclusiveConfig.getDefinition());
                }

                // A non-VIP entry with no threshold, or with a code below the threshold, can only
                // show the login-exclusive corner. Example: with the login definition one step
                // below this entry's, a logged-out user sees the config's corner image, and a
                // logged-in user sees none.
                if (((KttvNetVideoInfo.DefnInfo) tmpObj).isVip() != 1 &&
                        (TextUtils.isEmpty(newTvDefinition) || VideoDefinitionUtils.getDefinitionCode(definition) < VideoDefinitionUtils.getDefinitionCode(newTvDefinition))) {
                    if (!UCUtils.INSTANCE.isLogined()
                            && loginExclusiveConfig != null
                            && VideoDefinitionUtils.getDefinitionCode(definition) >= VideoDefinitionUtils.getDefinitionCode(loginExclusiveConfig.getDefinition())) {
                        holder.cornerView.setVisibility(View.VISIBLE);
                        IImageLoader.Builder loader = new IImageLoader.Builder(holder.cornerView, holder.cornerView.getContext(), loginExclusiveConfig.getCornerImg())
                                .setScaleType(ImageView.ScaleType.FIT_END);

                        ImageLoader.loadImage(loader);
                    } else {
                        holder.cornerView.setVisibility(View.GONE);
                    }
                } else {
                    // VIP entries, or those at or above the threshold, get a product-specific
                    // corner when a product id is known, else the static vip drawable.
                    if (!TextUtils.isEmpty(defPrdId)) {
                        DetailCorner goodData = new DetailCorner(defPrdId);
                        loadCornerImage(holder.cornerView, goodData);
                    } else {
                        holder.cornerView.setImageResource(com.renrofen.user.R.drawable.vip);
                        holder.cornerView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.cornerView.setVisibility(View.GONE);
            }
        } else {
            holder.cornerView.setVisibility(View.GONE);
        }

        String select = getCurrentDefinition();
        // Track-type cells get selection colours here rather than in the default binder; these
        // colours do not depend on focus.
        if (definitionData.isTrackType()) {
            TvLogHelper.debug(TAG, "onBindViewHolder:newtv: select=" + select + " current=" + definition);
            if (select.equals(definition)) {
                holder.selectView.setVisibility(View.VISIBLE);
                holder.selectView.setImageResource(com.renrofen.user.R.drawable.set_play_select_normal);
                holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_E5E5E5));
                holder.subtitleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_E5E5E5));
            } else {
                holder.selectView.setVisibility(View.GONE);
                holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_90_E5E5E5));
                holder.subtitleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_90_E5E5E5));
            }
        }
        if (TextUtils.equals(holder.subtitleView.getText().toString(), "")) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public DefinitionViewHolder onCreateViewHolder(@Nullable ViewGroup parent) {
        // parent is dereferenced directly, so a grid calling this must supply one.
        View view = layoutView = LayoutInflater.from(parent.getContext()).inflate(com.renrofen.user.R.layout.item_play_set, parent, false);
        return new DefinitionViewHolder(view);
    }

    @Override
    public void onItemClick(@NotNull DefinitionViewHolder viewHolder, @Nullable Object data) {
        viewHolder.focusContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        viewHolder.itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        if (data == null) {

            return;
        }

        String definition = "";
        // The data's class must match the DefinitionData type: info type expects DefnInfo and
        // track type expects DefinitionTrack; any other type leaves the definition empty, so the
        // click is dropped.
        if (definitionData.isInfoType()) {
            definition = ((KttvNetVideoInfo.DefnInfo) data).getDefn();
        } else if (definitionData.isTrackType()) {
            definition = ((DefinitionTrack) data).getDefn();
        }

        if (TextUtils.isEmpty(definition) || isCurrentDefinition(definition)) { // 当前清晰度不再切换
            return;
        }
        // Nothing happens without a listener: no report, no popup dismissal, no refresh.
        if (changeListener != null) {
            ISensorTarget iSensorTarget = SensorDataSdk.getSensorTarget(viewHolder.itemView.getContext());

            if (iSensorTarget != null) {
                // pageType is set on the sensor target before the change and click report, so the
                // events logged during this click carry it.
                iSensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "播放器"));
            }

            changeListener.changeDefinition(definition);

            reportClick("清晰度-" + getDefinitionLabel(definition), viewHolder.itemView.getContext());
            if (popupWindow != null) {
                popupWindow.gone();
            }
            // Every cell is rebound because both the old and new selected cells must change their
            // mark and colours.
            notifyItemRangeChanged(0, definitionData.getDefinitionCount());
        }
    }

    @Override
    public void onItemFocusChange(@NotNull DefinitionViewHolder viewHolder, boolean itemHasFocus, @Nullable Object data) {
        boolean handled = false;
        if (data instanceof KttvNetVideoInfo.DefnInfo) {
            String defn = ((KttvNetVideoInfo.DefnInfo) data).getDefn();
            DefinitionCopywriting item = getCopywriting(defn);
            TvLogHelper.error(TAG, "defn:" + defn + "," + item);
            if (item != null) {
                if (TextUtils.equals("txt", item.getType())) {
                    // Selection is computed fresh so focus colours follow the current definition,
                    // not the one at bind time.
                    boolean isSelect = TextUtils.equals(getCurrentDefinition(), defn);
                    bindTextColors(viewHolder, isSelect, itemHasFocus, item);
                    viewHolder.selectView.setImageResource(com.renrofen.user.R.drawable.set_play_select_normal);
                    if (itemHasFocus) {
                        FocusScaleAnimator.getInstance().enlargeView(viewHolder.focusContainer, false);
                        setBackgroundColorSafe(viewHolder.focusContainer, item.getBgFocus());
                    } else {
                        FocusScaleAnimator.getInstance().resetView(viewHolder.focusContainer, false);
                        setBackgroundColorSafe(viewHolder.focusContainer, item.getBgDef());
                    }
                    handled = true;
                } else if (TextUtils.equals("image", item.getType())) {
                    boolean isSelect = TextUtils.equals(getCurrentDefinition(), defn);
                    loadImageBackground(viewHolder, isSelect, itemHasFocus, item);
                    if (itemHasFocus) {
                        FocusScaleAnimator.getInstance().enlargeView(viewHolder.focusContainer, false);
                    } else {
                        FocusScaleAnimator.getInstance().resetView(viewHolder.focusContainer, false);
                    }
                    handled = true;
                }
            }
        }

        // Default style: a focused cell gets dark text on the light background whatever its
        // selection; an unfocused cell gets full-strength text only when it is the current
        // definition, else the dimmer 90 variant.
        if (!handled) {
            if (itemHasFocus) {
                //当焦点时
                FocusScaleAnimator.getInstance().enlargeView(viewHolder.focusContainer, false);
                viewHolder.focusContainer.setBackgroundResource(com.renrofen.user.R.drawable.shape_radius_e5e5e5);
                viewHolder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_1A1A1A));
                viewHolder.subtitleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_1A1A1A));
                viewHolder.selectView.setImageResource(com.renrofen.user.R.drawable.set_play_select_normal);
            } else {
                FocusScaleAnimator.getInstance().resetView(viewHolder.focusContainer, false);
                viewHolder.focusContainer.setBackgroundResource(com.renrofen.user.R.drawable.shape_radius_10e5e5e5);
                viewHolder.selectView.setImageResource(com.renrofen.user.R.drawable.set_play_select_normal);
                if ((data instanceof KttvNetVideoInfo.DefnInfo && definitionData != null && TextUtils.equals(getCurrentDefinition(), ((KttvNetVideoInfo.DefnInfo) data).getDefn()))
                        || (data instanceof DefinitionTrack && definitionData != null && TextUtils.equals(getCurrentDefinition(), ((DefinitionTrack) data).getDefn()))) {
                    //设置选中颜色
                    viewHolder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_E5E5E5));
                    viewHolder.subtitleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_E5E5E5));
                } else {
                    //设置未选中未焦点颜色
                    viewHolder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_90_E5E5E5));
                    viewHolder.subtitleView.setTextColor(AppHolder.getContext().getResources().getColor(com.renrofen.user.R.color.color_90_E5E5E5));
                }
            }
        }
    }

    @Override
    public boolean canRepeatClick() {
        return true;
    }

    @Override
    public int getFocusId() {
        // Id of the view inside each item that the grid treats as the focusable part; it must
        // match the focus_container the holder looks up.
        return com.renrofen.user.R.id.focus_container;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they identify slots, not definitions, and change meaning
        // when the list changes.
        return position;
    }

    public void setChangeListener(@Nullable DefinitionChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Live and video contexts exclude each other: setting live clears videoData. A null live info
     * resets threshold, product id and login config to their empty states; the live-specific login
     * config getter is used.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        this.videoData = null;
        if (liveInfo != null) {
            newTvDefinition = liveInfo.definitionNewTV;
            defPrdId = liveInfo.getDefPrdId();
            loginExclusiveConfig = liveInfo.getDefinitionConfig() != null ? liveInfo.getDefinitionConfig().getLvLoginExclusiveDefinitionConfig() : null;
        } else {
            newTvDefinition = "";
            defPrdId = "";
            loginExclusiveConfig = null;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        notifyDataSetChanged();
    }

    /**
     * Mirror of setLiveInfo for on-demand video: clears liveInfo and reads the same three values
     * from the video data, using the non-live login config getter.
     */
    public void setVideoData(VideoDataStruct videoInfo) {
        this.videoData = videoInfo;
        this.liveInfo = null;
        if (videoData != null) {
            newTvDefinition = videoData.getDefinitionNewTV();
            defPrdId = videoData.getDefPrdId();
            loginExclusiveConfig = videoData.getDefinitionConfig() != null ? videoData.getDefinitionConfig().getLoginExclusiveDefinitionConfig() : null;
        } else {
            newTvDefinition = "";
            defPrdId = "";
            loginExclusiveConfig = null;
        }
    }

    /**
     * Looks up each part of the item_play_set layout once; the title id comes from a different R
     * class than the rest. Both containers start centred horizontally, and onItemClick applies the
     * same gravity again.
     */
    static class DefinitionViewHolder extends GridViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView selectView;
        ImageView cornerView;
        RelativeLayout itemLayout;
        ImageView hintView;
        ImageView hintView2;
        RelativeLayout focusContainer;

        public DefinitionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.renrofen.R.id.title);
            subtitleView = itemView.findViewById(com.renrofen.user.R.id.title2);
            selectView = itemView.findViewById(com.renrofen.user.R.id.select);
            cornerView = itemView.findViewById(com.renrofen.user.R.id.corner);
            itemLayout = itemView.findViewById(com.renrofen.user.R.id.rl_set_item);
            hintView = itemView.findViewById(com.renrofen.user.R.id.definition_hint);
            hintView2 = itemView.findViewById(com.renrofen.user.R.id.definition_hint_2);
            focusContainer = itemView.findViewById(com.renrofen.user.R.id.focus_container);
            itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            focusContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }
}
