/*
 * Turns the end of a playback into history records. onFinish drops zero-position finishes for play
 * state 4 and calls arriving within 5000 ms of the previous check. For "CP" content it may first
 * fill the image and title from a CMS category query, then calls addHistory. addHistory only
 * broadcasts for play states other than 4; for state 4 it writes through UserCenter and also
 * notifies a launcher by broadcast. The static helpers forward to UserCenter, Router and
 * ActivityStacks.
 */
package com.renrofen.plugin.player.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.UserCenter;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.utils.BroadcastSender;
import com.renrofen.libs.Libs;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.router.Router;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.libs.util.RxBus;
import com.renrofen.plugin.cms.CmsCallback;
import com.renrofen.plugin.cms.CmsRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;

/**
 * 播放状态管理和上报的管理类
 * <p>
 */


@NBSInstrumented
public class PlayerObserver {

    private static PlayerObserver instance = null;

    /**
     * Request id for CMS queries. 0 means unset; onFinish fills it once from CmsRemote2.getVersion
     * and reuses it afterwards.
     */
    public Long cmsRequestId = 0L;

    /**
     * Time of the last isExpired call in milliseconds. Because it starts at 0, the first call
     * passes.
     */
    private Long lastCheckTime = 0L;


    private PlayerObserver() {

    }

    public static PlayerObserver getInstance() {


        if (instance == null) {
            synchronized (PlayerObserver.class) {
                if (instance == null) {
                    instance = new PlayerObserver();
                }
            }
        }

        return instance;
    }

    /**
     * 距离上次调用是否已经超过了 5000ms，如果超过了可以进行上报和添加记录
     *
     * @return
     */
    public final boolean isExpired() {
        // Every call resets lastCheckTime, even when it returns false. With calls at t=0, 3 s and
        // 6 s, the first passes and the next two fail, since each comes only 3000 ms after the one
        // before.
        boolean isExpireDelay = (System.currentTimeMillis() - lastCheckTime) > 5000;
        lastCheckTime = System.currentTimeMillis();
        LogUtils.e("isExpireDelay = " + isExpireDelay);
        return isExpireDelay;
    }

