/*
 * Binds a list of matches into grid item views, sends a click report through one of two tracking
 * paths, then opens the clicked match's content details through ActionRouter. The list lives in
 * `matches`; setData replaces it, and getData, getItemCount and getLivingIndex all read it. The
 * adapter registers itself as its own action handler, so item clicks arrive at onItemClick on this
 * same object. getLivingIndex scans that list for the first match whose start and end times
 * contain the current time.
 */
package com.renrofen.plugin.details.views.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.TimeUtils2;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ContentClickTracker;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.views.RaceItemView;
import com.renrofen.playback.ActionRouter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.SubNavActivity;
import tv.newtv.plugin.mainpage.R;

public class RaceItemAdapter extends GridAdapter<RaceItemAdapter.RaceViewHolder, MatchBean.Match> implements GridActionHandle<RaceItemAdapter.RaceViewHolder, MatchBean.Match> {
    /**
     * Holds the list reference passed to setData; it is null until then, which getItemCount
     * reports as zero items.
     */
    private List<MatchBean.Match> matches;
    private Context context;

    public RaceItemAdapter(Context context) {
        super(false);
        this.context = context;
        // Registering this object routes item click and focus callbacks from the grid to
        // onItemClick and onItemFocusChange below.
        setGridActionHandle(this);
    }

    /**
     * 打点
     */
    private void reportSensorClick(Context context, MatchBean.Match model, int position) {
        // The report is sent even when no tracker exists; jsonObject then stays empty and only the
        // factory below carries click data.
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        JSONObject jsonObject = new JSONObject();
        if (null != sensorTarget) {
            try {
                JSONObject next = new JSONObject();
                next.put("tabTitle", "");
                next.put("log_id", "");
                // Positions are reported 1-based, so the first item (position 0) becomes "1".
                next.put("recommendPosition", String.valueOf(position + 1));  //当前点击的位置值
                sensorTarget.setNextSensorParam(next);
                // Topic and panel fields are copied from the page's tracker into jsonObject, with
                // "" when the tracker holds no value.
                jsonObject.put("topicID", sensorTarget.findValue("topicID", ""));
                jsonObject.put("topicName", sensorTarget.findValue("topicName", ""));
                jsonObject.put("topicPosition", sensorTarget.findValue("topicPosition", ""));
                jsonObject.put("firstLevelPanelID", sensorTarget.findValue("firstLevelPanelID", ""));
                jsonObject.put("firstLevelPanelName", sensorTarget.findValue("firstLevelPanelName", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The lambda is passed as a factory that builds a ContentClickTracker describing the
        // clicked match and its 1-based position.
        SensorTrackerHelper.trackWithFactory(context, jsonObject, () -> {
            AbstractSensorPageClick sensorPageClick = new ContentClickTracker();
            sensorPageClick.setTabTitle("");
            sensorPageClick.setSubstanceId(model.getContentId());
            sensorPageClick.setSubstanceName(model.getSubTitle());
            sensorPageClick.setContentType(model.getContentType());
            sensorPageClick.setClickType("内容");
            sensorPageClick.setActionType(model.getL_actionType());
            sensorPageClick.setFirstLevelProgramType("");
            sensorPageClick.setSecondLevelProgramType("");
            sensorPageClick.setRecommendTitle("");
            sensorPageClick.setRecommendPosition(String.valueOf(position + 1));
            return  sensorPageClick;
        });

    }

    /**
     * Tracks through the page's tracker directly; nothing is reported when the tracker is null,
     * and a JSONException ends the report silently.
     */
    private void reportRaceClick(Context context, MatchBean.Match model, int position) {

        try {
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);

            if (sensorTarget != null) {
                sensorTarget.putValue("substanceid", model != null ? model.getContentId() : "");
                sensorTarget.putValue("substancename", model != null ? model.getTitle() : "");
                sensorTarget.putValue("contentType", model != null ? model.getContentType() : "");
                sensorTarget.putValue("ClickType", "内容");
                sensorTarget.putValue("actiontype", "");

                JSONObject extra = new JSONObject();
                extra.put("playSource", "赛程表");
                extra.put("tabTitle", sensorTarget.getValue("tabTitle", ""));
                extra.put("log_id", "");
                extra.put("recommendPosition", String.valueOf(position + 1));
                sensorTarget.setNextSensorParam(extra);
                // The 1-based position goes both into the next-page parameters and onto the
                // tracker itself before the event is sent.
                sensorTarget.putValue("recommendPosition", String.valueOf(position + 1));
                sensorTarget.trackEvent("racePageClick", extra);
            }
        } catch (JSONException e) {

        }
    }




    /**
     * 正在进行中的比赛
     */
    public int getLivingIndex() {
        // A null or empty list returns 0, the same value as "first item is live" and "nothing is
        // live", so callers cannot tell these cases apart.
        List<MatchBean.Match> list = getData();
        if (null == list || list.size() <= 0) {
            return 0;
        }
        long current = TimeUtils2.getCurrentTime();
        for (int i = 0; i < list.size(); i++) {
            try {
                MatchBean.Match t = list.get(i);
                // Empty times parse as 0, so a match with an empty end time never counts as live
                // once current time is positive; an unparseable time is logged and that match
                // skipped.
                long start = TextUtils.isEmpty(t.getPlayStartTime()) ? 0 : Long.valueOf(t.getPlayStartTime());
                long end = TextUtils.isEmpty(t.getPlayEndTime()) ? 0 : Long.valueOf(t.getPlayEndTime());
                // The window is start-inclusive and end-exclusive: with start 1000, end 2000,
                // current 1500 matches, but current 2000 does not.
                if (start <= current && current < end) {
                    return i;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int getFocusId() {
        return R.id.focus_view;
    }

    @Override
    public int getItemCount() {
        return matches == null ? 0 : matches.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NotNull RaceViewHolder holder, final int position) {
        MatchBean.Match model = getDataByPosition(position);
        holder.raceItemView.setData(model);
    }

    @NotNull
    @Override
    public RaceViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_race_item, parent, false);
        return new RaceViewHolder(view);
    }

    @Nullable
    @Override
    public List<MatchBean.Match> getData() {
        return matches;
    }

    @Override
    public boolean canRepeatClick() {
        return true;
    }

    @Override
    public void onItemClick(@NotNull RaceViewHolder holder, @Nullable MatchBean.Match t) {
        if (null != t) {
            // Pages hosted in MainActivity or SubNavActivity use the factory-based report; every
            // other context uses the race-page event.
            if(context instanceof MainActivity || context instanceof SubNavActivity){
                reportSensorClick(context, t, holder.position);           // 神策打点
            }else {
                reportRaceClick(context ,t ,holder.position);
            }
            // Navigation runs after either report, and only for a non-null match.
            ActionRouter.dispatchContent(context, t.getContentId(), "OPEN_DETAILS", t.getContentType());
        }
    }

    @Override
    public void onItemFocusChange(@NotNull RaceViewHolder holder, boolean hasFocus, @Nullable MatchBean.Match t) {

    }

    /**
     * Stores the reference without calling any notify method itself, so refreshing the grid after
     * a change is left to the caller.
     */
    public void setData(List<MatchBean.Match> matches) {
        this.matches = matches;
    }

    static class RaceViewHolder extends GridViewHolder {
        RaceItemView raceItemView;

        public RaceViewHolder(View itemView) {
            super(itemView);
            // The item view comes from the item_race_item layout inflated in onCreateViewHolder.
            this.raceItemView = itemView.findViewById(R.id.race_item_view);
        }

    }

}
