/*
 * Asks the CMS remote service for live, video and EPG data, keyed by a clientId read once at
 * construction. Each query is asynchronous and goes through a CmsCallbackStub. onCmsResult parses
 * the JSON string with GsonUtil into a bean and passes it to the single ScreeningResultListener.
 * Failures are handled differently per request. The live request reports null both on a callback
 * error and on a RemoteException. The video and EPG info requests report null only on a callback
 * error. The schedule request never calls the listener on failure.
 */
package com.renrofen.plugin.player.screening;

import android.os.RemoteException;

import com.google.android.exoplayer2.util.Log;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.cms.CmsCallback;
import com.renrofen.plugin.cms.CmsRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.screening.bean.CntvEpgInfo;
import com.renrofen.plugin.player.screening.bean.CntvLiveProgram;
import com.renrofen.plugin.player.screening.bean.CntvVideoProgram;

/**
 * <p>描述：用于获取与播放相关的节目数据</p>
 */
public final class ScreeningPlayModel implements ScreeningRequestSender {


    /**
     * Starts at 0 and stays 0 if getVersion throws. It is passed as the first argument to every
     * query.
     */
    private long clientId = 0L;

    /**
     * May be null, so every callback checks it before delivering a result.
     */
    ScreeningResultListener listener;


    public ScreeningPlayModel(ScreeningResultListener listener) {
        this.listener = listener;

        try {
            // Any exception here is caught, so construction always succeeds, even though clientId
            // may then stay 0.
            clientId = PlayerPluginApp.getAppInfo().getCmsRemote().getVersion();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * 请求直播正在播放的节目
     * @param channelId 频道id
     */
    @Override
    public final void requestLiveProgram(String channelId) {
        // The remote is fetched on each request rather than cached, so each call uses whatever
        // remote the app info holds at that moment.
        CmsRemote2 cmsRemote = PlayerPluginApp.getAppInfo().getCmsRemote();
        try {
            // The live program comes from queryRecordList with the channel id. The listener is
            // called later from the callback, not before this method returns.
            cmsRemote.queryRecordList(clientId, channelId, new CmsCallback.CmsCallbackStub() {
                @Override
                public final void onCmsResult(String s, long l) {
                    Log.i("ScreeningPlayModel", "getNewPrograms onNext: responseString = " + s);
                    CntvLiveProgram program = GsonUtil.fromjson(s, CntvLiveProgram.class);
                    if (listener != null){
                        listener.onLiveProgram(program);
                    }
                }

                // This request reports failure by passing null to the listener.
                @Override
                public final void onCmsError(long l, String s, String s1) {
                    if (listener != null){
                        listener.onLiveProgram(null);
                    }
                }
            });
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
            // A failure to send the query is also turned into null, so for live requests the
            // listener hears back on both failure paths.
            if (listener != null){
                listener.onLiveProgram(null);
            }
        }
    }


    /**
     * 请求点播节目信息
     * @param contentUUID 内容Id
     */
    public final void requestVideoProgram(String contentUUID) {
        // This method is not part of ScreeningRequestSender, so callers need a ScreeningPlayModel
        // reference to use it. The content uuid is sent through queryFavoriteList.
        CmsRemote2 cmsRemote = PlayerPluginApp.getAppInfo().getCmsRemote();
        try {
            cmsRemote.queryFavoriteList(clientId, contentUUID, new CmsCallback.CmsCallbackStub() {
                @Override
                public final void onCmsResult(String s, long l) {
                    Log.e("ScreeningPlayModel", "onCmsResult: " + s);
                    CntvVideoProgram program = GsonUtil.fromjson(s, CntvVideoProgram.class);
                    if (listener != null){
                        listener.onVideoProgram(program);
                    }
                }

                // Errors are reported by passing null to the listener.
                @Override
                public final void onCmsError(long l, String s, String s1) {
                    if (listener != null){
                        listener.onVideoProgram(null);
                    }
                }
            });
        } catch (RemoteException e) {
            // Unlike the live request, a RemoteException here is only printed, and the listener is
            // not called.
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * 请求EPG信息
     * @param programId 节目id
     */
    @Override
    public final void requestEpgInfo(String programId) {
        final CmsRemote2 cmsRemote = PlayerPluginApp.getAppInfo().getCmsRemote();
        try {
            // EPG info for one program comes from queryPlayback. It is parsed into the same
            // CntvEpgInfo bean that the schedule request uses.
            cmsRemote.queryPlayback(clientId, programId, new CmsCallback.CmsCallbackStub() {
                @Override
                public final void onCmsResult(String s, long l) {
                    Log.e("ScreeningPlayModel", "onCmsResult: " + s);
                    CntvEpgInfo cntvEpgInfo = GsonUtil.fromjson(s, CntvEpgInfo.class);
                    if (listener != null) {
                        listener.onEpgInfo(cntvEpgInfo);
                    }
                }

                @Override
                public final void onCmsError(long l, String s, String s1) {
                    if (listener != null) {
                        listener.onEpgInfo(null);
                    }
                }
            });
        } catch (RemoteException e) {
            // A send failure is only printed; onEpgInfo is not called.
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * 请求EPG节目表
     * @param channelID 频道ID
     */
    @Override
    public final void requestEpgSchedule(String channelID) {
        final CmsRemote2 cmsRemote = PlayerPluginApp.getAppInfo().getCmsRemote();
        try {
            // The schedule for a channel comes from queryStatus. It is parsed into CntvEpgInfo but
            // delivered through onEpgSchedule rather than onEpgInfo.
            cmsRemote.queryStatus(clientId, channelID, new CmsCallback.CmsCallbackStub() {
                @Override
                public final void onCmsResult(String s, long l) {
                    Log.e("ScreeningPlayModel", "onCmsResult: " + s);
                    CntvEpgInfo cntvEpgInfo = GsonUtil.fromjson(s, CntvEpgInfo.class);
                    if (listener != null) {
                        listener.onEpgSchedule(cntvEpgInfo);
                    }
                }

                // The empty body means a failed schedule request produces no listener call at all.
                @Override
                public final void onCmsError(long l, String s, String s1) {
                }
            });
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
