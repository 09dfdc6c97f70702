/*
 * Checks whether a paid live stream may be played by sending the item's check id, content type and
 * stored token to a CMS request, then reports either a filled-in LiveInfo or an error code with
 * its description through a Callback. checkLive validates the input, starts the request and keeps
 * its Executor so cancel can stop it. The result handler turns empty, unparsable or nonzero
 * responses into errors and copies the first stream url into the LiveInfo. When
 * liveInfo.tencentSource() is true, it chains into getSid before delivering the result.
 */
package com.renrofen.plugin.player.player.contract;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.TencentLiveData;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.NetworkManager;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.player.player.model.PayLivePermissionCheckBean;
import com.renrofen.pub.ErrorCode;

import org.jetbrains.annotations.Nullable;

public class PayLiveContract {
    private static final String TAG = "PayLiveContract";
    Context context;
    Executor executor;

    Callback liveCallback;

    public interface Callback {
        void liveChkResult(LiveInfo liveInfo);

        void onChkError(String errorCode, String errorMessage);
    }

    public PayLiveContract(Context context, Callback liveCallback) {
        this.context = context;
        this.liveCallback = liveCallback;
    }

    public void checkLive(final LiveInfo liveInfo) {
        // A missing check id or content type fails early with 80027, posted to the main looper so
        // the error arrives after checkLive returns.
        if (liveInfo == null || TextUtils.isEmpty(liveInfo.getCheckUUID())
                || TextUtils.isEmpty(liveInfo.getContentType())) {
            MainLooper.get().post(new Runnable() {
                @Override
                public void run() {
                    if (liveCallback != null) {
                        liveCallback.onChkError("80027", ErrorCode.getErrorDesc("80027"));
                    }
                }
            });
            return;
        }

        // An empty stored token is sent as an empty string; otherwise it is prefixed, so "abc"
        // becomes "Bearer abc".
        String token = SharePreferenceUtils.getToken(context);
        if (TextUtils.isEmpty(token)) {
            token = "";
        } else {
            token = "Bearer " + token;
        }

        // Keeping the returned Executor lets cancel() abort this request; a second checkLive
        // overwrites it, so only the latest request can be cancelled.
        executor = CmsRequests.chkPayLivePlay(liveInfo.getCheckUUID(), liveInfo.getContentType(), token, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String source, long timeElapsed) {
                Log.e(TAG, "onCmsResult: "+source );
                // Cleared on completion so a later cancel() does not act on a finished request.
                executor = null;
                if (liveCallback == null) {
                    return;
                }

                // An empty body is reported as 2003,001 when the device is offline, otherwise as
                // 80025.
                if (TextUtils.isEmpty(source)) {
                    if (!NetworkManager.getInstance().isConnected()) {
                        liveCallback.onChkError("2003,001", ErrorCode.getErrorDesc("2003,001"));
                    } else {
                        liveCallback.onChkError("80025", ErrorCode.getErrorDesc("80025"));
                    }
                    LogUtils.e(TAG, "调用鉴权接口后没有返回数据");
                    return;
                }

                PayLivePermissionCheckBean payLivePermissionCheckBean = GsonUtil.fromjson(source, PayLivePermissionCheckBean.class);
                if (payLivePermissionCheckBean == null) {
                    liveCallback.onChkError("80025", ErrorCode.getErrorDesc("80025"));
                    return;
                }

                String errorCode = payLivePermissionCheckBean.getErrorCode();
                // Any errorCode other than "0", including a missing one, is passed on with the
                // server's own message.
                if (!TextUtils.equals("0", errorCode)) {
                    liveCallback.onChkError(payLivePermissionCheckBean.getErrorCode(),
                            payLivePermissionCheckBean.getErrorMessage());
                    return;
                }

                // Only the first LiveUrls entry is used; if the list is missing or empty, the
                // LiveInfo keeps its earlier url and channel fields but is still delivered as a
                // success.
                if(payLivePermissionCheckBean.getResponse()!=null&&payLivePermissionCheckBean.getResponse().getLiveUrls()!=null
                        &&payLivePermissionCheckBean.getResponse().getLiveUrls().size()>0){
                    LiveUrls liveUrls = payLivePermissionCheckBean.getResponse().getLiveUrls().get(0);
                    liveInfo.setVipFlag(payLivePermissionCheckBean.getResponse().getVipFlag());
                    liveInfo.setLiveUrls(liveUrls);
                    liveInfo.setLiveUrl(liveUrls.url);
                    liveInfo.setLvChannelId(payLivePermissionCheckBean.getResponse().getLiveContentId());
                    liveInfo.setLvChannelName(payLivePermissionCheckBean.getResponse().getLiveContentTitle());
                }

                // Tencent sources need a sid lookup before the result is delivered
                if (liveInfo.tencentSource()) {
                    getSid(liveInfo);
                } else {
                    liveCallback.liveChkResult(liveInfo);
                }

            }

            @Override
            public void onCmsError(long timeElapsed, @Nullable String code, @Nullable String error) {
                Log.e(TAG, "onCmsError: "+error );
                executor = null;
                if (liveCallback == null) {
                    return;
                }
                // Being offline takes precedence over the server code, so a failure while
                // disconnected reports 2003,001 whatever code came back.
                if (!NetworkManager.getInstance().isConnected()) {
                    liveCallback.onChkError("2003,001", ErrorCode.getErrorDesc("2003,001"));
                } else {
                    // code is annotated @Nullable and is passed unchanged to the ErrorCode lookup.
                    liveCallback.onChkError(code, ErrorCode.getErrorDesc(code));
                }
            }
        });
    }

    /**
     * Both outcomes of the sid request end in liveChkResult, so a failed lookup still delivers the
     * LiveInfo with the url from the permission check.
     */
    public void getSid(final LiveInfo liveInfo) {
        if (liveInfo == null) {
            return;
        }
        // The executor for this request is not stored, so cancel() cannot stop the sid lookup.
        CmsRequests.getSid(liveInfo.getLiveId(), new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String source, long timeElapsed) {
                Log.e(TAG, "onCmsResult: "+source );
                TencentLiveData tencentLiveData = null;
                tencentLiveData = GsonUtil.fromjson(source, TencentLiveData.class);
                // When parsing yields no data or an empty sid, the live url from the permission
                // check is kept.
                if (tencentLiveData != null && tencentLiveData.data != null) {
                    TencentLiveData.Data data = tencentLiveData.data;
                    if (!TextUtils.isEmpty(data.sid)) {
                        // The sid replaces the playable url and is also stored in its own field.
                        liveInfo.setLiveUrl(data.sid);
                        liveInfo.setTencentLiveSid(data.sid);
                    }
                }
                liveCallback.liveChkResult(liveInfo);
            }

            @Override
            public void onCmsError(long timeElapsed, @Nullable String code, @Nullable String error) {
                Log.e(TAG, "onCmsError: ");
                liveCallback.liveChkResult(liveInfo);
            }
        });
    }

    /**
     * Stops only a pending permission check; calling it after completion, or twice, does nothing
     * because executor has been cleared.
     */
    public void cancel() {
        if (executor != null) {
            executor.cancel();
            executor = null;
        }
    }
}
