/*
 * Static helpers that decide whether content can be played without payment. The code classifiers
 * test string type codes, isTencentFree and isRaceFree read a content item's vip and drm flags,
 * and checkPaid and checkBuyFlag ask the CMS with the stored bearer token. The two CMS checks
 * report one boolean through ResultCallback and give false when there is no login or token, when
 * the request fails, or when the response cannot be parsed.
 */
package com.renrofen.plugin.player.player.vip;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.Libs;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.utils.SystemUtils;

import org.json.JSONObject;

@NBSInstrumented
public class VipCheck {

    /**
     * false means either "not paid" or "could not be determined"; the two are not told apart.
     */
    public interface ResultCallback {
        void onResult(boolean result);
    }

    private static final String TAG = "VipCheck";
    public static final String FLAG_OFF = "0";
    public static final String TYPE_1 = "1";
    public static final String TYPE_3 = "3";
    public static final String TYPE_4 = "4";
    /**
     * Same value as TYPE_4, so "4" is both an album code and a short code.
     */
    public static final String TYPE_4_ALIAS = "4";
    public static final String TYPE_5 = "5";
    public static final String TYPE_6 = "6";
    public static final String TYPE_7 = "7";
    public static final String TYPE_8 = "8";

    public static boolean isSeriesCode(String code) {
        // "2" counts as a series code but has no constant of its own; e.g. "1" is a series and an
        // album code, while "3" is only an album code.
        return TYPE_1.equals(code) || "2".equals(code);
    }

    public static boolean isAlbumCode(String code) {
        return TYPE_1.equals(code)
                || TYPE_3.equals(code)
                || TYPE_4_ALIAS.equals(code);
    }

    public static boolean isShortCode(String code) {
        return TYPE_5.equals(code)
                || TYPE_6.equals(code)
                || TYPE_7.equals(code)
                || TYPE_4.equals(code);
    }

    /**
     * A null item counts as free.
     */
    public static boolean isTencentFree(TencentSubContent content) {
        if (content == null) {
            return true;
        }
        // For inject id "1" both flags must be off, with empty or "0" meaning off; e.g. vipFlag
        // "1" with drm "0" is not free.
        if (TYPE_1.equals(content.getCInjectId())) {
            return (TextUtils.isEmpty(content.getVipFlag()) || FLAG_OFF.equals(content.getVipFlag()))
                    && (TextUtils.isEmpty(content.getDrm()) || FLAG_OFF.equals(content.getDrm()));
        }
        // Any other inject id ignores vipFlag and only requires drm to be off.
        return (TextUtils.isEmpty(content.getDrm()) || FLAG_OFF.equals(content.getDrm()));
    }

    /**
     * Applies the same rule as isTencentFree, to race content.
     */
    public static boolean isRaceFree(RaceSubContent content) {
        if (content == null) {
            return true;
        }

        if (TYPE_1.equals(content.getCInjectId())) {
            return (TextUtils.isEmpty(content.getVipFlag()) || FLAG_OFF.equals(content.getVipFlag()))
                    && (TextUtils.isEmpty(content.getDrm()) || FLAG_OFF.equals(content.getDrm()));
        }
        return (TextUtils.isEmpty(content.getDrm()) || FLAG_OFF.equals(content.getDrm()));
    }

    public static void checkPaid(String source, String pSetID, final ResultCallback callback) {
        String token = StorageManager.getEditor().getToken();
        // Without a token or login, the result is delivered synchronously and no request is made;
        // the callback is used here without a null check, so it must not be null.
        if (TextUtils.isEmpty(token) || !UserStatus.getInstance().isLogin()) {
            callback.onResult(false);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // A failed put is only printed, and the request is still sent with whichever fields were
        // added.
        try {
            jsonObject.put("appKey", Libs.get().getAppKey());
            jsonObject.put("channelCode", Libs.get().getChannelId());
            jsonObject.put("programSetId", pSetID);
            jsonObject.put("category", "VOD");
            jsonObject.put("source", source);
            jsonObject.put("version", "3.1");
            jsonObject.put("versionCode", SystemUtils.getVersionCode(Libs.get().getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The token travels as a "Bearer " authorization value, and the body is the serialized
        // JSON built above.
        CmsRequests.payAuth(
                "Bearer " + token,
                NBSJSONObjectInstrumentation.toString(jsonObject),
                new CmsResultCallback() {
                    @Override
                    public void onCmsResult(@Nullable String result, long code) {
                        try {
                            TvLogHelper.info(TAG, result);
                            // Expects {"response":{"isPaid":...}}; a missing isPaid reads as
                            // false, while a null or malformed result or a missing response object
                            // throws and reports false below.
                            boolean isPaid = new JSONObject(result).getJSONObject("response").optBoolean(
                                    "isPaid");
                            if (callback != null) {
                                callback.onResult(isPaid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    }

                    @Override
                    public void onCmsError(long code, @Nullable String message, @Nullable String detail) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
    }

    public static void checkBuyFlag(final String pSetID, final String pID, Context context,
                                    final ResultCallback callback) {
        String token = StorageManager.getEditor().getToken();
        // Same login gate as checkPaid: no token or no login gives a synchronous false and no
        // request.
        if (TextUtils.isEmpty(token) || !UserStatus.getInstance().isLogin()) {
            callback.onResult(false);
            return;
        }
        CmsRequests.getBuyFlag("Bearer " + token,
                pSetID, pID, "3.1", new CmsResultCallback() {
                    @Override
                    public void onCmsResult(String result, long code) {
                        try {
                            TvLogHelper.info(TAG, result);
                            // Unlike checkPaid, buyFlag is read at the top level of the response,
                            // and a missing key reads as false.
                            boolean isPaid = new JSONObject(result).optBoolean(
                                    "buyFlag");

                            if (callback != null) {
                                callback.onResult(isPaid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    }

                    @Override
                    public void onCmsError(long code, String message, String detail) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
    }
}
