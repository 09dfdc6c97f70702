/*
 * Fetches a key from an auth server by building a client ticket in a native library, sending it in
 * an HTTP GET query, and decrypting the server's returned ticket with the same random string. In
 * the guid flow the key is cached in shared static fields under a lock, and a refresh is scheduled
 * ten minutes before it expires. The virtual flow for a vuId only hands the key to the listener.
 * In each flow the checks run on the caller's thread, the network step runs on a shared executor,
 * and any failure loops back through the checks with a higher attempt count, up to three attempts.
 */
package com.LanmeVan;

import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.NetworkUtils;
import com.tencent.ktsdk.common.common.HttpClient;
import com.tencent.ktsdk.common.common.UrlBuilder;
import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import org.json.JSONException;
import org.json.JSONObject;

public class LanmeVan {
    private static final String TAG = "LanmeVan";
    /**
     * Keys read from the auth response: "result.ret" picks success or retry, and "data" holds the
     * server ticket, the lifetime in seconds and, on failure, a new sys_time for the next attempt.
     */
    private static final String JSON_KEY_RESULT = "result";
    private static final String JSON_KEY_RET = "ret";
    private static final String JSON_KEY_DATA = "data";
    private static final String JSON_KEY_SYS_TIME = "sys_time";
    private static final String JSON_KEY_TICKET_SERVER = "ticket_server";
    private static final String JSON_KEY_EXPIRES = "expires";
    private static final String JSON_KEY_EXPIRE_IN = "expire_in";

    /**
     * Cached by getQua once non-empty; an empty value makes the next call ask the shell again.
     */
    private static String sQua = "";

    /**
     * Passed to OnTVSKeyListener.onTVSKeyFailed; 103, 104 and 105 are each shared by a guid-flow
     * check and a virtual-flow check.
     */
    private static final int FAIL_CODE_MAX_REPEAT_COUNT = 101;
    private static final int FAIL_CODE_NETWORK_UNAVAILABLE = 102;
    private static final int FAIL_CODE_GUID_OR_VUID_NULL = 103;
    private static final int FAIL_CODE_GUID_OR_ACCESS_TOKEN_NULL = 104;
    private static final int FAIL_CODE_ACCESS_PARAM_EMPTY = 105;
    private static final int FAIL_CODE_GET_SECURE_RAND_STRING = 106;


    /**
     * Cache for the guid flow only: the key, its lifetime in seconds and the wall-clock
     * millisecond time it was stored; all three are written together under TV_S_KEY_LOCK.
     */
    private static String sTvsKey = "";
    private static int sTvsKeyExpiresTime = 0;
    private static long sTvsKeyLastSuccessTime = 0;
    /**
     * Zero-length array used only as a monitor for the cache fields.
     */
    private static final byte[] TV_S_KEY_LOCK = new byte[]{};

    /**
     * Implemented in the tv-ticket-tool native library; the ticket calls and their matching
     * decrypt calls must get the same random string from this method.
     */
    public static native String getSecureRandString();

    public static native String getBigTicket(long uId, String vToken, String strRandomKey, int sysTime);

    public static native String getGuidBigTicket(String guId, String guToken, String strRandomKey, int sysTime);

    public static native String decGuidSkey(String ticketServer, String strRandomKey, String guId);

    public static native String decServerTicket(String ticketServer, String strRandomKey, long uId);

    static {
        // A load failure is only logged; each later native call then throws UnsatisfiedLinkError,
        // which the Imp wrappers catch.
        try {
            System.loadLibrary("tv-ticket-tool");
        } catch (UnsatisfiedLinkError e) {
            KtLogger.info(TAG, "### [getTVSKey] load tv-ticket-tool failed.");
        }
    }

