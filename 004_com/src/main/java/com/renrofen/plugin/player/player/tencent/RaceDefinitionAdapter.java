/*
 * Fills a grid popup with the definitions held by a DefinitionData and turns a click into a
 * definition change. Each row shows the definition's name, a tick for the definition currently
 * playing, and a corner badge. The badge is chosen from the VIP flag, the login state and the
 * inputs copied by setVideoData, which should run before rows are bound. The adapter observes
 * DefinitionData and rebinds every row on each notification. A click on a row that isn't current
 * goes to the DefinitionChangeListener; then a sensor event is reported, the popup closes and all
 * rows rebind so the tick moves.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.DefinitionConfig;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.log.TvLogHelper;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.plugin.details.pop.AutoDismissPopupWindow;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.DefinitionTrack;
import com.renrofen.plugin.player.player.race.MultiVodPresenter;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.user.R;
import com.renrofen.utils.VideoDefinitionUtils;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jetbrains.annotations.NotNull;

public class RaceDefinitionAdapter extends GridAdapter<RaceDefinitionAdapter.DefinitionViewHolder, Object> implements GridActionHandle<RaceDefinitionAdapter.DefinitionViewHolder, Object>, Observer {

    private static final String TAG = "RaceAlternateDefinitionAdapter";
    private DefinitionData definitionData;
    private DefinitionChangeListener changeListener;
    /**
     * Kept as given; the badge logic reads the values setVideoData copies out of it.
     */
    private VideoDataStruct videoData;
    private LiveInfo liveInfo;
    /**
     * Used only for reporting, and only when it is a MultiVodPresenter.
     */
    private Object playerContent;
    private AutoDismissPopupWindow popupWindow;
    /**
     * Definition threshold for the VIP badge, taken from getDefinitionNewTV; when empty there is
     * no threshold.
     */
    private String newTvDefinition;
    private String defPrdId;
    /**
     * Login-only badge rule; null hides that badge for logged-out users.
     */
    private DefinitionConfig.LoginExclusiveDefinitionConfig loginExclusiveConfig;

    /**
     * Registers as the grid's action handler so clicks and focus changes come back to this
     * adapter. It also observes the data when present.
     */
    public RaceDefinitionAdapter(Object playerContent, DefinitionData data, AutoDismissPopupWindow popupWindow) {
        super(true);
        this.playerContent = playerContent;
        this.definitionData = data;
        this.popupWindow = popupWindow;
        setGridActionHandle(this);
        if (data != null) {
            data.addObserver(this);
        }
    }

    /**
     * 是否为当前选中的 definition
     * @param definition 指定 definition
     * @return boolean
     */
    private boolean isCurrentDefinition(String definition) {
        if(definitionData == null){
            return false;
        }
        // With automatic selection on, auto is never reported as current, so a click on it still
        // reaches the listener.
        if (definitionData.isAutoSelected() && "auto".equals(definition)) {
            return false;
        }
        return TextUtils.equals(getCurrentDefinition(), definition);
    }

    /**
     * 获取当前播放 definition
     * @return definition
     */
    private String getCurrentDefinition() {
        if (definitionData == null) {
            return "auto";
        }
        String definition = definitionData.getCurrentDefinition();
        // For info-type data with a concrete choice, the definition the video info reports as
        // playing wins over the stored one. For example, stored fhd with video info reporting shd
        // returns shd.
        if (!"auto".equals(definition) && definitionData.isInfoType() && definitionData.getVideoInfo() != null && definitionData.getVideoInfo().getCurDefinition() != null) {
            definition = definitionData.getVideoInfo().getCurDefinition().getDefn();
        }
        return definition;
    }

    /**
     * 获取 definition 对应的上报名称
     * @param definition definition
     * @return 上报名称
     */
    private String getDefinitionLabel(String definition) {
        // Called only with the non-empty code from onItemClick; unknown codes take the default
        // branch instead of throwing.
        switch (definition) {
            case "uhd":
                return "";
            case "fhd":
                return "";
            case "shd":
                return "";
            case "hd":
                return "";
            case "msd":
                return "";
            case "sd":
                return "";
            case "8kuhd":
                return "";
            case "hdr10":
                return "";
            default:
                return "";
        }
    }

    /**
     * Takes only the first matching corner item. The image is cleared before loading so a recycled
     * row doesn't show its old badge. Without an item or a URL, visibility is left as it was.
     */
    private void setCornerImage(ImageView cornerIcon, Object source) {
        List<CornerItem> cornerItemList = SuperScriptManager.getInstance().findSuitCornerItem(source, 0);
        if (cornerItemList != null && cornerItemList.size() > 0) {
            CornerItem cornerItem = cornerItemList.get(0);
            String imgUrl = cornerItem.cornerVImg;
            if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                cornerIcon.setImageResource(0);
                cornerIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder(cornerIcon, cornerIcon.getContext(), imgUrl)
                        .setScaleType(ImageView.ScaleType.FIT_END));
            }
        }
    }

    private void bindTitle(DefinitionViewHolder holder, int position) {
        String title = definitionData.getNameAt(position);
        String definition = definitionData.getDefinitionAt(position);
        if (!TextUtils.isEmpty(title)) {
            // With two or more space-separated parts the second is shown, so a title a b c shows
            // b. A single part is shown whole, and an empty title leaves the row's previous text.
            title = title.replaceAll(""," ");
            String[] titles = title.split(" ");
            if (titles.length > 1) {
                holder.titleText.setText(titles[1]);
            } else if(titles.length == 1){
                holder.titleText.setText(titles[0]);
            }
        }
    }

    private void reportSensorEvent(String idName, Context context){
        // Play index and content stay at 0 and a non-null placeholder unless playerContent is a
        // MultiVodPresenter.
        int playIndex = 0;
        Object content = null;
        if (playerContent instanceof MultiVodPresenter) {
            playIndex = ((MultiVodPresenter) playerContent).getPlayIndex();
            content = ((MultiVodPresenter) playerContent).getContent();
        }
        if (content == null) {
            content = "";
        }
        SensorIntelligentItemLog.trackPlayerClick(context, content, idName, "" , null, null ,playIndex);
    }

    private void bindVipState(DefinitionViewHolder holder, String title, String definition) {
        Object info = definitionData.getInfoByName(title);
        // auto entries and entries that are not DefnInfo never get a badge.
        if (!"auto".equals(definition)) {
            if (info instanceof KttvNetVideoInfo.DefnInfo) {
                // A non-VIP entry below the newTvDefinition threshold, or with no threshold, gets
                // at most the login badge; any other entry gets the VIP badge. Example: with
                // threshold code 3, an entry of code 2 takes the first path, and an entry of code
                // 3 takes the VIP path even if not flagged VIP.
                // DefinitionPopupPresenter.switchDefinition likewise sends choices at or above
                // that definition to the login page when the video isn't paid.
                if (((KttvNetVideoInfo.DefnInfo) info).isVip() != 1
                        && (TextUtils.isEmpty(newTvDefinition)
                        || VideoDefinitionUtils.getDefinitionCode(definition) < VideoDefinitionUtils.getDefinitionCode(newTvDefinition))) {
                    // Logged-in users see no badge on these entries.
                    if (UCUtils.INSTANCE.isLogined()) {
                        holder.cornerIcon.setVisibility(View.GONE);
                    }else{
                        if(loginExclusiveConfig == null){
                            holder.cornerIcon.setVisibility(View.GONE);
                        }else{
                            String exclusiveDefinition = loginExclusiveConfig.getDefinition();
                            // The login badge shows only at or above the configured login-only
                            // definition.
                            if(VideoDefinitionUtils.getDefinitionCode(definition) >= VideoDefinitionUtils.getDefinitionCode(exclusiveDefinition)){
                                holder.cornerIcon.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(new IImageLoader.Builder(holder.cornerIcon, holder.cornerIcon.getContext(), loginExclusiveConfig.getCornerImg())
                                        .setScaleType(ImageView.ScaleType.FIT_END));
                            }else{
                                holder.cornerIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // A product id asks SuperScriptManager for a configured badge; without one,
                    // the built-in vip drawable is shown.
                    if (!TextUtils.isEmpty(defPrdId)) {
                        DetailCorner detailCorner = new DetailCorner(defPrdId);
                        setCornerImage(holder.cornerIcon, detailCorner);
                    } else {
                        holder.cornerIcon.setImageResource(R.drawable.vip);
                        holder.cornerIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.cornerIcon.setVisibility(View.GONE);
            }
        } else {
            holder.cornerIcon.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public List<Object> getData() {
        // Null when there is no DefinitionData.
        return definitionData != null ? definitionData.getDefinitionList() : null;
    }

    @Override
    public int getItemCount() {
        if (definitionData != null) {
            return definitionData.getDefinitionCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull DefinitionViewHolder holder, int position) {

        // An empty definition list leaves the row untouched.
        if(definitionData.getDefinitionCount() == 0){
            return;
        }
        String title = definitionData.getNameAt(position);
        String definition = definitionData.getDefinitionAt(position);
        String selectedDefinition = getCurrentDefinition();
        bindTitle(holder, position);
        bindVipState(holder, title, definition);

        TvLogHelper.info(TAG, "onBindViewHolder:videoInfo: " + "selected = " + selectedDefinition +
                " definition = " + definition + ", name = " + title);
        // The tick compares with getCurrentDefinition directly, so the auto rule in
        // isCurrentDefinition doesn't apply here.
        if (TextUtils.equals(selectedDefinition, definition)) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public DefinitionViewHolder onCreateViewHolder(@Nullable ViewGroup parent) {
        // Inflated without attaching; the grid adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_race_alternate_definition_item, parent, false);
        return new DefinitionViewHolder(itemView);
    }

    @Override
    public void onItemClick(@NotNull DefinitionViewHolder holder, @Nullable Object item) {
        if (item != null) {
            String definition = "";
            // The item's class follows the data type: DefnInfo for info-type data and
            // DefinitionTrack for track-type data. Any other type leaves the code empty, and the
            // click is dropped.
            if (definitionData.isInfoType()) {
                definition = ((KttvNetVideoInfo.DefnInfo) item).getDefn();
            } else if (definitionData.isTrackType()) {
                definition = ((DefinitionTrack) item).getDefn();
            }
            if (TextUtils.isEmpty(definition)) {
                return;
            }
            // canRepeatClick lets repeated clicks through, and this check drops the ones on the
            // current definition.
            if (isCurrentDefinition(definition)) {
                return;
            }

            // Without a listener the click does nothing, not even closing the popup. pageType is
            // set on the sensor target before the change and the report.
            if (changeListener != null) {
                ISensorTarget target = SensorDataSdk.getSensorTarget(holder.itemView.getContext());
                if(target != null){
                    target.setPubValue(new SensorDataSdk.PubData("pageType",""));
                }
                changeListener.changeDefinition(definition);
                reportSensorEvent(getDefinitionLabel(definition) + "", holder.itemView.getContext());
                if(popupWindow != null){
                    popupWindow.gone();
                }
                // Rebinds every row so the tick and badges follow the new choice.
                notifyItemRangeChanged(0, definitionData.getDefinitionCount());
            }
        }
    }

    @Override
    public void onItemFocusChange(@NotNull DefinitionViewHolder holder, boolean hasFocus, @Nullable Object item) {
        if (hasFocus) {
            holder.titleText.setSelected(true);
        } else {
            holder.titleText.setSelected(false);
        }
    }

    @Override
    public boolean canRepeatClick() {
        return true;
    }

    @Override
    public int getFocusId() {
        return R.id.focus_container;
    }

    public void setChangeListener(@Nullable DefinitionChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setVideoData(VideoDataStruct videoData) {
        // Copies the badge inputs out of videoData and always clears liveInfo. A null video resets
        // them, so bindVipState sees no threshold and no login rule. Rows change only on their
        // next bind.
        this.videoData = videoData;
        this.liveInfo = null;
        if (videoData != null) {
            newTvDefinition = videoData.getDefinitionNewTV();
            defPrdId = videoData.getDefPrdId();
            if(videoData.getDefinitionConfig() != null){
                loginExclusiveConfig = videoData.getDefinitionConfig().getLoginExclusiveDefinitionConfig();
            }else{
                loginExclusiveConfig = null;
            }
        } else {
            newTvDefinition = "";
            defPrdId = "";
            loginExclusiveConfig = null;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any DefinitionData change rebinds every row, since the notification carries no position.
        notifyDataSetChanged();
    }

    static class DefinitionViewHolder extends GridViewHolder {
        TextView titleText;
        ImageView selectIcon;
        ImageView cornerIcon;

        public DefinitionViewHolder(View itemView) {
            // The title id comes from a different R class than the select and corner ids.
            super(itemView);
            titleText = itemView.findViewById(com.renrofen.R.id.title);
            selectIcon = itemView.findViewById(R.id.select);
            cornerIcon = itemView.findViewById(R.id.corner);
        }
    }
}
