/*
 * Reports how playback in the player ended and records it as watch history, and also gives the
 * player a few host helpers for activities, routing, collections and VIP status. `onFinish` and
 * `addLBHistory` first pass through `isExpireDelay`, which uses the shared `currentTime` timestamp
 * to decide whether this end event counts. For "CP" content, or for an alternate id, the content
 * is first fetched from CMS. The content then goes through `addHistory`, which writes to the user
 * center and sends broadcasts for other apps to pick up.
 */
package com.renrofen.plugin.player.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.AppContext;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.utils.KJBroadcastSender;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.player.NewTvPlayerV2Activity;
import com.renrofen.plugin.player.player.invoker.SensorsPlayerInvoker;
import com.renrofen.plugin.usercenter.util.UserCenterRequest;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.pub.Router;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.usercenter.UserCenterService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;

/**
 * 库壳播放器生命周期监听上报数据
 */

@NBSInstrumented
public class Player {

    /**
     * Time in milliseconds of the last `isExpireDelay` call. It starts at 0, so the first call
     * always measures a huge gap and counts as expired.
     */
    private Long currentTime = 0L;

    private static final String TAG = "PlayerObserverPlayer";

    /**
     * Created lazily by `get()`. Because `get()` is synchronized, concurrent first calls still
     * create only one instance.
     */
    private static Player instance;

    //康佳播放记录广播
    public static final String KONKA_ACTION
            = "com.tv.playrecord.add.to.konka.videorecords";

    private Player() {

    }

    public static synchronized Player get() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    /**
     * The timestamp is updated on every call, even when it returns false, so the window slides.
     * For example, calls at 0 s, 3 s and 6 s after a counted call all return false, because each
     * gap is at most 5000 ms. A call 5001 ms after the previous one returns true. When it returns
     * true, the current play type is cleared, so a "playContinue" type counts only once.
     */
    private boolean isExpireDelay() {

        //只要满足以下两种情况的一种，就认为是本次播放完成：
        //1.距离上次调用超过5秒
        //2.当前的playType是playContinue
        boolean notEnoughDelay = System.currentTimeMillis() - this.currentTime <= 5000;
        boolean playContinue = TextUtils.equals("playContinue", SensorsPlayerInvoker.getCurrentType());
        boolean isExpire;
        if (!notEnoughDelay || playContinue) {
            SensorsPlayerInvoker.setCurrentType("");
            isExpire = true;
        } else {
            isExpire = false;
        }
        this.currentTime = System.currentTimeMillis();
        LogUtils.e("isExpireDelay = " + isExpire);
        return isExpire;
    }

