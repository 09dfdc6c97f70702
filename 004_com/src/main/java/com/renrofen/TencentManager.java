/*
 * Starts the SDK once and exposes its GUID, QUA string, event reporting and a channel-id lookup.
 * Callers go through initTencent, which queues their callback and starts a background init only
 * when none is running. The library-load callback then sets the shared initialized/initializing
 * flags under the instance lock, hooks a login-expiry observer and posts the queued callbacks to
 * the main thread. GUID readiness is tracked on its own by an Observable that replays readiness to
 * late subscribers. getChannelId returns null until loadMtaChannelMap has parsed the asset map.
 */
package com.renrofen;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extensions.signal.SignalKTXKt;
import com.renrofen.extensions.user.ExtensionUser;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.libs.Libs;
import com.renrofen.tencent.MtaData;
import com.renrofen.user.UserService;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.VersionUtils;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.InitConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TencentManager {


    private static final String TAG = "TencentManager";

    public static final String TENCENT_APPKEY = "YOUR_TENCENT_APP_KEY";
    public static final String TENCENT_APPKEY_OPPO = "YOUR_TENCENT_APP_KEY_OPPO";

    public static final String TENCENT_PT = "SAMPLEAPP";
    public static final String TENCENT_PR = "VIDEO";
    public static final String TENCENT_CHANNEL = "16243";
    public static final String TENCENT_CHANNEL_OPPO = "16361";
    public static final String TENCENT_LICENSE = "SAMPLETV";

    public static final String TENCENT_MTA_KEY = "YOUR_MTA_APP_KEY";


    private static TencentManager manager;
    private LoginExpiredObserver mObserver;
    private VipChargeInterface.VipChargeObservable mObservable;

    /**
     * Both flags are guarded by the instance lock. initializing stops a second init from starting
     * while one is in flight, and it is cleared on failure so a later initTencent call starts a
     * new attempt.
     */
    private boolean initializedTencent = false;
    private boolean initializing = false;
    private String deviceKey = "";

    public interface LoadCallback2 {

        void onLoadComplete();

        void onLoadFailed();
    }

    /**
     * Callbacks waiting for the SDK. initTencent fills the list, and only a successful load drains
     * it through dispatchLoadComplete.
     */
    private List<LoadCallback2> callbackList = new ArrayList<>();

    /**
     * Each callback is posted to the main thread instead of being run here, so none runs while
     * this lock is held. Clearing the list makes each queued callback fire once.
     */
    private synchronized void dispatchLoadComplete() {
        if (callbackList != null && callbackList.size() > 0) {
            for (LoadCallback2 callback : callbackList) {
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoadComplete();
                        }
                    }
                });
            }
            callbackList.clear();
        }
    }

    private TencentManager() {

    }

    /**
     * The method is synchronized, so concurrent first calls still share a single instance.
     */
    public static synchronized TencentManager getInstance() {
        if (manager == null) {
            manager = new TencentManager();
        }
        return manager;
    }

    public boolean isInitializedTencent() {
        return initializedTencent;
    }

    private final GuidStateObserver mUniSdkStateObserver = new GuidStateObserver();

    /**
     * UniSDKShell.init reports the load result here. Success sets the flags before dispatching, so
     * callbacks that query isInitializedTencent see true.
     */
    private UniSDKShell.DynamicLibsLoadCallBack libLoadCallback = new UniSDKShell.DynamicLibsLoadCallBack() {
        @Override
        public void libsLoadFailed(int errCode, String msg) {
            TvLogHelper.info(TAG, "### libsLoadFailed errCode:" + errCode + ", msg:" + msg);
            // On failure the queued callbacks stay in the list and are notified only if a later
            // attempt succeeds.
            synchronized (TencentManager.this) {
                initializedTencent = false;
                initializing = false;
            }
        }

        @Override
        public void libsLoadFinished() {
            synchronized (TencentManager.this) {
                initializedTencent = true;
                initializing = false;
            }
            // Watches VIP and login events so an expired login is handled. This is skipped when
            // the SDK returns no charge object.
            VipChargeInterface mVipChargeObj = TvTencentSdk.getInstance().getVipChargeObj();
            if (mVipChargeObj != null) {
                mObservable = mVipChargeObj.getVipChargeObservable();
                mObserver = new LoginExpiredObserver();
                mObservable.registerObserver(mObserver);
            }
            SignalKTXKt.fireSignal(1006);
            dispatchLoadComplete();
            TvLogHelper.error("TencentManager","### libsLoadFinished: libsLoadFinished" );
            // The extension hook runs one second later on the main thread.
            MainThreadPoster.getInstance().postDelayed(ExtensionUser::onTencentSdkInitFinished,1000);
            new PreparePropertiesTask().execute();
        }
    };

    /**
     * Init runs on a new thread. The GUID observer is registered before init, so GUID events
     * raised during init reach it.
     */
    private void initTencentSdk(Context context) {
        TvLogHelper.info(TAG, "initTencentSdk: ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                UniSDKShell.getUniSdkObservable().registerObserver(mUniSdkStateObserver);
                String channel, appKey;
                // The oppo flavor uses its own channel and app key, and every other flavor uses
                // the default pair.
                if (Libs.get().getFlavor().equals("oppo")) {
                    channel = TencentManager.TENCENT_CHANNEL_OPPO;
                    appKey = TencentManager.TENCENT_APPKEY_OPPO;
                } else {
                    channel = TencentManager.TENCENT_CHANNEL;
                    appKey = TencentManager.TENCENT_APPKEY;
                }
                InitConfig.Builder builder = new InitConfig.Builder(
                        TencentManager.TENCENT_PT,  //产品id
                        TencentManager.TENCENT_PR,  //产品分支
                        channel,     //渠道号
                        TencentManager.TENCENT_LICENSE,
                        appKey
                );
                builder.setQQAppId("YOUR_QQ_APP_ID");
                builder.setWxAppId("YOUR_WX_APP_ID");
                builder.setMtaAppKey(TencentManager.TENCENT_MTA_KEY);

                // When debug is configurable, SDK debug follows the app's debug flag and log-close
                // is its inverse; a debug build gets debug on and logs open. Otherwise debug is
                // forced on and log-close is not set.
                if (VersionUtils.isDebugConfigurable()) {
                    TvLogHelper.debug(TAG, "set DebugEnable=" + Libs.get().isDebug());
                    builder.setDebugEnable(Libs.get().isDebug());

                    TvLogHelper.debug(TAG, "set LogClose=" + !Libs.get().isDebug());
                    builder.setLogClose(!Libs.get().isDebug());
                } else {
                    builder.setDebugEnable(true);

                }

                //初始化
                boolean isRetT = UniSDKShell.init(context, builder.build(), libLoadCallback);
                TvLogHelper.debug(TAG, "UniSDKShell init Config " +
                        " isCloseLog=" + UniSDKShell.getInitConfig().isCloseLog() +
                        " isDebug=" + UniSDKShell.getInitConfig().isDebug());
                // A false return is only logged, because the flags are changed only by
                // libLoadCallback.
                if (!isRetT) {
                    TvLogHelper.error(TAG, "### UniSDKShell.init err");
                }
            }
        }).start();
    }


    /**
     * An observer added after the GUID is ready is notified at once instead of being stored.
     */
    public void addGuidObserver(Observer observer) {
        mUniSdkStateObserver.addObserver(observer);
    }

    public void removeGuidObserver(Observer observer) {
        mUniSdkStateObserver.deleteObserver(observer);
    }

    public boolean isGuidReady() {
        return mUniSdkStateObserver.isReady();
    }

    /**
     * Returns the value of the first key whose containes check matches the name. It returns null
     * if the name is empty, the map was never loaded or no key matches.
     */
    @Nullable
    public String getChannelId(String name) {
        if (!TextUtils.isEmpty(name) && channelMap != null) {
            for (Key key : channelMap.getKeys()) {
                if (key.containes(name)) {
                    return key.getValue();
                }
            }
        }
        return null;
    }

    public String getQua(){
        return TvTencentSdk.getInstance().getPluginUpgradeQua();
    }

    public String getGuid() {
        return TvTencentSdk.getInstance().getGuid();
    }

    /**
     * The check and the enqueue share the lock with libLoadCallback, which sets the flag before
     * dispatchLoadComplete drains the list. A callback is therefore either queued before the drain
     * or sees initialized as true, and is never lost.
     */
    public void initTencent(Context context, LoadCallback2 callback) {
        synchronized (this) {
            if (!initializedTencent) {
                callbackList.add(callback);
                if (!initializing) {
                    initializing = true;
                    initTencentSdk(context);
                }
                return;
            }
        }
        // Already initialized, so the callback runs synchronously on the caller's thread, outside
        // the lock.
        callback.onLoadComplete();
    }

    private MtaChannelMap channelMap;

    /**
     * Reads the asset line by line and joins the lines without separators before parsing it into
     * channelMap. On an IO error the stack trace is printed and channelMap keeps its previous
     * value.
     */
    void loadMtaChannelMap(Context context) {
        InputStream open = null;
        try {
            open = context.getAssets().open("mta_channel_code.json");
            BufferedReader reader = null;
            reader = new BufferedReader(new InputStreamReader(open));
            try {
                StringBuilder builder = new StringBuilder();
                String temp;
                while ((temp = reader.readLine()) != null) {
                    builder.append(temp);
                }
                String json = builder.toString();
                // An empty asset leaves channelMap unchanged.
                if (!TextUtils.isEmpty(json)) {
                    channelMap = (MtaChannelMap) JsonUtil.fromJsonType(json, new TypeToken<MtaChannelMap>() {
                    }.getType());
                }
            } finally {
                reader.close();
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (open != null) {
                    open.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Data that isCanUse rejects is dropped. The rest is serialized on the caller's thread and
     * sent on a new thread, and nothing is sent when the SDK has no report object.
     */
    void mtaReport(MtaData data) {
        if (!data.isCanUse()) {
            return;
        }
        final String json = JsonUtil.toJson(data);
        TvLogHelper.debug(TAG, "reportMta = " + json);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TvTencentSdk.getInstance() != null && TvTencentSdk.getInstance().getReportObj() != null) {
                    TvTencentSdk.getInstance().getReportObj().mtaReport(json);
                }
            }
        }).start();
    }

    /**
     * The stored key is cached after the first non-empty read. While the stored value is empty, it
     * is fetched again on every call.
     */
    public String getDeviceKey() {
        if (TextUtils.isEmpty(deviceKey)) {
            deviceKey = StorageManager.getEditor().getDeviceKey();
        }
        return deviceKey;
    }

    /**
     * Linear search that returns the first index whose element equals content, or -1. content must
     * be non-null.
     */
    private int getIndex(String[] array, String content) {
        int size = array.length;
        for (int i = 0; i < size; i++) {
            if (content.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Bridges SDK state events to java.util.Observable. ready becomes true on either GUID event
     * and is never reset.
     */
    private static class GuidStateObserver extends Observable implements UniSDKShell.UniSdkObserver {

        private boolean ready = false;

        private void dispatchGuidReady() {
            TvLogHelper.info(TAG, "### dispatchGuidReady");
            ready = true;
            setChanged();
            notifyObservers();
        }

        /**
         * Synchronized like the base class, so a listener either is stored before
         * dispatchGuidReady notifies or is called directly.
         */
        @Override
        public synchronized void addObserver(Observer o) {
            if (ready) {
                o.update(this, null);
            } else {
                super.addObserver(o);
            }
        }

        public boolean isReady() {
            return ready;
        }

        @Override
        public void update(UniSDKShell.UniSdkState state, Object o, Object o1, Object o2) {
            // All other SDK states are ignored.
            switch (state) {
                case ON_STATE_GUID_CHANGED: {
                    TvLogHelper.info(TAG, "### ON_STATE_GUID_CHANGED guid:" + (String) o);
                    dispatchGuidReady();
                    break;
                }
                case ON_STATE_GUID_OBTAINED: {
                    TvLogHelper.info(TAG, "### ON_STATE_GUID_OBTAINED guid:" + (String) o);
                    dispatchGuidReady();
                    break;
                }
            }
        }
    }

    /**
     * token过期接口
     */
    private static class LoginExpiredObserver implements VipChargeInterface.VipChargeObserver {
        @Override
        public void update(VipChargeInterface.VipChargeState vipChargeState, Object o, Object o1, Object o2) {
            // Only ON_LOGIN_INVALID is handled. retCode stays -1 when o is null or not an int. The
            // stored token, retCode and o1 go to the default account, then the stored login status
            // is set to false and UserCenter is disabled.
            switch (vipChargeState) {
                case ON_LOGIN_INVALID: {
                    int retCode = -1;
                    if (o != null) {
                        try {
                            retCode = (int) o;
                        } catch (Exception e) {
                            TvLogHelper.error(TAG, "### OnLoginExpire retCode parse error", e);
                        }
                    }
                    UserService.getDefaultAccount().onLoginExpired(StorageManager.getEditor().getToken(),retCode,o1);
                    TvLogHelper.info(TAG, "### OnLoginExpire retCode:" + retCode + ", msg:" + (String) o1);
                    StorageManager.getEditor().setTencentLoginStatus(false);
                    StorageManager.getMmkvCreator();
                    UserCenter.setEnabled(false);
                    break;
                }
            }
        }
    }
}
