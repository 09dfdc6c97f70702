/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the query part: video / rights queries and the TV skey, each answered through a listener. */
package com.tencent.ktsdk.main.sdkinterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK body implements it in com.tencent.ktsdk.query.QueryInfoMng.
 */
public interface QueryInfoInterface {

    /** Answer of a query: the response text, or an error code with its message. */
    interface OnQueryInfoListener {
        void onQuerySuccess(String result);

        void onQueryFailed(int errCode, String errMsg);
    }

    /** Answer of a TV skey request: the key and its lifetime, or an error code with message and response headers. */
    interface OnTVSKeyListener {
        void onTVSKeySuccess(String tvsKey, int expires);

        void onTVSKeyFailed(int errCode, String errMsg, Map<String, String> respHeaders);

        /** A failure without response headers. */
        default void onTVSKeyFailed(int errCode, String errMsg) {
            onTVSKeyFailed(errCode, errMsg, null);
        }
    }

    void getSKeyAsync(OnTVSKeyListener listener);

    void getVirtualTVSKey(long expireHours, String permission, String policy, OnTVSKeyListener listener);

    void queryAccountAttackInfo(VipChargeInterface.AccountInfo accountInfo, Map<String, String> extraParamMap,
            OnQueryInfoListener queryListener);

    void queryCidVipInfo(String accessToken, int vodType, HashMap<String, String> extraParamMap,
            OnQueryInfoListener queryListener);

    void queryKantaInfo(String vid, OnQueryInfoListener queryListener);

    void queryPlayableInfo(String accessToken, int vodType, int userType, HashMap<String, String> extraParamMap,
            OnQueryInfoListener queryListener);
}
