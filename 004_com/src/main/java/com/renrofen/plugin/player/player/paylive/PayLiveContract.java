/*
 * Asks the CMS whether a paid live program may be played, fills the given LiveInfo from the reply
 * and hands it back through Callback2. checkPlayPermission checks its input, builds the bearer
 * token and sends the check. It keeps the request handle in pendingRequest so cancelRequest can
 * abort it, and both replies clear that field before reporting. The result is either onChkError
 * with a code and message, or liveChkResult after the AdRemoteService singleton has been given
 * content metadata. pollLiveStatus is a separate request that always ends in liveChkResult,
 * swapping in a returned sid as the live URL when one is present.
 */
package com.renrofen.plugin.player.player.paylive;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.MainThreadPoster;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.TencentLiveData;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.playback.PlayErrorMessages;
import com.renrofen.plugin.player.player.model.PayLivePermissionCheckBean;
import com.renrofen.plugin.player.player.util.PlayerSettingUtil;
import com.renrofen.pub.ad.AdRemoteService;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.LoadingSwitch;

import org.jetbrains.annotations.Nullable;

/*
 * 播放线上付费直播节目前进行鉴权
 */
public class PayLiveContract {
    private static final String TAG = "PayLiveContract";
    Context context;
    Callback2 callback;
    /**
     * Holds only the in-flight permission check; it is set when the request is sent and set back
     * to null by either reply or by cancelRequest.
     */
    Executor pendingRequest;

    public interface Callback2 {
        /*
         * 付费鉴权成功的回调
         */
        void liveChkResult(LiveInfo liveInfo);

        /*
         * 鉴权失败的回调
         */
        void onChkError(String errorCode, String errorInfo);
    }

    /**
     * The callback may be null; every reporting path checks it first and then reports nothing.
     */
    public PayLiveContract(Context context, Callback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * This helper and the two after it return an empty string for null or for any object that is
     * not a Content, so the ad setters always get a value.
     */
    private String tagsOf(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof Content) {
            return ((Content) obj).getTags();
        }
        return "";
    }