    /**
     * 获取随机字符串
     */
    public static String getSecureRandStringImp() {
        // Each Imp wrapper turns any Throwable from its native call into "", so callers only test
        // for emptiness; here an empty result ends a request with code 106.
        String strRand = "";
        try {
            strRand = getSecureRandString();
        } catch (Throwable e) {
            KtLogger.error(TAG, "LanmeVan: getSecureRandString failed");
        }
        return strRand;
    }

    /**
     * Client ticket for the virtual flow, built from vuId, token key, random string and server
     * time.
     */
    public static String getBigTicketImp(long vuId, String vTokenKey, String strRand, int sysTime) {
        String strBigTicket = "";
        try {
            strBigTicket = getBigTicket(vuId, vTokenKey, strRand, sysTime);
        } catch (Throwable e) {
            KtLogger.error(TAG, "LanmeVan: getBigTicket failed");
        }
        return strBigTicket;
    }

    /**
     * Client ticket for the guid flow; sysTime is 0 on a first attempt and the server's sys_time
     * after a rejected one.
     */
    public static String getGuidBigTicketImp(String guId, String guTokenKey, String strRand, int sysTime) {
        String strBigTicket = "";
        try {
            strBigTicket = getGuidBigTicket(guId, guTokenKey, strRand, sysTime);
        } catch (Throwable e) {
            KtLogger.error(TAG, "LanmeVan: getGuidBigTicket failed");
        }
        return strBigTicket;
    }

    /**
     * Decrypts the guid flow's ticket_server into the key using the random string that built the
     * client ticket.
     */
    public static String decGuidSkeyImp(String strTicketServer, String strRand, String strGuid) {
        String strTvsKey = "";
        try {
            strTvsKey = decGuidSkey(strTicketServer, strRand, strGuid);
        } catch (Throwable e) {
            KtLogger.error(TAG, "LanmeVan: decGuidSkey failed");
        }
        return strTvsKey;
    }

    /**
     * Decrypts the virtual flow's ticket_server, keyed by vuId instead of guid.
     */
    public static String decServerTicketImp(String strTicketServer, String strRand, long vuId) {
        String strTvsKey = "";
        try {
            strTvsKey = decServerTicket(strTicketServer, strRand, vuId);
        } catch (Throwable e) {
            KtLogger.error(TAG, "LanmeVan: decServerTicket failed");
        }
        return strTvsKey;
    }


    /**
     * Lazily cached query value appended to both auth URLs as Q-UA.
     */
    private static String getQua() {
        if (!TextUtils.isEmpty(sQua)) {
            return sQua;
        }
        sQua = CommonShellAPI.getInstance().getPluginUpgradeQua();
        return sQua;
    }

    /**
     * Attempts are counted from 1 by the Imp step, so a request makes three network attempts
     * before failing with code 101.
     */
    public static final int MAX_REPEAT_COUNT = 3;

