/*
 * Turns player finish events into watch-history records. onFinish drops zero-position finishes and
 * plays that fail the five-second check in isExpireDelay. For CP content it may first copy the
 * title and vertical image from a CMS lookup, and then it calls addHistory. addHistory routes by
 * build flavor and play state to a launcher-specific broadcast or to the user-center write, and it
 * may also send a generic launcher broadcast. The singleton keeps lastCheckTime, lastPosition and
 * playState across calls, so each verdict depends on the calls made before it.
 */
package com.renrofen.plugin.player.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.AppHolder;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.history_broadcast.LauncherHistoryManager;
import com.renrofen.cms.utils.KJBroadcastSender;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.libs.Libs;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.log.TvLogHelper;
import com.renrofen.playback.ActionRouter;
import com.renrofen.plugin.player.player.sensor2.PlaybackSensorInvoker;
import com.renrofen.plugin.usercenter.util.UserCenterRequest;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.tvlog.Log;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.VersionUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class HistoryPlayerObserver {

    private static final String TAG = "PlayerObserverPlayer";
    /**
     * Broadcast action used by sendKonkaHistoryIntent.
     */
    public static final String ADD_RECORD_ACTION = "com.tv.playrecord.add.to.konka.videorecords";
    private static HistoryPlayerObserver instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized HistoryPlayerObserver getInstance() {
        if (instance == null) {
            instance = new HistoryPlayerObserver();
        }
        return instance;
    }

    private HistoryPlayerObserver() {

    }

    /**
     * Time of the previous isExpireDelay call. Starting at 0 makes the first check count as
     * expired, because the current time minus 0 is far above 5000.
     */
    private Long lastCheckTime = 0L;
    /**
     * Last position seen while playState was 4 or 5, used to detect a jump in position.
     */
    private int lastPosition = 0;
    /**
     * Play state stored by onFinish, or -1 before the first call. isExpireDelay reads it.
     */
    private int playState = -1;

    /**
     * Returns true when a record should be written: more than 5 s since the previous call, a last
     * play type of "playContinue", a position change above 5000 while in state 4 or 5, or state 4
     * on the xiandai flavor. Example: calls at 10000 ms and 13000 ms, positions 1000 then 3000,
     * state 4, flavor not xiandai: the gap is 3000 and the difference is 2000, so it returns
     * false.
     */
    private boolean isExpireDelay(int position) {
        boolean isPlayContinue = TextUtils.equals(PlaybackSensorInvoker.getLastPlayType(), "playContinue");
        boolean isExpire = ((System.currentTimeMillis() - lastCheckTime) > 5 * 1000) || isPlayContinue;

        // Clearing the play type after an expired check means a "playContinue" marker forces at
        // most one record.
        if (isExpire || isPlayContinue) {
            PlaybackSensorInvoker.setLastPlayType("");
        }

        // Updated on every call, even when the result is false, so the five-second gap is measured
        // between consecutive checks, not from the last written record.
        lastCheckTime = System.currentTimeMillis();

        TvLogHelper.error(TAG, "isExpireDelay = " + isExpire + ",playState:" + playState);
        // lastPosition only moves in states 4 and 5, so in other states the next comparison uses
        // an older position.
        if (playState == 4
                || playState == 5) {
            boolean isChanged = Math.abs(position - lastPosition) > 5000;
            if (isChanged) {
                isExpire = true;
            }
            lastPosition = position;
        }

        if ("xiandai".equals(Libs.get().getFlavor())) {
            if (playState == 4) {
                isExpire = true;
            }
        }
        TvLogHelper.error(TAG, "isExpireDelay for position = " + isExpire + ",position:" + position + ",currentPosition:" + lastPosition);

        return isExpire;
    }

    /**
     * Writes one history entry for the item at index, choosing the target from the flavor and
     * playState.
     */
    private void addHistory(final Content content, final int index, int position, int duration, int playState) {

        try {

            // Content of types CT and TX-CT is never recorded.
            if (content != null) {
                if (TextUtils.equals(content.getContentType(), "CT")
                        || TextUtils.equals(content.getContentType(), "TX-CT")) {
                    return;
                }
            }

            // Only state 5 counts as a stop. On a stop no launcher broadcasts are sent, and the
            // user-center call receives false as its last argument.
            final boolean sendLauncherBroadCast = isNotStopState(playState);
            String vid = "";
            if (content != null && content.getTencentSubList() != null
                    && index >= 0 && content.getTencentSubList().size() > index
                    && content.getTencentSubList().get(index) != null
                    && "YSZQ".equals(content.getTencentSubList().get(index).newContentType)) {
                vid = content.getTencentSubList().get(index).vid;
            }

            // State 4 skips both flavor branches and always reaches the user-center write.
            if (playState != 4) {
                // A konka build in a non-stop state sends only the konka broadcast and returns
                // before the user-center write. A xiandai build goes to LauncherHistoryManager
                // even on a stop and also returns.
                if (sendLauncherBroadCast && TextUtils.equals(Libs.get().getFlavor(), "konka")) {
                    //如果为康佳，发送康佳广播
                    TvLogHelper.error(TAG, "发送康佳历史记录: " + playState);
                    KJBroadcastSender.sendNewTvHistoryBroadcast(content, index, position, duration, playState);
                    return;
                } else if (TextUtils.equals(Libs.get().getFlavor(), "xiandai")) {
                    TvLogHelper.error(TAG, "发送现代历史记录: " + playState);
                    LauncherHistoryManager.INSTANCE.addHistory(content, index, position, duration, playState);
                    return;
                }
            }


            TvLogHelper.error(TAG, "receive addHistory... index :" + index + " position :" + position);
                // On success it refreshes the record list with "3". In a non-stop state it also
                // sends the konka broadcast and the LauncherHistoryManager entry, so both run
                // after the server write has succeeded.
                UserCenterService.INSTANCE.addPlayRecord(content, index, position, PointWatchDurationUtils.getPlayTime("节目集"), new UCCallback() {
                    @Override
                    public void onFailed(@NotNull ResultBean resultBean) {
                        TvLogHelper.debug(TAG, "添加历史记录失败，原因：" + resultBean.toString());
                    }

                    @Override
                    public void onSuccess(@Nullable String j) {

                        TvLogHelper.debug(TAG, "写入历史记录成功");
                        UserCenterUtils.getRecordList("3");
                        if (sendLauncherBroadCast) {
                            KJBroadcastSender.sendNewTvHistoryBroadcast(content, index, position, duration, playState);

                            LauncherHistoryManager.INSTANCE.addHistory(content, index, position, duration, playState);
                        }
                    }
                }, sendLauncherBroadCast);

            // Sent right after the user-center request is issued, without waiting for its
            // callback.
            if (sendLauncherBroadCast) {
                sendLauncherHistoryBroadcast(content, index, position, duration, playState);
            }
        } catch (Exception e) {
            TvLogHelper.error(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    public void launchPlayer(Context context, String contentType, String contentID, String title, String sectionId) {
        ActionRouter.dispatchPage(context, contentType, contentID, title, sectionId);
    }


    /**
     * Saves a watch record for the content at index 0.
     */
    public void saveRecord(Content content, UCCallback callback) {
        UserCenterService.INSTANCE.addWatchRecord(content, 0, callback);
    }

    /**
     * Records history for an item known only by its uuid. isExpireDelay runs first and updates the
     * timestamp on every call; when it is false, only a stop state (5) lets the call proceed.
     */
    public void addLbHistory(String uuid, int playType) {

        if (isExpireDelay(0) || !isNotStopState(playType)) {

            if (TextUtils.isEmpty(uuid)) {
                TvLogHelper.error("LauncherApplication", "addLBHistory alternateID is Empty");
                return;
            }

            try {
                // Fetches the content from CMS and records it with index, position and duration
                // all 0.
                CmsRequests.getContent(uuid, true, new CmsResultCallback() {
                    @Override
                    public void onCmsResult(String reqId, long time) {
                        ModelResult<Content> modelResult = (ModelResult<Content>) JsonUtil.fromJsonType(reqId, new TypeToken<ModelResult<Content>>() {
                        }.getType());
                        if (modelResult != null && modelResult.isOk()) {
                            if (modelResult.getData() != null) {
                                Content c = modelResult.getData();
                                addHistory(c, 0, 0, 0, playType);
                            }
                        } else {
                            if (modelResult != null) {
                                TvLogHelper.error("Player", "addLbHistory Failed: code=" + modelResult.getErrorCode() + " desc = " + modelResult.getErrorMessage());
                            }
                        }
                    }

                    // CMS errors are ignored here, so no history is written.
                    @Override
                    public void onCmsError(long reqId, String errorCode, String errorBody) {

                    }
                });
            } catch (Exception e) {
                TvLogHelper.error(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void reset() {
    }

    /**
     * Delegates to deleteCollectionItem with the given content and callback.
     */
    public void updateRecord(Content content, UCCallback callback) {
        UserCenterService.INSTANCE.deleteCollectionItem(content, callback);
    }

    public void openDetails(Context context, String contentType, String contentID, String title) {
        // The title argument is not passed on; only type and id reach the router.
        ActionRouter.dispatchAction(context,  contentType, contentID, "OPEN_DETAILS");
    }

    public Activity getCurrentActivity2() {
        return ActivityStacks.get().getCurrentActivity();
    }

    public boolean isVip2() {
        return UserStatus.getInstance().isVip();
    }

    /**
     * Entry point when playback ends. Finishes that pass the filters become history records,
     * possibly after a CMS lookup for metadata.
     */
    public void onFinish(final Content content, final int index, final int position, int duration, int playType) {

        TvLogHelper.error(TAG, "Player onFinish playState=" + playType + "::position=" + position);
        // A state-4 finish at position 0 or below writes no history. Watch duration is added only
        // when the stored state was not already 4. Example: two such calls in a row add the
        // duration once.
        if (position <= 0 && playType == 4) {
            String stack = Log.getStackTraceString(new Throwable("xxxxx" + position));
            TvLogHelper.debug(TAG, stack);

            if (this.playState != 4) {
                UserCenterRequest.addWatchDuration(PointWatchDurationUtils.getPlayTime("position <= 0"));
            }
            this.playState = playType;
            TvLogHelper.error(TAG, "被拦截onFinish: " + position);
            return;
        }

        this.playState = playType;

        // 当播放时长小于5S时，不记录。
        if (!isExpireDelay(position) && isNotStopState(playType)) {
            TvLogHelper.error(TAG, "onFinish: ");
            UserCenterRequest.addWatchDuration(PointWatchDurationUtils.getPlayTime("起播未达到5s"));
            return;
        }

        // For CP content the first id in csContentIDs, split on "|", is looked up. For example
        // "a|b" looks up "a". Its title and vertical image are copied onto the content before
        // recording.
        if ("CP".equals(content.getContentType())) {
            if (TextUtils.isEmpty(content.getCsContentIDs())) {
                //播放记录
                addHistory(content, index, position, duration, playType);
                return;
            }
            String uuid = content.getCsContentIDs().split("\\|")[0];
            // If the request cannot be issued, the exception is logged and no history is written
            // for this finish.
            try {
                CmsRequests.getContent(uuid, true, new CmsResultCallback() {
                    @Override
                    public void onCmsResult(String reqId, long time) {
                        ModelResult<Content> modelResult = (ModelResult<Content>) JsonUtil.fromJsonType(reqId, new TypeToken<ModelResult<Content>>() {
                        }.getType());

                        if (modelResult != null && modelResult.isOk()) {
                            if (modelResult.getData() != null) {
                                Content c = modelResult.getData();
                                content.setVImage(c.getVImage());
                                content.setTitle(c.getTitle());
                            }
                        }
                        //播放记录
                        addHistory(content, index, position, duration, playType);
                    }

                    // On CMS error the content is still recorded, just without the fetched
                    // metadata.
                    @Override
                    public void onCmsError(long reqId, String errorCode, String errorBody) {
                        //播放记录
                        addHistory(content, index, position, duration, playType);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                TvLogHelper.error(TAG, e.getMessage());
            }
        } else {
            // TX-PG content is always recorded with index 0.
            if ("TX-PG".equals(content.getContentType())) {
                addHistory(content, 0, position, duration, playType);
            } else {
                // Content with an empty content ID whose data list holds the index returns here
                // without recording. Other content is recorded with the given index.
                if (TextUtils.isEmpty(content.getContentID())) {
                    if (content.getData() != null && content.getData().size() > index) {
                        SubContent subContent = content.getData().get(index);
                        return;
                    }
                }
                //播放记录
                addHistory(content, index, position, duration, playType);
            }
        }

    }


    /**
     * Only 5 is treated as a stop; every other value, including -1, counts as not stopped.
     */
    public static boolean isNotStopState(int playType) {
        return playType != 5;
    }

    /**
     * Builds the konka record broadcast with the state fixed at 4. Duration is divided by 1000
     * (125000 gives 125). Episode fields are added only when index lies within the data list.
     */
    private void sendKonkaHistoryIntent(Content content, int index, int position, int duration) throws JSONException {
        Intent intent = new Intent(ADD_RECORD_ACTION);
        // Lets receivers in packages that are in the stopped state still get the broadcast.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("playState", 4);//播放记录
        intent.putExtra("videoId", content.getContentID());
        intent.putExtra("videoName", content.getTitle());
        intent.putExtra("videoImgUrl", content.getVImage());
        intent.putExtra("videoType", content.getVideoType());
        intent.putExtra("currentPosition", position);
        intent.putExtra("duration", duration / 1000);
        if (content.getData() != null && content.getData().size() > index) {
            SubContent subContent = content.getData().get(index);
            intent.putExtra("episodeId", subContent.getContentUUID());
            intent.putExtra("episodeName", subContent.getTitle());
            intent.putExtra("episodeCount", content.getData().size());
        }
        intent.putExtra("packageName", AppHolder.getContext().getPackageName());
        intent.putExtra("startType", 0);
        intent.putExtra("action", "tv.newtv.cboxtv.SplashActivity");
        intent.putExtra("paramType", 1);
        JSONObject obj = new JSONObject();
        // paramsJson carries an OPEN_DETAILS action of the form "OPEN_DETAILS|type" and an id
        // parameter, used to reopen the details page.
        obj.put("action", "OPEN_DETAILS|" + content.getContentType());//content type
        obj.put("params", "id=" + content.getContentID());
        intent.putExtra("paramsJson", NBSJSONObjectInstrumentation.toString(obj));
        TvLogHelper.error(TAG, "addHistory: " + intent + "," + content.getContentID() + "," +
                content.getTitle() + "," + content.getVImage() + "," + content.getVideoClass() + "," +
                content.getContentType() + "," + content.getContentID() + ",paramsJson:" + NBSJSONObjectInstrumentation.toString(obj));

        AppHolder.getContext().sendBroadcast(intent);
    }

    /**
     * Sends a generic launcher history broadcast whose bundle describes the content and how to
     * reopen it.
     */
    private void sendLauncherHistoryBroadcast(Content content, int index, int position, int duration, int playState) {

        TvLogHelper.info("XunMaLauncher", "addHistory: " + "index==" + index);
        TvLogHelper.info("XunMaLauncher", "addHistory: " + "position==" + position);
        TvLogHelper.info("XunMaLauncher", "addHistory: " + "duration==" + duration);
        TvLogHelper.info("XunMaLauncher", "addHistory: " + "playInfo==" + content.toString());
        TvLogHelper.info("XunMaLauncher", "addHistory: " + "playState==" + playState);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("title", content.getTitle());
        bundle.putString("hLogo", content.getHImage());
        bundle.putString("vLogo", content.getVImage());
        // Intent URI that opens the details page. "%7C" and "%3D" are the URL-encoded "|" and "="
        // of the action and id parameters.
        bundle.putString("Uri", "#Intent;launchFlags=0x10000000;component=com.renrofen.cboxtv/tv.newtv.cboxtv.SplashActivity;S.action=OPEN_DETAILS%7C"
                + content.getContentType() + ";S.params=id%3D" + content.getContentID() + ";end");
        bundle.putString("appName", VersionUtils.getAppName(AppHolder.getContext()));
        bundle.putString("contentId", content.getContentID());
        // Progress is the raw "position/duration" pair, for example "30000/120000".
        bundle.putString("progress", position + "/" + duration);
        bundle.putString("extent", "");
        TvLogHelper.info("Launcher", "addHistory: " + "Uri==" + bundle.getString("Uri"));
        intent.putExtras(bundle);
        intent.setAction("cn.ott.history.add.tolauncher");
        AppHolder.getContext().sendBroadcast(intent);
    }

}