    private String videoClassOf(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof Content) {
            return ((Content) obj).getVideoClass();
        }
        return "";
    }

    private String videoTypeOf(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof Content) {
            return ((Content) obj).getVideoType();
        }
        return "";
    }

    /**
     * Clearing the field after cancelling makes a second call do nothing; it does not touch
     * requests started by pollLiveStatus.
     */
    public void cancelRequest() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    /*
     * 检查是否可以在线播放
     * 如果返回结果是成功的，则播放，否则弹出对应的错误提示
     */
    public void checkPlayPermission(final LiveInfo liveInfo) {
        // A missing LiveInfo, check UUID or content type fails at once with code 80027, posted
        // through MainThreadPoster, and no request is sent.
        if (liveInfo == null || TextUtils.isEmpty(liveInfo.getCheckUUID()) || TextUtils.isEmpty(liveInfo.getContentType())) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onChkError("80027", PlayErrorMessages.getErrorMessage("80027"));
                    }
                }
            });
            return;
        }

        /**
         * 当前用户token
         */
        String token = StorageManager.getEditor().getToken();

        // A stored token "abc" becomes "Bearer abc"; with no token an empty string is sent.
        if (!TextUtils.isEmpty(token)) {
            token = "Bearer " + token;
        } else {
            token = "";
        }

        String multiplePerspectivesId = liveInfo.getMultiplePerspectivesId();
        String checkUUID = liveInfo.getCheckUUID();
        String contentType = liveInfo.getContentType();
        // fastPlay is true whenever the LiveInfo carries a fast item.
        boolean fastPlay = liveInfo.getFastItem() != null;

        pendingRequest = CmsRequests.chkPayLivePlay(checkUUID, contentType, multiplePerspectivesId, token, fastPlay, new CmsResultCallback() {
            @Override
            public void onCmsError(long statusCode, @org.jetbrains.annotations.Nullable String tag, @org.jetbrains.annotations.Nullable String des) {
                TvLogHelper.error(TAG, "onCmsError: " + des);
                pendingRequest = null;
                if (callback == null) {
                    return;
                }
                // When LoadingSwitch is not open, the server's tag is replaced by the fixed code
                // "2003,001". Otherwise the server's tag is passed through and used to look up the
                // message.
                if (!LoadingSwitch.getInstance().isOpen()) {
                    tag = "2003,001";
                    callback.onChkError(tag, PlayErrorMessages.getErrorMessage(tag));
                } else {
                    callback.onChkError(tag, PlayErrorMessages.getErrorMessage(tag));
                }
            }

            @Override
            public void onCmsResult(@org.jetbrains.annotations.Nullable String responseStr, long statusCode) {
                TvLogHelper.error(TAG, "onCmsResult: " + responseStr);
                pendingRequest = null;
                if (callback == null) {
                    return;
                }
                // With an empty body the code depends on LoadingSwitch: "2003,001" when it is
                // closed and "80025" when it is open.
                if (TextUtils.isEmpty(responseStr)) {
                    String errorCode = "2003,001";
                    if (!LoadingSwitch.getInstance().isOpen()) {
                        callback.onChkError(errorCode, PlayErrorMessages.getErrorMessage(errorCode));
                    } else {
                        errorCode = "80025";
                        callback.onChkError(errorCode, PlayErrorMessages.getErrorMessage(errorCode));
                    }
                    TvLogHelper.error(TAG, "调用鉴权接口后没有返回数据");
                    return;
                }

                PayLivePermissionCheckBean result = JsonUtil.fromJson(responseStr, PayLivePermissionCheckBean.class);
                // A body that JsonUtil cannot turn into a PayLivePermissionCheckBean is reported
                // as 80025.
                if (result == null) {
                    callback.onChkError("80025", PlayErrorMessages.getErrorMessage("80025"));
                    return;
                }

                // Only the exact string "0" counts as success; any other code, null included, goes
                // to onChkError with the server's own message.
                if (!TextUtils.equals("0", result.getErrorCode())) {
                    callback.onChkError(result.getErrorCode(), result.getErrorMessage());
                    return;
                }

                // With a null response object the LiveInfo is passed on unchanged, but it still
                // reaches liveChkResult as a success.
                if (result.getResponse() != null) {

                    if (result.getResponse().getLiveUrls() != null && !result.getResponse().getLiveUrls().isEmpty()) {
                        // The first URL entry becomes the current one, and the list index is reset
                        // to 0 to match it.
                        LiveUrls liveUrls = result.getResponse().getLiveUrls().get(0);
                        liveInfo.setLiveUrls(liveUrls);
                        liveInfo.setLiveUrl(liveInfo.getMultipleLiveUrl().url);
                        // With more than one entry, the first is appended again at the end, so [A,
                        // B] becomes [A, B, A]. A single-entry list is kept as it is.
                        if (result.getResponse().getLiveUrls().size() > 1) {
                            result.getResponse().getLiveUrls().add(liveUrls);
                        }
                        liveInfo.setLiveUrlsList(result.getResponse().getLiveUrls());
                        liveInfo.setLiveUrlsIndex(0);
                        // The regression flag of the current URL entry chooses the mode. True sets
                        // time shift to "3" and sets up the quick VOD data; false sets "0" and
                        // resets that data.
                        if (liveInfo.getMultipleLiveUrl().regression) {
                            liveInfo.setIsTimeShift("3");
                            liveInfo.initQuickVodData();
                        } else {
                            liveInfo.setIsTimeShift("0");
                            liveInfo.resetQuickVodData();
                        }
                    }
                    // free_duration 免费时长
                    liveInfo.setFreeDuration(result.getResponse().getFreeDuration());
                    // The definition from the reply is only kept for the source tencentSource
                    // reports; other sources get an empty definition.
                    if (liveInfo.tencentSource()) {
                        liveInfo.setDefinitionNewTV(result.getResponse().getDefinition());
                    } else {
                        liveInfo.setDefinitionNewTV("");
                    }
                    liveInfo.setVipFlag(result.getResponse().getVipFlag());
                    liveInfo.setLvChannelId(result.getResponse().getLiveContentId());
                    liveInfo.setLvChannelName(result.getResponse().getLiveContentTitle());

                    liveInfo.setVipProductId(result.getResponse().getVipProductId());
                    liveInfo.setDefVipFlag(result.getResponse().getDefVipFlag());
                    liveInfo.setDefPrdId(result.getResponse().getDefPrdId());
                    liveInfo.setViewId(result.getResponse().getViewId());
                    liveInfo.setPaidState(result.getResponse().isPaidState());
                    liveInfo.setViewVipFlag(result.getResponse().isViewVipFlag());
                    // Cleared on every successful check, so a definition purchase flag is not
                    // carried over from an earlier check.
                    liveInfo.setBuyDefinition(false);
                    // 激励广告
                    if (PlayerSettingUtil.isIncentiveAdSupported()) {
                        liveInfo.setIsInAdPool(result.getResponse().getIsInAdPool());
                        liveInfo.setRewardDur(result.getResponse().getRewardDur());
                    }
                }

                // Ad targeting is set only when the LiveInfo has info. Non-Content info yields
                // empty video type, class and tags.
                if (liveInfo.getInfo() != null) {
                    AdRemoteService adRemoteService = AdRemoteService.getInstance();
                    adRemoteService.setContentId(liveInfo.getContentId(), true);
                    // Tencent-sourced content is marked "0" and all other content "1".
                    adRemoteService.setSource(liveInfo.tencentSource() ? "0" : "1");
                    adRemoteService.setVideoType(videoTypeOf(liveInfo.getInfo()));
                    adRemoteService.setVideoClass(videoClassOf(liveInfo.getInfo()));
                    adRemoteService.setTags(tagsOf(liveInfo.getInfo()));
                    adRemoteService.setExtraInfo("");
                    adRemoteService.setLiveMode(true);
                }
                callback.liveChkResult(liveInfo);
            }
        });
    }

    /**
     * A null LiveInfo returns silently with no callback. The request handle is not kept, so
     * cancelRequest cannot stop this poll.
     */
    public void pollLiveStatus(final LiveInfo liveInfo) {
        if (liveInfo == null) {
            return;
        }
        String contentId = liveInfo.getLiveId();
        CmsRequests.livePolling(contentId, new CmsResultCallback() {

            @Override
            public void onCmsError(long i, @Nullable String s, @Nullable String s1) {
                // A failed poll still reports liveChkResult with the LiveInfo unchanged, so the
                // caller goes on with the existing URL.
                TvLogHelper.error(TAG, "onCmsError: ");
                if (callback != null) {
                    callback.liveChkResult(liveInfo);
                }
            }

            @Override
            public void onCmsResult(@Nullable String s, long l) {
                TvLogHelper.error(TAG, "onCmsResult: " + s);
                TencentLiveData tencentLiveData = JsonUtil.fromJson(s, TencentLiveData.class);
                // The live URL is replaced only when the parsed reply has a data object with a
                // non-empty sid. Otherwise the earlier URL is kept.
                if (tencentLiveData != null && tencentLiveData.data != null && !TextUtils.isEmpty(tencentLiveData.data.sid)) {
                    liveInfo.setLiveUrl(tencentLiveData.data.sid);
                    liveInfo.setTencentLiveSid(tencentLiveData.data.sid);
                }
                if (callback != null) {
                    callback.liveChkResult(liveInfo);
                }
            }
        });
    }
}