    /**
     * Checks run in order and stop at the first failure with one failure callback; with a null
     * listener a failure is silent. The same checks run again before every retry.
     */
    private static void requestTvsKey(final QueryInfoInterface.OnTVSKeyListener listener, final int requestNum,
            final int sysTime) {
        if (requestNum >= MAX_REPEAT_COUNT) {
            KtLogger.info(TAG, "[getTVSKey] requestNum >= MAX_REPEAT_COUNT, requestNum: " + requestNum);
            if (null != listener) {
                listener.onTVSKeyFailed(FAIL_CODE_MAX_REPEAT_COUNT, "retry extend max count " + MAX_REPEAT_COUNT);
            }
            return;
        }
        // 检测下网络
        if (!NetworkUtils.isNetworkAvailable()) {
            if (null != listener) {
                listener.onTVSKeyFailed(FAIL_CODE_NETWORK_UNAVAILABLE, "network isn't available.");
            }
            return;
        }
        // An empty guid is reported as code 103, the same code the virtual flow uses for a
        // negative vuId.
        final String strGuid = CommonShellAPI.getGuid();
        if (TextUtils.isEmpty(strGuid)) {
            KtLogger.error(TAG, "[getTVSKey] guid is null");
            if (null != listener) {
                listener.onTVSKeyFailed(FAIL_CODE_GUID_OR_VUID_NULL, "guid is empty");
            }
            return;
        }
        final String strGuidToken = CommonShellAPI.getInstance().getGuidToken();
        if (TextUtils.isEmpty(strGuidToken)) {
            KtLogger.error(TAG, "[getTVSKey] guid token is null");
            if (null != listener) {
                listener.onTVSKeyFailed(FAIL_CODE_GUID_OR_ACCESS_TOKEN_NULL, "guid token is empty");
            }
            return;
        }
        final String strPt = UniSDKShell.getPt();
        final String strChannelId = UniSDKShell.getChannel();
        if (TextUtils.isEmpty(strPt) || TextUtils.isEmpty(strChannelId)) {
            KtLogger.error(TAG, "[getTVSKey] pt or channelId is empty.");
            if (null != listener) {
                listener.onTVSKeyFailed(FAIL_CODE_ACCESS_PARAM_EMPTY,
                        "pt or channelId is empty, pt: " + strPt + ", channelId: " + strChannelId);
            }
            return;
        }
        // A fresh random string is drawn for each attempt, so a retry never reuses the previous
        // ticket's string.
        final String strRandom = getSecureRandStringImp();
        if (TextUtils.isEmpty(strRandom)) {
            KtLogger.error(TAG, "[getTVSKey] strRandom is null");
            if (null != listener) {
                listener.onTVSKeyFailed(FAIL_CODE_GET_SECURE_RAND_STRING, "generate random number failed.");
            }
            return;
        }

        // Counter trace: public entry passes 0, first attempt runs as 1, its failure re-enters
        // with 1 and runs as 2, then 3; the next re-entry sees 3 and stops.
        requestTvsKeyImp(strGuidToken, strRandom, sysTime, listener, requestNum + 1);
    }

