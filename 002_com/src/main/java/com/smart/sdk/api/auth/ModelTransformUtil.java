/*
 * Turns raw JSON response strings into the model objects. Each parser looks up a method-specific
 * response key; if its string value is empty or missing, the parser reads code and zh_desc from
 * error_response instead. Otherwise it unwraps the payload and copies fields across. Two parsers
 * also write to SessionManager: the auth result saves the access token and activate-and-bind
 * stores the feed id. A JSONException is caught and printed, and the object is returned with
 * whatever fields were set before the failure.
 */
package com.smart.sdk.api.auth;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.smart.sdk.api.model.ActivateAndBindDeviceRecv;
import com.smart.sdk.api.model.AddToCartRecv;
import com.smart.sdk.api.model.AuthQrcodeRecv;
import com.smart.sdk.api.model.AuthResultRecv;
import com.smart.sdk.api.model.BindStatusRecv;
import com.smart.sdk.session.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class ModelTransformUtil {
    public static String TAG = "ModleTransformUtil";

    /**
     * When neither the response key nor error_response is present, the returned object keeps null
     * code and errorMsg, and isBind stays 0.
     */
    public static BindStatusRecv parseBindStatus(String str) {
        BindStatusRecv bindStatusRecv = new BindStatusRecv();
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(str);
            // optString yields an empty string for a missing key, so a missing key and an empty
            // value both take the error branch.
            if (TextUtils.isEmpty(json.optString("smart_api_checkTvBindStatus_response"))) {
                JSONObject error = NBSJSONObjectInstrumentation.init(str).optJSONObject("error_response");
                if (error != null) {
                    String desc = error.optString("zh_desc");
                    // optInt falls back to 0, so an error_response without a numeric code yields
                    // the code "0".
                    bindStatusRecv.code = String.valueOf(error.optInt("code"));
                    bindStatusRecv.errorMsg = desc;
                }
            } else {
                // The response value is itself JSON holding a "result" string of JSON, which
                // unwrapResult parses a second time.
                JSONObject result = unwrapResult(json.optString("smart_api_checkTvBindStatus_response"));
                JSONObject data = result.optJSONObject("data");
                // A missing data object reads as not bound (0), while code and errorMsg are still
                // copied.
                int isBind = data != null ? data.optInt("is_bind") : 0;
                String errorMsg = result.optString("errorMsg");
                String code = result.optString("code");
                bindStatusRecv.isBind = isBind;
                bindStatusRecv.errorMsg = errorMsg;
                bindStatusRecv.code = code;
            }
        } catch (JSONException e) {
            new StringBuilder("response2BindStatusRecv:").append(e.getMessage());
            ThrowableExtension.printStackTrace(e);
        }
        return bindStatusRecv;
    }

    public static AuthQrcodeRecv parseAuthQrcode(String str) {
        AuthQrcodeRecv authQrcodeRecv = new AuthQrcodeRecv();
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(str);
            if (TextUtils.isEmpty(json.optString("jingdong_smart_api_auth_getqrcode_response"))) {
                JSONObject error = NBSJSONObjectInstrumentation.init(str).optJSONObject("error_response");
                if (error != null) {
                    String desc = error.optString("zh_desc");
                    authQrcodeRecv.code = String.valueOf(error.optInt("code"));
                    authQrcodeRecv.errorMsg = desc;
                }
            } else {
                JSONObject result = unwrapResult(json.optString("jingdong_smart_api_auth_getqrcode_response"));
                JSONObject data = result.optJSONObject("data");
                // Without a data object nothing is copied, not even code, so the returned object
                // has null fields.
                if (data != null) {
                    String authCode = data.optString("auth_code");
                    String expiresIn = data.optString("expires_in");
                    String errorMsg = result.optString("errorMsg");
                    String code = result.optString("code");
                    authQrcodeRecv.authCode = authCode;
                    // An empty expires_in leaves expiresIn at 0. For example, "120" received at
                    // time T gives T + 120000.
                    if (!TextUtils.isEmpty(expiresIn)) {
                        // expires_in is in seconds; store the absolute expiry time in milliseconds
                        authQrcodeRecv.expiresIn = System.currentTimeMillis() + (Long.parseLong(expiresIn) * 1000);
                    }
                    authQrcodeRecv.errorMsg = errorMsg;
                    authQrcodeRecv.code = code;
                }
            }
        } catch (JSONException e) {
            new StringBuilder("response2AuthQrcodeRecv:").append(e.getMessage());
            ThrowableExtension.printStackTrace(e);
        }
        return authQrcodeRecv;
    }

    public static AuthResultRecv parseAuthResult(String str) {
        AuthResultRecv authResultRecv = new AuthResultRecv();
        try {
            String response = NBSJSONObjectInstrumentation.init(str).optString("jingdong_smart_api_auth_getresult_response");
            if (TextUtils.isEmpty(response)) {
                JSONObject error = NBSJSONObjectInstrumentation.init(str).optJSONObject("error_response");
                if (error != null) {
                    String desc = error.optString("zh_desc");
                    authResultRecv.code = String.valueOf(error.optInt("code"));
                    authResultRecv.errorMsg = desc;
                }
            } else {
                JSONObject result = unwrapResult(response);
                JSONObject data = result.optJSONObject("data");
                // As with the QR-code parser, a missing data object leaves every field null,
                // including code.
                if (data != null) {
                    String accessToken = data.optString("access_token");
                    String expiresIn = data.optString("expires_in");
                    data.optString("refresh_token");
                    String time = data.optString("time");
                    String uid = data.optString("uid");
                    String userNick = data.optString("user_nick");
                    String avatar = data.optString("avatar");
                    String errorMsg = result.optString("errorMsg");
                    String code = result.optString("code");
                    authResultRecv.errorMsg = errorMsg;
                    authResultRecv.code = code;
                    // Kept as the raw string from the response, unlike AuthQrcodeRecv, which
                    // stores an absolute millisecond time.
                    authResultRecv.expiresIn = expiresIn;
                    authResultRecv.time = time;
                    authResultRecv.uid = uid;
                    authResultRecv.userNick = userNick;
                    authResultRecv.avatar = avatar;
                    // The token is saved whenever data exists, whatever code says. A missing
                    // access_token is passed as an empty string.
                    SessionManager.getInstance();
                    SessionManager.saveAccessToken(accessToken);
                }
            }
        } catch (JSONException e) {
            new StringBuilder("response2AuthResultRecv:").append(e.getMessage());
            ThrowableExtension.printStackTrace(e);
        }
        return authResultRecv;
    }

    /**
     * Unlike the other success branches, this one reads a data object directly instead of
     * unwrapping a nested result string. status and msg become code and errorMsg.
     */
    public static ActivateAndBindDeviceRecv parseActivateAndBind(String str) {
        ActivateAndBindDeviceRecv activateAndBindDeviceRecv = new ActivateAndBindDeviceRecv();
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(str);
            if (TextUtils.isEmpty(json.optString("jingdong_jcloud_smart_activateAndBindDevice_response"))) {
                JSONObject error = NBSJSONObjectInstrumentation.init(str).optJSONObject("error_response");
                if (error != null) {
                    String desc = error.optString("zh_desc");
                    activateAndBindDeviceRecv.code = String.valueOf(error.optInt("code"));
                    activateAndBindDeviceRecv.errorMsg = desc;
                }
            } else {
                // getJSONObject throws if the value is a string rather than an object, which sends
                // control to the catch block with the object still empty.
                JSONObject data = json.getJSONObject("jingdong_jcloud_smart_activateAndBindDevice_response").optJSONObject("data");
                if (data != null) {
                    JSONObject result = data.optJSONObject("result");
                    if (result != null) {
                        String serverTime = result.optString("server_time");
                        String accessKey = result.optString("access_key");
                        String feedId = result.optString("feed_id");
                        activateAndBindDeviceRecv.accessKey = accessKey;
                        activateAndBindDeviceRecv.serverTime = serverTime;
                        activateAndBindDeviceRecv.feedId = feedId;
                        // The feed id also goes into the shared session, even when empty, whenever
                        // a result object is present.
                        SessionManager.getInstance().feedId = feedId;
                    }
                    String status = data.optString("status");
                    String msg = data.optString("msg");
                    activateAndBindDeviceRecv.code = status;
                    activateAndBindDeviceRecv.errorMsg = msg;
                }
            }
        } catch (JSONException e) {
            new StringBuilder("response2ActivateAndBindRecv:").append(e.getMessage());
            ThrowableExtension.printStackTrace(e);
        }
        return activateAndBindDeviceRecv;
    }

    public static AddToCartRecv parseAddToCart(String str) {
        AddToCartRecv addToCartRecv = new AddToCartRecv();
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(str);
            if (TextUtils.isEmpty(json.optString("smart_api_addToCart_response"))) {
                JSONObject error = NBSJSONObjectInstrumentation.init(str).optJSONObject("error_response");
                if (error != null) {
                    String desc = error.optString("zh_desc");
                    addToCartRecv.code = String.valueOf(error.optInt("code"));
                    addToCartRecv.errorMsg = desc;
                }
            } else {
                // Here the result string is parsed directly. getJSONObject or getString throws if
                // the expected field is missing, leaving code and errorMsg null.
                JSONObject result = NBSJSONObjectInstrumentation.init(json.getJSONObject("smart_api_addToCart_response").getString("result"));
                String errorMsg = result.optString("errorMsg");
                String code = result.optString("code");
                addToCartRecv.code = code;
                addToCartRecv.errorMsg = errorMsg;
            }
        } catch (JSONException e) {
            new StringBuilder("response2AddToCartRecv:").append(e.getMessage());
            ThrowableExtension.printStackTrace(e);
        }
        return addToCartRecv;
    }

    /** Parses the "result" string nested in a response object; an empty object on failure. */
    private static JSONObject unwrapResult(String str) {
        // Returning an empty object lets callers use optJSONObject and optString without null
        // checks; they then see a null data object and empty strings.
        JSONObject empty = new JSONObject();
        try {
            return NBSJSONObjectInstrumentation.init(NBSJSONObjectInstrumentation.init(str).getString("result"));
        } catch (JSONException e) {
            new StringBuilder("getResponseResult:").append(e.getMessage());
            ThrowableExtension.printStackTrace(e);
            return empty;
        }
    }
}
