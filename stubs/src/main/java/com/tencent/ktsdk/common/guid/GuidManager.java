/* Stand-in for the Tencent ktsdk GuidManager (not served by any registry): the device GUID that Tencent's guid server
   issues; that server is not to be had, so a device without a stored guid gets one made here (random, kept), and the
   shell's observers are told it is obtained, as the server's answer would tell them. */
package com.tencent.ktsdk.common.guid;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.UniSdkStateObservable;

import java.util.UUID;

public class GuidManager {
    private static final String TAG = "GuidManager";
    /** The preference the SDK keeps the box guid under. */
    private static final String KEY_BOX_GUID = "box_guid";
    private static final String EMPTY_GUID = "00000000000000000000000000000000";

    private static volatile GuidManager instance;

    private String guidCache = "";

    private GuidManager() {
    }

    public static GuidManager getInstance() {
        if (instance == null) {
            synchronized (GuidManager.class) {
                if (instance == null) {
                    instance = new GuidManager();
                }
            }
        }
        return instance;
    }

    /** The stored guid, or "" when the device has none (the all-zero placeholder counts as none). */
    public synchronized String getGuid() {
        if (!TextUtils.isEmpty(guidCache)) {
            return guidCache;
        }
        String stored = CommonSharedPreferences.getMtaString(null, KEY_BOX_GUID, "");
        if (TextUtils.isEmpty(stored) || EMPTY_GUID.equalsIgnoreCase(stored)) {
            return "";
        }
        guidCache = stored;
        return guidCache;
    }

    /** The guid kept before the current one; the guid is made once and never replaced here, so none. */
    public String getSecondaryGuid() {
        return "";
    }

    /** Gets the guid: the stored one, or a new one kept from now on; the shell's observers are told. */
    public void fetchGuid() {
        String guid;
        synchronized (this) {
            guid = getGuid();
            if (TextUtils.isEmpty(guid)) {
                guid = UUID.randomUUID().toString().replace("-", "");
                CommonSharedPreferences.putMtaString(null, KEY_BOX_GUID, guid);
                guidCache = guid;
            }
        }
        CommonLog.info(TAG, "### fetchGuid, guid: " + guid);
        UniSdkStateObservable.getInstance().notifyObserver(UniSDKShell.UniSdkState.ON_STATE_GUID_OBTAINED, guid, null, null);
    }

    /** The periodic guid check; without the guid server the stored guid stays as it is. */
    public void fetchTvGuid() {
        CommonLog.info(TAG, "### fetchTvGuid, stored guid: " + getGuid() + ", no guid server, nothing checked");
    }
}