    /**
     * Runs one attempt off the caller's thread; every failing branch re-enters requestTvsKey with
     * the same requestNum, which then adds one.
     */
    private static void requestTvsKeyImp(final String strGuidToken, final String strRandom, final int sysTime,
            final QueryInfoInterface.OnTVSKeyListener listener, final int requestNum) {
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(() -> {
            // The guid is read again on the worker thread, and this value is used for the ticket,
            // the URL and the decryption.
            final String strGuid = CommonShellAPI.getGuid();
            final String strBigTicket = getGuidBigTicketImp(strGuid, strGuidToken, strRandom, sysTime);

            // Parameters are appended right after the base URL with no separator, so that URL must
            // already end where a query parameter can begin.
            final StringBuilder sbRequestUrl = new StringBuilder(UrlBuilder.getAuthUrl());
            sbRequestUrl.append("version=1&format=json");
            sbRequestUrl.append("&guid=").append(strGuid);
            sbRequestUrl.append("&ticket_client=").append(strBigTicket);
            sbRequestUrl.append("&Q-UA=").append(getQua());

            // A missing or non-JSON response makes the JSONObject constructor throw, which sends
            // it to the retry in the catch block.
            final String strResponse = HttpClient.request(sbRequestUrl.toString(), null);
            KtLogger.info(TAG, "### [getTVSKey] requestUrl: " + sbRequestUrl.toString());
            KtLogger.info(TAG, "### [getTVSKey] auth ret: " + strResponse);

            try {
                final JSONObject jsonResponse = new JSONObject(strResponse);
                final JSONObject jsonResult = jsonResponse.getJSONObject(JSON_KEY_RESULT);
                // A missing ret defaults to 0 and is treated as success.
                final int nRet = jsonResult.optInt(JSON_KEY_RET, 0);
                if (nRet == 0) {
                    final JSONObject jsonAuth = jsonResponse.getJSONObject(JSON_KEY_DATA);
                    // A missing ticket_server becomes "", which is still passed to the native
                    // decrypt; an empty key then leads to a retry.
                    final String strTicketServer = jsonAuth.optString(JSON_KEY_TICKET_SERVER);
                    KtLogger.info(TAG, "[getTVSKey] strTicketServer: " + strTicketServer);
                    final String strTvsKey = decGuidSkeyImp(strTicketServer, strRandom, strGuid);
                    // the key itself is not written to the log
                    KtLogger.info(TAG, "### [getTVSKey] strTvsKey: "
                            + (TextUtils.isEmpty(strTvsKey) ? "empty" : "<hidden>"));
                    final int nExpires = jsonAuth.optInt(JSON_KEY_EXPIRES);
                    KtLogger.info(TAG, "### [getTVSKey] expires: " + nExpires);
                    // Only a non-empty key updates the cache, so a failed attempt leaves the
                    // previous key readable by getTVSKey().
                    if (!TextUtils.isEmpty(strTvsKey)) {
                        synchronized (TV_S_KEY_LOCK) {
                            sTvsKey = strTvsKey;
                            sTvsKeyExpiresTime = nExpires;
                            sTvsKeyLastSuccessTime = System.currentTimeMillis();
                        }
                        // Clearing the pending refresh first keeps at most one refresh queued on
                        // the handler.
                        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(TV_S_KEY_CHECK_RUNNABLE);
                        // Example: expires 7200 gives (7200 - 600) * 1000 = 6,600,000 ms, a
                        // refresh after 110 minutes.
                        final long mNextFetchTime = (nExpires - TEN_MINUTE) * MILLISECONDS_PER_SECOND;
                        KtLogger.info(TAG, "### [getTVSKey] next refresh: " + mNextFetchTime);
                        // A lifetime of 600 seconds or less gives zero or less, so no refresh is
                        // scheduled.
                        if (mNextFetchTime > 0) {
                            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(TV_S_KEY_CHECK_RUNNABLE, mNextFetchTime);
                        }
                        if (null != listener) {
                            listener.onTVSKeySuccess(strTvsKey, nExpires);
                        }
                    } else {
                        // The key did not decrypt; this retries with the same server time.
                        requestTvsKey(listener, requestNum, sysTime);
                    }
                } else {
                    final JSONObject jsonAuth = jsonResponse.getJSONObject(JSON_KEY_DATA);
                    // On a rejected ticket the server's sys_time replaces the old one for the next
                    // ticket; a missing data object throws and retries through the catch block.
                    final int newSysTime = null != jsonAuth ? jsonAuth.optInt(JSON_KEY_SYS_TIME) : 0;
                    requestTvsKey(listener, requestNum, newSysTime);
                }
            } catch (JSONException e) {
                // A parse failure keeps the previous sysTime for the retry.
                requestTvsKey(listener, requestNum, sysTime);
                KtLogger.error(TAG, "### [getTVSKey] Exception: " + e.getMessage());
            }
        });
    }