    /**
     * Entry point for a finished or stopped playback. It filters out events that should not count,
     * then picks a history path by content type. `index` selects the episode inside `playInfo`,
     * and `position` and `duration` are passed through unchanged.
     */
    public void onFinish(final Content playInfo, final int index, final int position, final int duration,
                         final int playState) {

        // This check runs before `isExpireDelay`, so a zero-position stop with state 4 only adds
        // watch duration and leaves the shared timestamp untouched.
        if (position <= 0 && playState == 4) {
            UserCenterRequest.addWatchDuration(PointWatchDurationUtils.getPlayTime("position <= 0"));
            Log.e(TAG, "被拦截onFinish: " + position);
            return;
        }

        // Events arriving within 5 s of the previous one only add watch duration and skip the
        // history write.
        if (!isExpireDelay()) {
            Log.e(TAG, "onFinish: ");
            UserCenterRequest.addWatchDuration(PointWatchDurationUtils.getPlayTime("起播未达到5s"));
            return;
        }

        if ("CP".equals(playInfo.getContentType())) {
            if (TextUtils.isEmpty(playInfo.getCsContentIDs())) {
                addHistory(playInfo, index, position, duration, playState);
                return;
            }
            // Only the first id of the '|'-separated list is used, for example "a1|b2" gives "a1".
            String id = playInfo.getCsContentIDs().split("\\|")[0];
            try {
                // History is written from inside the callback in both outcomes. On success the
                // image and title are first copied from the fetched content. If `getContent`
                // itself throws, the exception is only logged and no history is written.
                CmsRequests.getContent(id, true, new CmsResultCallback() {
                    @Override
                    public void onCmsResult(String response, long time) {
                        ModelResult ms = GsonUtil.fromjson(response, new
                                TypeToken<ModelResult<Content>>() {
                                }.getType());
                        if (ms.isOk()) {
                            Content content = (Content) ms.getData();
                            if (content != null) {
                                playInfo.setVImage(content.getVImage());
                                playInfo.setTitle(content.getTitle());
                            }
                        }
                        addHistory(playInfo, index, position, duration, playState);
                    }

                    @Override
                    public void onCmsError(long code, String msg, String tag) {
                        addHistory(playInfo, index, position, duration, playState);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, e.getMessage());
            }

        } else if ("TX-PG".equals(playInfo.getContentType())) {
            // Content of this type always records episode index 0, whatever index was passed in.
            addHistory(playInfo, 0, position, duration, playState);
        } else {
            // If there is no content id and `index` lies inside the data list, the method returns
            // without writing history. With an out-of-range index it still falls through to
            // `addHistory`.
            if (TextUtils.isEmpty(playInfo.getContentID())) {
                if (playInfo.getData() != null && playInfo.getData().size() > index) {
                    SubContent subContent = playInfo.getData().get(index);
                    return;
                }
            }
            addHistory(playInfo, index, position, duration, playState);
        }
    }

    /**
     * Shared sink for both `onFinish` and `addLBHistory`. "CT" content is ignored. Any exception
     * thrown while building or sending is caught and logged, so callers never see it.
     */
    private void addHistory(final Content playInfo, final int index, final int position, final int duration,
                            final int playState) {
        try {
            if (playInfo != null && TextUtils.equals(playInfo.getContentType(), "CT")) {
                return;
            }
            // The Tencent sub list is read only when index lies inside it.
            if (playInfo != null && playInfo.getTencentSubList() != null && playInfo.getTencentSubList().size() > index
                    && playInfo.getTencentSubList().get(index) != null) {
                if ("YSZQ".equals((playInfo.getTencentSubList().get(index)).newContentType)) {
                    String vid = (playInfo.getTencentSubList().get(index)).vid;
                }
            }
            // Only state 4 writes to the user center. Every other state just sends the history
            // broadcast.
            if (playState == 4) {
                LogUtils.e("receive addHistory...");
                //发送播放历史记录
                UserCenterService.INSTANCE.addHistory(playInfo, index, position, PointWatchDurationUtils.getPlayTime("节目集"), new UCCallback() {
                    @Override
                    public void onFailed(@NotNull ResultBean resultBean) {
                        LogUtils.d(TAG, "添加历史记录失败，原因：" + resultBean.toString());
                    }

                    @Override
                    public void onSuccess(@Nullable String s) {
                        LogUtils.d(TAG, "写入历史记录成功");
                        // After a successful write, the record list is refreshed and the history
                        // broadcast goes out. Both happen only on success.
                        UserCenterUtils.getRecordList("3");
                        KJBroadcastSender.sendNewTvHistoryBroadcast(playInfo, index, position, duration, playState);
                    }
                });
                // This broadcast is sent right after the request is issued, without waiting for
                // the user center result, so it also goes out when the write later fails.
                sendXunMaBroadcast(playInfo, index, position, duration, playState);
            } else {
                Log.e(TAG, "发送康佳历史记录: " + playState);
                KJBroadcastSender.sendNewTvHistoryBroadcast(playInfo, index, position, duration, playState);
            }

        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            e.printStackTrace();

        }
    }

    public Activity getCurrentActivity() {
        return ActivityStacks.get().getCurrentActivity();
    }

    /**
     * Sets the "playSource" property before the player opens. It is "推荐位播放器" when the current
     * activity is `MainActivity` and "其他" otherwise. If no sensor target exists for the current
     * activity, nothing is set.
     */
    public Intent getPlayerActivityIntent() {
        ISensorTarget target = SensorDataSdk.getSensorTarget(getCurrentActivity());
        if (target != null) {
            //在跳播放器之前，设置播放器来源
            if (getCurrentActivity() instanceof MainActivity) {
                target.setPubValue(new SensorDataSdk.PubData("playSource", "推荐位播放器"));
            } else {
                target.setPubValue(new SensorDataSdk.PubData("playSource", "其他"));
            }
            SensorDataSdk.setNextSensorValue("playSource");
        }
        // The intent is built on the application context, not on the current activity.
        return new Intent(AppContext.mApplication, NewTvPlayerV2Activity.class);
    }

    public boolean isVip() {
        return UserStatus.getInstance().isVip();
    }

    /**
     * Records history for an alternate id by fetching its content and passing it on with index,
     * position and duration all 0.
     */
    public void addLBHistory(String alternateId, final int playState) {
        // The delay gate runs before the empty-id check, so an empty id still moves the shared
        // timestamp forward.
        if (!isExpireDelay()) {
            return;
        }
        if (TextUtils.isEmpty(alternateId)) {
            LogUtils.e("LauncherApplication", "addLBHistory alternateID is Empty");
            return;
        }

        try {
            // A CMS error is silently ignored, and a result that is not OK is only logged. In both
            // cases no history is written.
            CmsRequests.getContent(alternateId, true, new CmsResultCallback() {
                @Override
                public void onCmsResult(String response, long time) {
                    ModelResult ms = GsonUtil.fromjson(response, new TypeToken<ModelResult<Content>>() {
                    }.getType());
                    if (ms.isOk()) {
                        Content content = (Content) ms.getData();
                        if (content != null) {
                            addHistory(content, 0, 0, 0, playState);
                        }
                    } else {
                        LogUtils.e("Player", "addLbHistory Failed: code=" + ms
                                .getErrorCode() + " desc = " + ms.getErrorMessage());
                    }

                }

                @Override
                public void onCmsError(long code, String msg, String tag) {

                }
            });

        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    public void activityJump(Context context, String action, String uri, String type, String data) {
        Router.activityJump(context, action, uri, type, data);
    }

    public void addCollection(Content content, UCCallback callback) {
        UserCenterService.INSTANCE.addCollection(content, 0, callback);
    }

    public void deleteCollect(Content data, UCCallback callback) {
        UserCenterService.INSTANCE.deleteCollection(data, callback);
    }

    public void detailsJumpActivity(Context context, String id, String type, String uri) {
        Router.detailsJumpActivity(context, id, type);
    }

    public void onExitApp() {
    }

    //发送康佳历史记录广播
    private void sendKonkaBroadcast(Content playInfo, int index, int position, int duration) throws JSONException {
        Intent intent = new Intent(KONKA_ACTION);
        // Includes stopped packages, so receivers in apps that have not been launched yet can
        // still get the broadcast.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The play state is fixed at 4 here and is not taken from a parameter.
        intent.putExtra("playState", 4);
        intent.putExtra("videoId", playInfo.getContentID());
        intent.putExtra("videoName", playInfo.getTitle());
        intent.putExtra("videoImgUrl", playInfo.getVImage());
        intent.putExtra("videoType", playInfo.getVideoType());
        intent.putExtra("currentPosition", position);
        // `duration` is divided by 1000 while `position` is sent unchanged. For example, a
        // duration of 5400000 becomes 5400.
        intent.putExtra("duration", duration / 1000);
        // Episode extras are added only when `index` is inside the data list, so an out-of-range
        // index sends a broadcast with no episode fields.
        if (playInfo.getData() != null && playInfo.getData().size() > index) {
            SubContent subContent = playInfo.getData().get(index);
            intent.putExtra("episodeId", subContent.getContentUUID());
            intent.putExtra("episodeName", subContent.getTitle());
            intent.putExtra("episodeCount", playInfo.getData().size());
        }
        intent.putExtra("packageName", AppContext.get().getPackageName());
        intent.putExtra("startType", 0);
        intent.putExtra("action", "tv.newtv.cboxtv.SplashActivity");
        intent.putExtra("paramType", 1);
        //拼接唤起行为的参数字符串。
        JSONObject paramsObj = new JSONObject();
        // For content type "PS" and id "123", this gives
        // {"action":"OPEN_DETAILS|PS","params":"id=123"}. `put` can throw `JSONException`, which
        // the method passes to its caller.
        paramsObj.put("action", "OPEN_DETAILS|" + playInfo.getContentType());
        paramsObj.put("params", "id=" + playInfo.getContentID());
        intent.putExtra("paramsJson", paramsObj.toString()); // 唤起行为的参数
        Log.e(TAG, "addHistory: " + intent
                + "," + playInfo.getContentID()
                + "," + playInfo.getTitle()
                + "," + playInfo.getVImage()
                + "," + playInfo.getVideoClass()
                + "," + playInfo.getContentType()
                + "," + playInfo.getContentID()
                + "," + "paramsJson:" + paramsObj.toString());
        // Sent as an implicit broadcast on the application context to whichever receivers listen
        // for this action.
        AppContext.get().sendBroadcast(intent);
    }

    /**
     * 讯码投屏历史记录广播
     */
    private void sendXunMaBroadcast(Content playInfo, int index, int position, int duration, int playState) {
        Log.i("XunMaLauncher", "addHistory: index==" + index);
        Log.i("XunMaLauncher", "addHistory: position==" + position);
        Log.i("XunMaLauncher", "addHistory: duration==" + duration);
        Log.i("XunMaLauncher", "addHistory: playInfo==" + playInfo.toString());
        Log.i("XunMaLauncher", "addHistory: playState==" + playState);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", playInfo.getTitle());
        bundle.putString("hLogo", playInfo.getHImage());
        bundle.putString("vLogo", playInfo.getVImage());
        // An intent URI string in which %7C and %3D are the percent-encoded '|' and '='. When the
        // content type and id are inserted, this gives the same OPEN_DETAILS action and id=...
        // parameter that the JSON form uses.
        bundle.putString("Uri", "#Intent;launchFlags=0x10000000;" +
                "component=com.renrofen.cboxtv/tv.newtv.cboxtv.SplashActivity;" +
                "S.action=OPEN_DETAILS%7C" + playInfo.getContentType() + ";" +
                "S.params=id%3D" + playInfo.getContentID() + ";end");
        bundle.putString("appName", DeviceUtil.getAppName(AppContext.get()));
        bundle.putString("contentId", playInfo.getContentID());
        // Position and duration are sent raw and joined by '/', for example position 1200 and
        // duration 5400 give "1200/5400".
        bundle.putString("progress", position + "/" + duration);
        bundle.putString("extent", "");
        Log.i("Launcher", "addHistory: Uri==" + bundle.getString("Uri"));
        intent.putExtras(bundle);
        // The bundle is attached before the action is set. Receivers read the fields by the exact
        // key names above, including the capitalised "Uri".
        intent.setAction("cn.ott.history.add.tolauncher");
        AppContext.get().sendBroadcast(intent);
    }

}
