/*
 * Fetches the ad configuration for the current app id from the exported adRemote service and
 * shares one result among callers. If a parsed bean is cached, the caller gets it at once. If a
 * request for that app id is already in flight, the caller only joins its queue. Otherwise a new
 * request is sent with an extend string built from the remote and from PlayerState. The async
 * reply caches the raw string and parsed bean by app id, notifies every queued listener, then
 * drops the queue. All maps are plain HashMaps with no locking.
 */
package com.renrofen.plugin.player.player.ad;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.libs.PluginBase;
import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.plugin.ad.AdCallback;
import com.renrofen.plugin.ad.AdRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.player.PlayerState;
import com.renrofen.plugin.player.player.model.RequestAdParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdManager2 {
    /**
     * Parsed bean per app id, stored only for a non-empty response. An empty response is kept in
     * responseStrings but never counts as a cache hit, so the next call sends a new request.
     */
    Map<String, AdBean> adBeans = new HashMap<>();
    Map<String, String> responseStrings = new HashMap<>();
    /**
     * Parameters recorded when a request is sent and handed back with every success notification
     * for that app id.
     */
    private Map<String, RequestAdParameter> requestParams = new HashMap<>();
    /**
     * A key here means a request is outstanding for that app id. The key is removed once the
     * result or error has been delivered to its listeners.
     */
    private Map<String, List<AdRequestListener>> pendingListeners = new HashMap<>();


    public interface AdRequestListener {
        void onSuccess(String response, AdBean adBean, RequestAdParameter requestParameter);

        void onFailed();
    }

    /**
     * Holder idiom: the single instance is built when this class is first touched through
     * getInstance.
     */
    public static final class InstanceHolder {
        private static final AdManager2 instance = new AdManager2();

        public static AdManager2 getInstance() {
            return instance;
        }
    }

    public void requestAd(final AdRequestListener callback) {
        // Set only after this call has created the queue and is about to send. The catch blocks
        // then remove only a queue this call started, never one owned by an earlier in-flight
        // request.
        String pendingAppId = null;
        try {
            AdRemote2 adRemote = (AdRemote2) PlayerPluginApp.getAppInfo().resolveExport("adRemote");
            final String appId = adRemote.getAppId();
            if (adBeans.get(appId) != null) {
                // Cache hit: answers synchronously with the stored response, bean and parameters,
                // and no remote call is made.
                callback.onSuccess(responseStrings.get(appId), adBeans.get(appId), requestParams.get(appId));
            } else if (pendingListeners.containsKey(appId)) {
                // Joins the in-flight request; this callback is answered when that request's
                // result or error arrives.
                addPendingListener(appId,callback);
            } else {
                addPendingListener(appId, callback);
                pendingAppId = appId;
                // Wipes cached beans, responses and parameters for every app id before sending, so
                // afterwards only the app id being requested can hold a cache. Pending queues are
                // left as they are.
                clearCache();

                // 获得信息,发出请求
                adRemote = (AdRemote2) PlayerPluginApp.getAppInfo().resolveExport("adRemote");
                // The same extend string goes into the stored request parameters and into the
                // remote request, so listeners see exactly what was sent.
                StringBuilder builder = new StringBuilder();
                StringUtils.addExtend(builder, "program", adRemote.getAppId());
                StringUtils.addExtend(builder, "type", adRemote.getTitle());
                StringUtils.addExtend(builder, "secondtype", adRemote.getCategory());
                StringUtils.addExtend(builder, "psource", adRemote.getVersion());
                StringUtils.addExtend(builder, "topic", PlayerState.getInstance().topicId);
                StringUtils.addExtend(builder, "tags", adRemote.getToken());
                StringUtils.addExtend(builder, "pname", adRemote.getCookie());
                StringUtils.addExtend(builder, "appversion",
                        SystemUtils.getVersionName(com.qihoo360.replugin.c.b));
                StringUtils.addExtend(builder, "panel", PlayerState.getInstance().firstChannelId);
                StringUtils.addExtend(builder, "secondpanel", PlayerState.getInstance().secondChannelId);

                RequestAdParameter requestAdParameter = new RequestAdParameter();
                requestAdParameter.setProgram(adRemote.getAppId());
                requestAdParameter.setSeriesId(adRemote.getUserId());
                requestAdParameter.setExtend(builder.toString());
                requestParams.put(appId, requestAdParameter);

                Log.e("PlayerAdManager", "requestAd: ");

                // One call asks for all three listed ad positions; the reply comes back through
                // the stub below.
                adRemote.requestAd("before_live,before,buffer",
                        "",
                        adRemote.getUserId(),
                        "",
                        adRemote.getErrorCount() + "",
                        builder.toString(), new AdCallback.AdCallbackStub() {
                            @Override
                            public void onAdResult(String s) {
                                Log.e("PlayerAdManager", "onAdResult: " + s);
                                // The raw response is stored even when empty, so listeners then
                                // get it together with a null bean.
                                responseStrings.put(appId, s);
                                if (!TextUtils.isEmpty(s)) {
                                    AdBean adBean = GsonUtil.fromjson(s, AdBean.class);
                                    adBeans.put(appId, adBean);
                                }

                                List<AdRequestListener> listeners = pendingListeners.get(appId);
                                if (listeners != null) {
                                    for (AdRequestListener listener : listeners) {
                                        if (listener != null) {
                                            listener.onSuccess(responseStrings.get(appId),
                                                    adBeans.get(appId),
                                                    requestParams.get(appId));
                                        }
                                    }
                                }
                                // Dropping the queue after notifying means the next requestAd
                                // either hits the cache or, if no bean was parsed, starts a new
                                // request.
                                pendingListeners.remove(appId);
                            }

                            @Override
                            public void onAdError(String event, String error) {
                                Log.e("PlayerAdManager", "onAdError: " + event);
                                // Errors cache nothing, so the next call for this app id sends a
                                // fresh request.
                                List<AdRequestListener> listeners = pendingListeners.get(appId);
                                if (listeners != null) {
                                    for (AdRequestListener listener : listeners) {
                                        if (listener != null) {
                                            listener.onFailed();
                                        }
                                    }
                                }
                                pendingListeners.remove(appId);
                            }
                        });
            }
        } catch (PluginBase.PluginNotFoundException e) {
            com.google.a.a.a.a.a.a.a(e);
            Log.e("PlayerAdManager", "requestAd: PluginNotFoundException");
            // If the exception came before the queue was created, nothing is removed and only this
            // caller is told.
            if (pendingAppId != null) {
                pendingListeners.remove(pendingAppId);
            }
            // The caller is told of the failure synchronously, from inside requestAd.
            callback.onFailed();
        } catch (RemoteException e) {
            com.google.a.a.a.a.a.a.a(e);
            Log.e("PlayerAdManager", "requestAd: RemoteException");
            if (pendingAppId != null) {
                pendingListeners.remove(pendingAppId);
            }
            callback.onFailed();
        }
    }

    private void addPendingListener(String appId, AdRequestListener listener) {
        // Creating the list on first use is what makes containsKey true in requestAd, marking the
        // request as outstanding for later callers.
        List<AdRequestListener> listeners = pendingListeners.get(appId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            pendingListeners.put(appId, listeners);
        }
        listeners.add(listener);
    }

    public void clearCache() {
        // In-flight queues survive a clear, so requests already sent still notify their callers.
        adBeans.clear();
        responseStrings.clear();
        requestParams.clear();
    }
}