    /**
     * Same check-then-submit pattern as requestTvsKey, with a caller-supplied vuId, token key and
     * access token in place of the guid and guid token.
     */
    private static void requestVirtualTvsKey(final long vuId, final String vTokenKey, final String strAccessToken,
            final QueryInfoInterface.OnTVSKeyListener listener, final int requestNum, final int sysTime) {
        if (requestNum >= MAX_REPEAT_COUNT) {
            KtLogger.info(TAG, "[getVirtualTVSKey] requestNum >= MAX_REPEAT_COUNT, requestNum: " + requestNum);
            if (null != listener) {
                listener.onTVSKeyFailed(FAIL_CODE_MAX_REPEAT_COUNT, "retry extend max count " + MAX_REPEAT_COUNT);
            }
            return;
        }
        // 检测下网络
        if (!NetworkUtils.isNetworkAvailable()) {
            if (null != listener) {
                listener.onTVSKeyFailed(FAIL_CODE_NETWORK_UNAVAILABLE, "network isn't available.");
            }
            return;
        }
        // Only negative values are rejected; a vuId of 0 passes.
        if (vuId < 0) {
            KtLogger.error(TAG, "[getVirtualTVSKey] vuId isn't available.");
            if (null != listener) {
                listener.onTVSKeyFailed(FAIL_CODE_GUID_OR_VUID_NULL, "vuId is err, vuId: " + vuId);
            }
            return;
        }
        if (TextUtils.isEmpty(strAccessToken)) {
            KtLogger.error(TAG, "[getVirtualTVSKey] accessToken is null");
            if (null != listener) {
                listener.onTVSKeyFailed(FAIL_CODE_GUID_OR_ACCESS_TOKEN_NULL, "accessToken is empty");
            }
            return;
        }
        if (TextUtils.isEmpty(vTokenKey)) {
            KtLogger.error(TAG, "[getTVSKey] vTokenKey is empty.");
            if (null != listener) {
                listener.onTVSKeyFailed(FAIL_CODE_ACCESS_PARAM_EMPTY, "vTokenKey is empty");
            }
            return;
        }
        final String strRandom = getSecureRandStringImp();
        if (TextUtils.isEmpty(strRandom)) {
            KtLogger.error(TAG, "[getVirtualTVSKey] strRandom is null");
            if (null != listener) {
                listener.onTVSKeyFailed(FAIL_CODE_GET_SECURE_RAND_STRING, "generate random number failed.");
            }
            return;
        }

        // The counter rule from requestTvsKey applies here too: three attempts, then code 101.
        requestVirtualTvsKeyImp(vuId, vTokenKey, strAccessToken, strRandom, listener, requestNum + 1, sysTime);
    }

    /**
     * Unlike the guid flow, success here neither writes the shared cache nor schedules a refresh.
     */
    private static void requestVirtualTvsKeyImp(final long vuId, final String vTokenKey, final String strAccessToken,
            final String strRandom, final QueryInfoInterface.OnTVSKeyListener listener, final int requestNum,
            final int sysTime) {
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(() -> {
            // The ticket is built from vuId and the token key, while the request also carries the
            // device guid and the access token.
            final String strBigTicket = getBigTicketImp(vuId, vTokenKey, strRandom, sysTime);
            KtLogger.info(TAG, "### [getVirtualTVSKey] strBigTicket: " + strBigTicket);

            final StringBuilder sbRequestUrl = new StringBuilder(UrlBuilder.getVirtualAuthUrl());
            sbRequestUrl.append("version=1&format=json");
            sbRequestUrl.append("&guid=").append(CommonShellAPI.getGuid());
            sbRequestUrl.append("&ticket_client=").append(strBigTicket);
            sbRequestUrl.append("&vuid=").append(vuId);
            sbRequestUrl.append("&access_token=").append(strAccessToken);
            sbRequestUrl.append("&Q-UA=").append(getQua());

            // The logged URL has every occurrence of the access token replaced with ***.
            final String strResponse = HttpClient.request(sbRequestUrl.toString(), null);
            // the access token is masked in the logged url
            KtLogger.info(TAG, "### [getVirtualTVSKey] requestUrl: "
                    + sbRequestUrl.toString().replace(strAccessToken, "***"));
            KtLogger.info(TAG, "### [getVirtualTVSKey] auth ret: " + strResponse);

            try {
                final JSONObject jsonResponse = new JSONObject(strResponse);
                final JSONObject jsonResult = jsonResponse.getJSONObject(JSON_KEY_RESULT);
                final int nRet = jsonResult.optInt(JSON_KEY_RET, 0);
                if (nRet == 0) {
                    final JSONObject jsonAuth = jsonResponse.getJSONObject(JSON_KEY_DATA);
                    final String strTicketServer = jsonAuth.optString(JSON_KEY_TICKET_SERVER);
                    KtLogger.info(TAG, "### [getVirtualTVSKey] strTicketServer: " + strTicketServer);
                    final String strTvsKey = decServerTicketImp(strTicketServer, strRandom, vuId);
                    // the key itself is not written to the log
                    KtLogger.info(TAG, "### [getVirtualTVSKey] strTvsKey: "
                            + (TextUtils.isEmpty(strTvsKey) ? "empty" : "<hidden>"));
                    final int nExpireIn = jsonAuth.optInt(JSON_KEY_EXPIRE_IN);
                    KtLogger.info(TAG, "### [getVirtualTVSKey] expire_in: " + nExpireIn);
                    // The key and the response's expire_in, in seconds, go only to the listener.
                    if (!TextUtils.isEmpty(strTvsKey)) {
                        if (null != listener) {
                            listener.onTVSKeySuccess(strTvsKey, nExpireIn);
                        }
                    } else {
                        requestVirtualTvsKey(vuId, vTokenKey, strAccessToken, listener, requestNum, sysTime);
                    }
                } else {
                    final JSONObject jsonAuth = jsonResponse.getJSONObject(JSON_KEY_DATA);
                    // Same recovery as the guid flow: a rejected ticket retries with the server's
                    // sys_time.
                    final int xSysTime = null != jsonAuth ? jsonAuth.optInt(JSON_KEY_SYS_TIME) : 0;
                    requestVirtualTvsKey(vuId, vTokenKey, strAccessToken, listener, requestNum, xSysTime);
                }
            } catch (JSONException e) {
                requestVirtualTvsKey(vuId, vTokenKey, strAccessToken, listener, requestNum, sysTime);
                KtLogger.error(TAG, "### [getVirtualTVSKey] Exception: " + e.getMessage());
            }
        });
    }

