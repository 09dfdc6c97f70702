/*
 * Binds a mixed list of race schedule items to grid cells: a MatchBean.Match cell shows a match
 * row and an optional reservation button, and a Program cell shows a clickable poster. The adapter
 * registers itself as its own GridActionHandle, so the grid's click callbacks come back to
 * onItemClick. Reservation state is fetched from UserCenterService on each bind, and the button's
 * text then decides whether a click adds or deletes the reservation. Each content or reserve click
 * is reported to the sensor SDK with fields chosen by the mode, the category node and the tab
 * title, which the owner sets before clicks happen.
 */
package com.renrofen.plugin.details.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.Program;
import com.renrofen.components.widget.FocusableImageView;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.plugin.details.views.RaceItemView;
import com.renrofen.plugin.usercenter.view.LoginExtension;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.plugin.usercenter.view.MineHeadPlaceholder;
import com.renrofen.playback.ActionRouter;
import com.renrofen.sensor.login.LoginMsg;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.ToastUtil;
import tv.newtv.cboxtv.focus.JumpScreenUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.sport.R;

/**
 * Items are plain Objects; only Match and Program are bound, so a cell holding any other type
 * keeps whatever its views showed from an earlier bind.
 */
public class RaceScheduleAdapter extends GridAdapter<RaceScheduleAdapter.RaceViewHolder, Object>
        implements GridActionHandle<RaceScheduleAdapter.RaceViewHolder, Object> {

    /**
     * Held by reference from setRaceData; null counts as zero items.
     */
    private List<Object> dataList;

    /**
     * Context from construction, used by onItemClick for reporting and routing; the reserve and
     * poster paths use the view's own context instead.
     */
    private Context context;

    /**
     * Drives the sensor scene, play source and login location; only MODE_RACE_CENTER changes them,
     * so any other value behaves like the race list.
     */
    private int mode = MODE_RACE_LIST;   //默认是普通赛程列表

    /**
     * Optional; when null the callback is skipped but navigation still happens.
     */
    private OnRaceItemClickListener itemClickListener;

    public static final int MODE_RACE_LIST = 0;

    public static final int MODE_RACE_CENTER = 1;

    /**
     * Supplies the reservation switch and the category id and title for reports. When null, every
     * reservation button is hidden and reports send empty ids.
     */
    private MatchBean.CateNode cateNode;

    /**
     * Read only when mode is MODE_RACE_CENTER.
     */
    private String tabTitle = "";

    /**
     * Passes false to GridAdapter and registers this object as the action handle, so onItemClick
     * and the other handle callbacks are served here.
     */
    public RaceScheduleAdapter(Context context) {
        super(false);
        this.context = context;
        setGridActionHandle(this);
    }

    @Override
    public int getFocusId() {
        return R.id.focus_view;
    }

    @Override
    public void onItemFocusChange(@NotNull RaceViewHolder holder, boolean hasFocus, @Nullable Object data) {

    }

    @Nullable
    @Override
    public List<Object> getData() {
        return dataList;
    }

    @Override
    public boolean canRepeatClick() {
        return true;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public void onBindViewHolder(@NotNull RaceViewHolder viewHolder, int pos) {
        Object object = getDataByPosition(pos);
        if (object instanceof MatchBean.Match) {
            viewHolder.raceItemView.setVisibility(View.VISIBLE);
            viewHolder.raceItemView.setData((MatchBean.Match) object);
            viewHolder.posterLayout.setVisibility(View.INVISIBLE);
            // Visible only when the category's switch is the string "0" and the match's
            // interaction sign is "1". For example, switch "1" or sign "0" hides the button, and a
            // null cateNode always hides it. INVISIBLE keeps the button's space in the layout.
            viewHolder.reservationButton.setVisibility(cateNode != null && TextUtils.equals("0", cateNode.getReservationSwitch())
                    && TextUtils.equals("1", ((MatchBean.Match) object).getInteractionSign()) ? View.VISIBLE : View.INVISIBLE);
            String contentId = ((MatchBean.Match) object).getContentId();
            String contentType = ((MatchBean.Match) object).getContentType();
            // The label set from this callback is the reservation state, because onReserveClick
            // compares it to choose add or cancel. "exist" shows the reserved text. Any other
            // result, or a failure, shows the not-reserved text.
            // A result for an item no longer bound to this holder is ignored.
            viewHolder.reservationButton.setTag(object);
            // Nothing clears the text before this request, so until a callback runs the button
            // shows whatever text the holder last had.
            UserCenterService.INSTANCE.getReservationState(contentId, contentType, new UCCallback() {
                @Override
                public void onFailed(@NotNull ResultBean resultBean) {
                    if (viewHolder.reservationButton.getTag() != object) return;
                    viewHolder.reservationButton.setText(viewHolder.reservationButton.getResources().getString(R.string.reservation_not_text));
                }

                @Override
                public void onSuccess(@Nullable String s) {
                    if (viewHolder.reservationButton.getTag() != object) return;
                    if ("exist".equals(s)) {
                        viewHolder.reservationButton.setText(viewHolder.reservationButton.getResources().getString(R.string.reservation_sure_text));
                    } else {
                        viewHolder.reservationButton.setText(viewHolder.reservationButton.getResources().getString(R.string.reservation_not_text));
                    }
                }
            });

            // The listener is replaced on each bind so that it captures the match currently bound
            // to this holder.
            viewHolder.reservationButton.setOnClickListener(v -> onReserveClick(viewHolder, object, v));
        } else if (object instanceof Program) {
            // Hides the match views; INVISIBLE keeps their space, so both cell kinds take the same
            // room.
            viewHolder.raceItemView.setVisibility(View.INVISIBLE);
            viewHolder.reservationButton.setVisibility(View.INVISIBLE);
            viewHolder.posterLayout.setVisibility(View.VISIBLE);
            // With the image non-focusable, focus lands on posterLayout, and the layout's focus
            // listener below copies its state onto the image.
            viewHolder.posterImage.setFocusable(false);
            viewHolder.posterImage.setUrls(((Program) object).getImg(), ((Program) object).getImage1());
            RelativeLayout layout = viewHolder.posterLayout;
            // A recycled layout may already hold focus when rebound, and its focus listener will
            // not fire without a focus change, so the focused look is applied directly.
            if (layout != null && layout.hasFocus()) {
                viewHolder.posterImage.applyFocusState(true);
            }
            viewHolder.posterLayout.setOnClickListener(v -> onPosterClick(viewHolder, object, v));
            viewHolder.posterLayout.setOnFocusChangeListener((v, hasFocus) -> viewHolder.posterImage.applyFocusState(hasFocus));
        }
    }

    /**
     * Reports the click with the button text as shown, then either asks for login or toggles the
     * reservation according to that text.
     */
    private void onReserveClick(RaceViewHolder viewHolder, Object object, View v) {
        // Captured before any callback changes the text, so the result report later names the
        // button the user actually pressed.
        String buttonName;
        if (viewHolder.reservationButton.getText() != null) {
            buttonName = viewHolder.reservationButton.getText().toString();
        } else {
            buttonName = "";
        }
        reportReserveClick(viewHolder.reservationButton.getContext(), (MatchBean.Match) object, viewHolder.position, buttonName);
        // 预约逻辑
        if (!UCUtils.INSTANCE.isLogined()) {
            // The login popup gets a location that depends on mode, so a login can be traced to
            // race center or race page.
            String location = mode == MODE_RACE_CENTER ? "raceCenter_reserve" : "racePage_reserve";
            LoginMsg loginMsg = new LoginMsg(2, 1, location);
            LoginExtension extension = new LoginExtension(0, null, null, loginMsg.toLoginString());
            LoginUtil.showLoginPopupWithExtension(v.getContext(), v, new MineHeadPlaceholder(), extension);
            LoginUtil.INSTANCE.setPerformingClick(false);
            // Returns without reserving; nothing here retries after login, so the user has to
            // press the button again.
            return;
        }
        // The choice rests only on the displayed text: if it equals the not-reserved string, a
        // record is added, and any other text, including the reserved text or one left from an
        // earlier bind, leads to deleteMatch.
        if (viewHolder.reservationButton.getResources().getString(R.string.reservation_not_text).equals(viewHolder.reservationButton.getText())) {
            // On failure the text is set back to not-reserved; on success it becomes the reserved
            // text and a result event is sent with the text captured at click time.
            UserCenterService.INSTANCE.addMatchRecord((MatchBean.Match) object, 0, new UCCallback() {
                @Override
                public void onFailed(@NotNull ResultBean resultBean) {
                    ToastUtil.showToastText(viewHolder.reservationButton.getContext(), viewHolder.reservationButton.getResources().getString(R.string.reservation_fail_tip));
                    viewHolder.reservationButton.setText(viewHolder.reservationButton.getResources().getString(R.string.reservation_not_text));
                }

                @Override
                public void onSuccess(@Nullable String s) {
                    ToastUtil.showToastText(viewHolder.reservationButton.getContext(), viewHolder.reservationButton.getResources().getString(R.string.reservation_success_tip));
                    viewHolder.reservationButton.setText(viewHolder.reservationButton.getResources().getString(R.string.reservation_sure_text));
                    reportReserveResult(viewHolder.reservationButton.getContext(), (MatchBean.Match) object,buttonName);
                }
            });
        } else {
            // Mirrors the add path: failure restores the reserved text, and success switches to
            // not-reserved and sends the result event.
            UserCenterService.INSTANCE.deleteMatch((MatchBean.Match) object, new UCCallback() {
                @Override
                public void onFailed(@NotNull ResultBean resultBean) {
                    ToastUtil.showToastText(viewHolder.reservationButton.getContext(), viewHolder.reservationButton.getResources().getString(R.string.reservation_cancel_fail_tip));
                    viewHolder.reservationButton.setText(viewHolder.reservationButton.getResources().getString(R.string.reservation_sure_text));
                }

                @Override
                public void onSuccess(@Nullable String s) {
                    ToastUtil.showToastText(viewHolder.reservationButton.getContext(), viewHolder.reservationButton.getResources().getString(R.string.reservation_cancel_success_tip));
                    viewHolder.reservationButton.setText(viewHolder.reservationButton.getResources().getString(R.string.reservation_not_text));
                    reportReserveResult(viewHolder.reservationButton.getContext(), (MatchBean.Match) object,buttonName);
                }
            });
        }
    }

    /**
     * Reports first, then notifies the listener, then jumps. The report takes the holder's
     * position field while the listener gets getAdapterPosition(); both come from GridViewHolder.
     */
    private void onPosterClick(RaceViewHolder viewHolder, Object object, View v) {
        reportContentClick(viewHolder.posterImage.getContext(), object, viewHolder.position);
        if (itemClickListener != null) {
            itemClickListener.onItemSelected(viewHolder.getAdapterPosition(), object);
        }
        // Runs whether or not a listener is set.
        JumpScreenUtils.jump(object);
    }

    @NotNull
    @Override
    public RaceViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false lets the item layout's parameters apply while
        // leaving attachment to the grid.
        return new RaceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_race_schedule_item, viewGroup, false));
    }

    @Override
    public void onItemClick(@NotNull RaceViewHolder viewHolder, @Nullable Object object) {
        if (object != null && object instanceof MatchBean.Match) {
            if (itemClickListener != null) {
                itemClickListener.onItemSelected(viewHolder.getAdapterPosition(), object);
            }
            reportContentClick(context, object, viewHolder.position);
            ActionRouter.dispatchContent(context, ((MatchBean.Match) object).getContentId(),
                    "OPEN_DETAILS", ((MatchBean.Match) object).getContentType());
        }
    }

    public void setItemClickListener(OnRaceItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Replaces both the list and the node together, but nothing here tells the grid to redraw; the
     * caller must refresh for the change to show.
     */
    public void setRaceData(List<Object> list, MatchBean.CateNode cateNode) {
        this.dataList = list;
        this.cateNode = cateNode;
    }

    /**
     * Expects MODE_RACE_LIST or MODE_RACE_CENTER. The value is read at click time by the reports
     * and the login path, so changing it needs no rebind.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Read when a report is built, not at bind time.
     */
    public void setTabTitle(String title) {
        tabTitle = title;
    }

    /**
     * Finds the four views once per cell; every cell holds both the match views and the poster
     * views, and binding switches their visibility.
     */
    static class RaceViewHolder extends GridViewHolder {

        TextView reservationButton;

        RaceItemView raceItemView;

        ScaleRelativeLayout posterLayout;

        FocusableImageView posterImage;

        public RaceViewHolder(View itemView) {
            super(itemView);
            raceItemView = itemView.findViewById(R.id.race_item_view);
            reservationButton = itemView.findViewById(R.id.reservation);
            posterLayout = itemView.findViewById(R.id.program_poster);
            posterImage = itemView.findViewById(R.id.program_poster_image);
        }
    }

    /**
     * Called with the adapter position and the clicked item, before navigation starts.
     */
    public interface OnRaceItemClickListener {
        void onItemSelected(int position, Object object);
    }

    /**
     * Skips a null match. Any exception from the SDK or JSON building is printed and swallowed, so
     * a failed report does not stop the reservation logic that follows.
     */
    private void reportReserveClick(Context context, MatchBean.Match match, int position,String buttonName) {
        if (match == null) return;

        try {
            String substanceId = match.getContentId();
            String substanceName = match.getTitle();
            String contentType = match.getContentType();
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
            if (sensorTarget != null) {
                sensorTarget.putValue("substanceid", substanceId);
                sensorTarget.putValue("substancename", substanceName);
                sensorTarget.putValue("contentType", contentType);
                sensorTarget.putValue("ClickType", "按钮");
                sensorTarget.putValue("buttonName", buttonName);
                sensorTarget.putValue("actiontype", "");
                sensorTarget.putValue("resultIdStorey", "");
                // A null cateNode sends empty strings for both category fields.
                sensorTarget.putValue("secondlisttitleid", cateNode != null ? cateNode.getId() : "");
                sensorTarget.putValue("secondlisttitlenm", cateNode != null ? cateNode.getTitle() : "");
                String scene = "raceListPage_buttonArea_reserve";
                String playSource = "赛程表";
                // In race center mode the scene and play source are switched and tabTitle is
                // added; in list mode tabTitle is never put on the target here.
                if (mode == MODE_RACE_CENTER) {
                    scene = "raceCenterPage_buttonArea_reserve";
                    playSource = "赛事中心";
                    sensorTarget.putValue("tabTitle", tabTitle);
                }
                sensorTarget.putValue("scene", scene);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("playSource", playSource);
                jsonObject.put("log_id", "");
                // The holder position is zero-based and is reported one-based: position 0 is sent
                // as "1".
                jsonObject.put("recommendPosition", String.valueOf(position + 1));
                sensorTarget.setNextSensorParam(jsonObject);
                sensorTarget.putValue("recommendPosition", String.valueOf(position + 1));
                sensorTarget.trackEvent("racePageClick", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every field starts empty, so an item that is neither Match nor Program still sends an event,
     * with empty ids and the plain list play source.
     */
    private void reportContentClick(Context context, Object object, int position) {
        try {
            String substanceId = "";
            String substanceName = "";
            String contentType = "";
            String actionType = "";
            String resultIdStorey = "";
            String scene = "";
            // This local shadows the field and stays empty unless mode is race center, so list
            // mode always reports an empty tabTitle.
            String tabTitle = "";
            String playSource = "赛程表-普通列表";
            if (object instanceof MatchBean.Match) {
                substanceId = ((MatchBean.Match) object).getContentId();
                substanceName = ((MatchBean.Match) object).getTitle();
                contentType = ((MatchBean.Match) object).getContentType();
                if (mode == MODE_RACE_CENTER) {
                    scene = "raceCenterPage_content_content";
                    tabTitle = this.tabTitle;
                    playSource = "赛事中心";
                } else {
                    scene = "raceListPage_content_content";
                }
            } else if (object instanceof Program) {
                substanceId = ((Program) object).getSubstanceid();
                substanceName = ((Program) object).getSubstancename();
                contentType = ((Program) object).getContentType();
                actionType = ((Program) object).getL_actionType();
                resultIdStorey = ((Program) object).getResultIdStorey();
                // Program items default to the bottom recommendation scene and play source; race
                // center mode then overrides scene, play source and tabTitle.
                playSource = "赛程表-底部推荐位";
                scene = "raceListPage_bottomCon_content";
                if (mode == MODE_RACE_CENTER) {
                    scene = "raceCenterPage_bottomCon_content";
                    tabTitle = this.tabTitle;
                    playSource = "赛事中心-底部推荐位";
                }
            }
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
            if (sensorTarget != null) {
                sensorTarget.putValue("substanceid", substanceId);
                sensorTarget.putValue("substancename", substanceName);
                sensorTarget.putValue("contentType", contentType);
                sensorTarget.putValue("ClickType", "内容");
                sensorTarget.putValue("buttonName", "");
                sensorTarget.putValue("actiontype", actionType);
                sensorTarget.putValue("tabTitle", tabTitle);
                sensorTarget.putValue("scene", scene);
                sensorTarget.putValue("resultIdStorey", resultIdStorey);
                sensorTarget.putValue("secondlisttitleid", cateNode != null ? cateNode.getId() : "");
                sensorTarget.putValue("secondlisttitlenm", cateNode != null ? cateNode.getTitle() : "");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("playSource", playSource);
                jsonObject.put("log_id", "");
                jsonObject.put("recommendPosition", String.valueOf(position + 1));
                jsonObject.put("resultIdStorey", resultIdStorey);
                jsonObject.put("resultIdStorey2", resultIdStorey);
                sensorTarget.setNextSensorParam(jsonObject);
                sensorTarget.putValue("recommendPosition", String.valueOf(position + 1));
                sensorTarget.trackEvent("racePageClick", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the success callbacks of add and delete. Because buttonName was taken at
     * click time, the not-reserved text here means a record was added and the reserved text means
     * one was deleted.
     */
    private void reportReserveResult(Context context, MatchBean.Match match,String buttonName) {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget != null && match != null) {
            sensorTarget.putValue("buttonName", buttonName);
            sensorTarget.putValue("substanceid", match.getContentId());
            sensorTarget.putValue("substancename", match.getTitle());
            sensorTarget.putValue("firstLevelProgramType", "");
            sensorTarget.putValue("secondLevelProgramType", "");
            sensorTarget.putValue("contentType", match.getContentType());
            sensorTarget.trackEvent("updateRemindSuc");
        }
    }
}