    /**
     * content must be non-null, since its type is read without a check. No history is written when
     * either filter below rejects the call.
     */
    public final void onFinish(final Content content, final int index, final int position, final int duration, final int playState) {

        // Checked before isExpired so that a dropped zero-position call does not reset the 5000 ms
        // window.
        if (position <= 0 && playState == 4) {
            Log.e("PlayerObserverPlayer", "被拦截onFinish: " + position);
            return;
        }
        //如果不到5s 不接受，不上报
        if (!isExpired()) {
            Log.e("PlayerObserverPlayer", "onFinish: ");
            return;
        }

        // Comparing from the literal side means a null content type does not throw; it falls
        // through to the last branch.
        if ("CP".equals(content.getContentType())) {
            if (TextUtils.isEmpty(content.getCsContentIDs())) {
                addHistory(content, index, position, duration, playState);
            } else {
                // Only the first id of the pipe-separated list is queried; for "a|b|c" that is
                // "a".
                String contentID = content.getCsContentIDs().split("\\|")[0];

                try {

                    // An export that is not a CmsRemote2 throws ClassCastException inside the try,
                    // and the catch below then skips history for this call.
                    CmsRemote2 cmsRemote2 = (CmsRemote2) PlayerPluginApp.getAppInfo().resolveExport("cmsRemote");


                    if (cmsRequestId == 0) {
                        cmsRequestId = cmsRemote2.getVersion();
                    }
                    cmsRemote2.queryCategoryPaged(cmsRequestId, Libs.get().getAppKey(), Libs.get().getChannelId(), contentID, true, new CmsCallback.CmsCallbackStub() {
                        @Override
                        public void onCmsResult(String jsonData, long requestId) {
                            ModelResult<Content> modelResult = GsonUtil.fromjson(jsonData, new TypeToken<ModelResult<Content>>() {
                            }.getType());

                            // addHistory runs once per reply either way; an OK reply with data
                            // only replaces the vertical image and title first.
                            if (modelResult.isOk()) {
                                Content data1 = modelResult.getData();
                                if (data1 != null) {
                                    content.setVImage(data1.getVImage());
                                    content.setTitle(data1.getTitle());
                                }
                            }
                            addHistory(content, index, position, duration, playState);
                        }

                        @Override
                        public void onCmsError(long requestId, final String message, String resultData) {
                            // An error still records history, using content as it arrived.
                            addHistory(content, index, position, duration, playState);
                        }
                    });

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else if ("TX-PG".equals(content.getContentType())) {
            //TX-PG 类型位置指定为0
            int selectIndex = 0;
            addHistory(content, selectIndex, position, duration, playState);

        } else {
            if (TextUtils.isEmpty(content.getContentID()) && content.getData() != null && content.getData().size() > index) {
                content.getData().get(index);
            } else {
                addHistory(content, index, position, duration, playState);
            }
        }


    }

    /**
     * Package-private so that LbHistoryCallback can call it. For play state 4 it writes through
     * UserCenter and also sends the launcher broadcast built below. For any other state it sends
     * only BroadcastSender's history broadcast and returns.
     */
    final void addHistory(Content content, int index, int position, int duration, int playState) {
        try {
            if (playState != 4) {
                Log.e("PlayerObserverPlayer", "发送合作厂商历史记录: " + playState);
                BroadcastSender.sendNewTvHistoryBroadcast(content, index, position, duration, playState);
                return;
            }
            LogUtils.e("receive addHistory...");
            // The result arrives through the callback. Only code 0 posts "addHistory" with the
            // content type and "update_uc_data" on RxBus, then sends BroadcastSender's broadcast,
            // so that broadcast follows a successful write.
            UserCenter.addHistory(content, index, position, duration, new DBCallback<String>() {
                @Override
                public void onResult(int code, String s) {
                    Log.d("LauncherApplication", "UserCenterUtils.addHistory code : " + code + ", contentId : " + content.getContentID());
                    if (code == 0) {
                        RxBus.get().post("addHistory", content.getContentType());
                        RxBus.get().post("update_uc_data", true);
                        LogUtils.e("写入历史记录成功");
                        BroadcastSender.sendNewTvHistoryBroadcast(content, index, position, duration, playState);

                    }
                }
            });
            Log.i("VendorLauncher", "addHistory: index==" + index);
            Log.i("VendorLauncher", "addHistory: position==" + position);
            Log.i("VendorLauncher", "addHistory: duration==" + duration);
            Log.i("VendorLauncher", "addHistory: playInfo==" + content.toString());
            Log.i("VendorLauncher", "addHistory: playState==" + playState);
            // This launcher broadcast goes out right after the UserCenter call, without waiting
            // for its result.
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("title", content.getTitle());
            mBundle.putString("hLogo", content.getHImage());
            mBundle.putString("vLogo", content.getVImage());
            // The content type and content id are concatenated into the Uri, after OPEN_DETAILS%7C
            // and id%3D respectively.
            mBundle.putString("Uri", "#Intent;launchFlags=0x10000000;component=com.renrofen.cboxtv/tv.newtv.cboxtv.SplashActivity;S.action=OPEN_DETAILS%7C" + content.getContentType() + ";S.params=" + 'i' + "d%3D" + content.getContentID() + ";end");
            mBundle.putString("appName", DeviceUtil.getAppName(com.qihoo360.replugin.c.b));
            mBundle.putString("contentId", content.getContentID());
            // Position and duration are joined by a slash; for example, 30 and 600 give "30/600".
            mBundle.putString("progress", position + "/" + duration);
            mBundle.putString("extent", "");
            Log.i("Launcher", "addHistory: Uri==" + mBundle.getString("Uri"));
            intent.putExtras(mBundle);
            intent.setAction("cn.ott.history.add.tolauncher");
            com.qihoo360.replugin.c.b.sendBroadcast(intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void addLbRecord(final Bundle bundle, final DBCallback<String> callBackLoaded) {
        // Passes the library context and null as the third argument to UserCenter.addLbRecord.
        UserCenter.addLbRecord(Libs.get().getContext(), bundle, null, callBackLoaded);
    }

    public static void deleteLbCollect(String contentId, DBCallback<String> callBackLoaded) {
        UserCenter.deleteLbCollect(Libs.get().getContext(), contentId, callBackLoaded);
    }

    public static void reportEvent(String contentId, String contentType, String title, String playerUrl) {
        Router.reportPageAction(contentId, contentType, title, playerUrl);
    }

    public static void getUserRecords(String appTag, DBCallback<String> callBackLoaded) {
        UserCenter.getUserRecords(appTag, callBackLoaded);
    }

    /**
     * 获取当前Activity
     *
     * @return
     */
    public static Activity getCurrentActivity2() {
        Activity activity = ActivityStacks.get().getCurrentActivity();
        return activity;
    }

}