    /**
     * Safety margin in seconds taken off the key lifetime when scheduling a refresh.
     */
    private static final int TEN_MINUTE = 60 * 10;

    private static final int MILLISECONDS_PER_SECOND = 1000;

    /**
     * Posted by a successful guid fetch; it restarts the count at 0 with a null listener, so its
     * result only updates the cache and any failure goes unreported.
     */
    private static final Runnable TV_S_KEY_CHECK_RUNNABLE = () -> {
        KtLogger.info(TAG, "### [getTVSKey] refresh TVSKey");
        requestTvsKey(null, 0, 0);
    };

    /**
     * A null listener starts nothing.
     */
    public static void getTVSKey(QueryInfoInterface.OnTVSKeyListener listener) {
        if (null != listener) {
            requestTvsKey(listener, 0, 0);
        }
    }

    /**
     * Returns whatever is cached now, possibly empty or stale, and starts an async fetch when it
     * is empty or expired. Example: lifetime 7200 and stored at time T means calls after T +
     * 7,200,000 ms trigger a refresh, and a missing lifetime of 0 counts as expired a millisecond
     * later. The lock is held only while the fetch is submitted, not during the network call.
     */
    public static String getTVSKey() {
        synchronized (TV_S_KEY_LOCK) {
            if (TextUtils.isEmpty(sTvsKey)) {
                KtLogger.debug(TAG, "### getTVSKey empty, send request.");
                requestTvsKey(null, 0, 0);
            } else if (System.currentTimeMillis() - sTvsKeyLastSuccessTime > sTvsKeyExpiresTime
                    * MILLISECONDS_PER_SECOND) {
                KtLogger.debug(TAG, "### getTVSKey expires, send request.");
                requestTvsKey(null, 0, 0);
            }
            return sTvsKey;
        }
    }

    /**
     * A null listener starts nothing; the key is delivered only through the listener.
     */
    public static void getVirtualTVSKey(long vuId, String vTokenKey, String strAccessToken,
            QueryInfoInterface.OnTVSKeyListener listener) {
        if (null != listener) {
            requestVirtualTvsKey(vuId, vTokenKey, strAccessToken, listener, 0, 0);
        }
    }
}
