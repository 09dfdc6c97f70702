/*
 * Fetches programme data from the CMS for the player and hands it to callback interfaces, picking
 * a request chain from a content type string. Episode sets (PS) load in two steps: a base request
 * yields a TencentContent, then an episode-list request fills its sub-lists. On the Dyl path a
 * pay-authorization query also filters that list before it is delivered. Each delivery carries a
 * jump index from dealPsPlayIndex, which is the position of the requested programId in the chosen
 * list, or 0. The only instance state is the presenter behind TX-CG/TX-TV requests and an optional
 * listener given to the constructor.
 */
package com.renrofen.plugin.player.player.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.AppHolder;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentPsLong;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.cms.util.ExchangeUtil;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.presenter.TencentEpisodeFilter;
import com.renrofen.plugin.player.content.bean.TencentPsShort;
import com.renrofen.plugin.usercenter.util.PayAuthHelper;
import com.renrofen.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * TX-CG TX-TV TX-CP
 * 首先调用{@link #getContentByType(String, String, String, TencentListener)}，然后根据相应类型，返回{@link TencentPsResultListener}或{@link TencentContentResultListener}
 * 结果
 * 获取{@link #getPsShort(String, String, TencentPsShotResultListener)}和{@link #getHighlight(String, String, TencentHighlightResultListener)}的时候每次会重新请求{@link #getTencentPs(String, String, TencentPsResultListener)}
 *
 */
public class TencentModel {
    private static final String TAG = "TencentModel";
    /**
     * Kept between calls only so that a later getContent or destroy() can release it.
     */
    private ContentContract.Presenter mPresenter;
    /**
     * Set only by the two-argument constructor and read only by the two-argument callBack. Methods
     * that take a listener parameter use that parameter instead.
     */
    private TencentContentResultListener listener;

    /**
     * The id argument is not stored; only the listener is kept.
     */
    public TencentModel(long id, TencentContentResultListener listener) {
        this.listener = listener;
    }

    public TencentModel() {
    }

    public void destroy() {
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    /**
     * The listener must implement both result interfaces, because the branch taken decides which
     * one is called. Empty contentId or type, or any type not listed below, returns without
     * calling the listener at all.
     */
    public void getContentByType(final String contentId, final String playId, final String type, final TencentListener listener) {

        TvLogHelper.debug(TAG, "getContentByType contentId=" + contentId + " focusId=" + playId + " contentType=" + type);
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "TX-CP":
            case "TX-PG":
                getTencentProgram(contentId, listener);
                break;
            case "TX-PS":
                getTencentPs(contentId, playId, listener);
                break;
            case "TX-CG":
            case "TX-TV":
                getContent(contentId, type, listener);
                break;
            default:
                break;
        }
    }

    /**
     * The CMS Content is converted to a TencentContent and delivered through onTencentPsResult
     * with jump index 0, so TX-CG/TX-TV reach the caller on the same callback as TX-PS. Errors go
     * to onCmsError.
     */
    private void getContent(String contentId, String type, TencentListener listener) {
        // Rebuilt on each call so results reach this call's listener; destroy() releases it.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        mPresenter = new ContentContract.ContentPresenter(AppHolder.getContext(), new ContentContract.View() {
            @Override
            public void onContentResult(String s, Content content) {
                TencentContent tencentPs = ExchangeUtil.contentExchangeToTencentContent(content);
                if (listener != null) {
                    listener.onTencentPsResult(contentId, tencentPs, 0);
                }
            }

            @Override
            public void onSubContentResult(String s, ArrayList<SubContent> arrayList) {
            }

            @Override
            public void onError(Context context, String errCode, String errMsg) {
                if (listener != null) {
                    listener.onCmsError(errCode, errMsg);
                }
            }
        });
        mPresenter.getContent(contentId, true, type);
    }

    public void getTencentProgram(final String contentId, final TencentContentResultListener listener) {
        CmsRequests.getTencentProgram(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long l, String errCode, String errMsg) {
                if (listener != null) {
                    listener.onCmsError(errCode, errMsg);
                }
            }

            @Override
            public void onCmsResult(String s, long l) {
                TencentProgram tencentProgram = JsonUtil.fromJson(s, TencentProgram.class);
                TvLogHelper.debug(TAG, "tencentProgram Result=" + (tencentProgram == null ? "null" : tencentProgram.toString()));
                // A response that fails to parse (null) still counts as success and reaches
                // onTencentProgramResult as null. A parsed response succeeds only when errorCode
                // is exactly "0"; any other code, including null, is reported through onCmsError
                // with the response's own code and message.
                if (tencentProgram == null || TextUtils.equals(tencentProgram.errorCode, "0")) {
                    callBack(contentId, tencentProgram, listener);
                } else {
                    if (listener != null) {
                        listener.onCmsError(tencentProgram.errorCode, tencentProgram.errorMessage);
                    }
                }
            }
        });
    }

    private void callBack(String contentId, TencentProgram tencentProgram) {
        if (listener != null) {
            listener.onTencentProgramResult(contentId, tencentProgram);
        }
    }

    private void callBack(String contentId, TencentProgram tencentProgram, TencentContentResultListener listener) {
        if (listener != null) {
            listener.onTencentProgramResult(contentId, tencentProgram);
        }
    }

    /**
     * Defaults to the non-Dyl path, which loads the episode list without any pay-authorization
     * filtering.
     */
    public void getTencentPs(final String contentId, final String playId, final TencentPsResultListener listener) {
        getTencentPs(contentId, playId, false, listener);
    }


    public void getTencentPs(final String contentId, final String playId, final boolean isSupportDyl, final TencentPsResultListener listener) {

        CmsRequests.getTencentPs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String s, long l) {
                TencentPs tencentPs = JsonUtil.fromJson(s, TencentPs.class);
                TvLogHelper.debug(TAG, "tencentProgram Result=" + (tencentPs == null ? "null" : tencentPs.toString()));
                // The listener is not called here on success; it fires only after the follow-up
                // episode-list request finishes. An unparseable response or missing data falls
                // through to a null-content result with jump index 0.
                if (tencentPs != null) {
                    TencentContent content = tencentPs.data;
                    if (content != null) {
                        if (isSupportDyl) {
                            getTencentPsLongDyl(content, playId, contentId, listener);
                        } else {
                            getTencentPsLong(content, playId, contentId, listener);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.onTencentPsResult(contentId, null, 0);
                }
            }

            @Override
            public void onCmsError(long l, String errCode, String errMsg) {
                // CMS errors are reported as a null result with index 0 rather than through
                // onCmsError, so callers treat failure and empty data alike.
                if (listener != null) {
                    listener.onTencentPsResult(contentId, null, 0);
                }
            }
        });
    }


    private void getTencentPsLongDyl(final TencentContent tencentContent, final String playId, final String contentId, final TencentPsResultListener listener) {
        CmsRequests.getTencentPsLongDyl(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String s, long l) {
                TencentPsLong tencentPsLong = JsonUtil.fromJson(s, TencentPsLong.class);
                TvLogHelper.debug(TAG, "tencentProgram Result=" + (tencentPsLong == null ? "null" : tencentPsLong.toString()));
                if (tencentPsLong != null) {
                    List<TencentSubContent> data = tencentPsLong.getData();
                    if (data == null) {
                        if (listener != null) {
                            listener.onTencentPsResult(contentId, null, 0);
                        }
                        return;
                    }
                    // subData is the same list object that filterPsLong later edits in place, so
                    // its removals show up directly in tencentContent.subData.
                    tencentContent.subData = data;
                    List<TencentSubContent> ygList = TencentEpisodeFilter.filterEpisodes(data);
                    // Scans the unfiltered list for any Dyl entry. The pay-authorization round
                    // trip is skipped only when there are neither filtered-out episodes nor Dyl
                    // entries.
                    boolean ifDyl = false;
                    for (TencentSubContent sub : data) {
                        if (sub.isDyl()) {
                            ifDyl = true;
                            break;
                        }
                    }
                    TvLogHelper.info(TAG, "filterPsLong ygList:" + ygList.size() + ",hasDyl:" + ifDyl);
                    if (ygList.isEmpty() && !ifDyl) {
                        if (listener != null) {
                            listener.onTencentPsResult(contentId, tencentContent, dealPsPlayIndex(tencentContent, playId, 0));
                        }
                        return;
                    }
                    // Copied before filtering so that allSubData keeps the full list after subData
                    // is trimmed.
                    tencentContent.allSubData = new ArrayList<>(data);
                    // Delivery continues inside the pay-auth callback. payAuth and the paid vid
                    // list decide which entries filterPsLong removes.
                    PayAuthHelper.INSTANCE.requestPayAuth(tencentContent, (payAuth, paidVids) -> filterPsLong(data, playId, tencentContent, ygList, listener, contentId, payAuth, paidVids));
                } else {
                    if (listener != null) {
                        listener.onTencentPsResult(contentId, null, 0);
                    }
                }
            }

            @Override
            public void onCmsError(long l, String errCode, String errMsg) {
                if (listener != null) {
                    listener.onTencentPsResult(contentId, null, 0);
                }
            }

            private void filterPsLong(List<TencentSubContent> subData, String playId, TencentContent tencentContent,
                                      List<TencentSubContent> ygList, TencentPsResultListener listener,
                                      String contentId, boolean payAuth, List<String> vids) {
                // Starts as the caller's playId and is replaced only if the focus episode has to
                // be re-mapped after filtering.
                String historyProgramId = playId;
                try {
                    TencentSubContent focusSub = null;
                    // The focus entry is located before any removal, so it is still found when it
                    // is one of the entries removed below.
                    for (TencentSubContent sub : subData) {
                        if (playId != null && playId.equals(sub.programId)) {
                            focusSub = sub;
                            break;
                        }
                    }
                    TvLogHelper.info(TAG, "filterPsLong payAuth:" + payAuth + ",paidVids:" + vids);
                    if (vids == null) {
                        vids = new ArrayList<>();
                    }
                    tencentContent.dylList = vids;
                    TvLogHelper.info(TAG, "filterPsLong dylPayList:" + vids.size());
                    // With rights granted, every entry from ygList is removed from subData.
                    // List.remove uses equals, and only the first equal element goes per call.
                    if (ygList.size() > 0 && payAuth) { // have rights
                        TvLogHelper.error(TAG, "have rights, start remove yg");
                        for (TencentSubContent sub : ygList) {
                            boolean res = subData.remove(sub);
                            TvLogHelper.error(TAG, "remove yg:" + res + ",episode:" + sub.episode);
                        }
                    }
                    // With giftSwitch "0", a Dyl entry stays only if its vid is in the paid list.
                    // For example, with paid vids [a], Dyl entries with vids a and b leave only a.
                    if ("0".equals(tencentContent.giftSwitch)) {
                        TvLogHelper.info(TAG, "content.giftSwitch close dylPayList size:" + vids.size());
                        Iterator<TencentSubContent> iterator = subData.iterator();
                        while (iterator.hasNext()) {
                            TencentSubContent sub = iterator.next();
                            if (sub.isDyl()) {
                                if (!vids.contains(sub.vid)) {
                                    TvLogHelper.info(TAG, "content.giftSwitch remove:" + iterator);
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    TvLogHelper.info(TAG, "check focusId " + playId);
                    // Re-maps the focus onto the first surviving entry. If the focus's
                    // originalEpisode is "0", it matches by programId. If its positiveTrailer is
                    // "1", both originalEpisode and positiveTrailer must match. Otherwise
                    // originalEpisode alone must match. For example, a removed focus with
                    // originalEpisode "3" moves to the first remaining entry whose originalEpisode
                    // is "3".
                    if (focusSub != null && ygList.size() > 0) {
                        for (int i = 0; i < subData.size(); i++) {
                            if ("0".equals(focusSub.originalEpisode) ?
                                    TextUtils.equals(focusSub.programId, subData.get(i).programId) :
                                    (TextUtils.equals(focusSub.positiveTrailer, "1") ?
                                            (TextUtils.equals(focusSub.originalEpisode, subData.get(i).originalEpisode) && TextUtils.equals(focusSub.positiveTrailer, subData.get(i).positiveTrailer)) :
                                            TextUtils.equals(focusSub.originalEpisode, subData.get(i).originalEpisode))) {
                                historyProgramId = subData.get(i).programId;
                                TvLogHelper.info(TAG, "newFocusId:" + historyProgramId);
                                break;
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onTencentPsResult(contentId, tencentContent, dealPsPlayIndex(tencentContent, historyProgramId, 0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onTencentPsResult(contentId, tencentContent, dealPsPlayIndex(tencentContent, playId, 0));
                    }
                }
            }
        });
    }

    private void getTencentPsLong(final TencentContent tencentContent, final String playId, final String contentId, final TencentPsResultListener listener) {
        CmsRequests.getTencentPsLong(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String s, long l) {
                TencentPsLong tencentPsLong = JsonUtil.fromJson(s, TencentPsLong.class);
                TvLogHelper.debug(TAG, "tencentProgram Result=" + (tencentPsLong == null ? "null" : tencentPsLong.toString()));
                // A response that fails to parse leaves subData as the base request set it, but
                // the content is still delivered, so the index falls back to 0.
                if (tencentPsLong != null) {
                    tencentContent.subData = tencentPsLong.getData();
                }
                if (listener != null) {
                    listener.onTencentPsResult(contentId, tencentContent, dealPsPlayIndex(tencentContent, playId, 0));
                }
            }

            @Override
            public void onCmsError(long l, String errCode, String errMsg) {
                if (listener != null) {
                    listener.onTencentPsResult(contentId, null, 0);
                }
            }
        });
    }

    /**
     * 获取集锦
     *
     * @param contentID contentId
     * @param playId    定位用的programId
     * @param listener  回调
     */
    public void getPsShort(final String contentID, final String playId, final TencentPsShotResultListener listener) {
        // A null playId is passed here, so the episode-set index is always 0 and is ignored. Only
        // the content object matters for this step.
        getTencentPs(contentID, null, new TencentPsResultListener() {
            @Override
            public void onTencentPsResult(String contentId, @Nullable TencentContent tencentContent, int jumpNumber) {
                // When the episode-set request yields no content, the TencentPsShotResultListener
                // is never called.
                if (tencentContent != null) {
                    CmsRequests.getTencentPsShort(contentID, new CmsResultCallback() {
                        @Override
                        public void onCmsError(long l, String errCode, String errMsg) {
                            TvLogHelper.error(TAG, "onCmsError: " + errCode);
                            callBackPsShort(contentID, 0, null, listener);
                        }

                        @Override
                        public void onCmsResult(String s, long l) {
                            TencentPsShort tencentPsShort = JsonUtil.fromJson(s, TencentPsShort.class);
                            TvLogHelper.error(TAG, "getPsShort result=" + tencentPsShort);
                            List<TencentSubContent> subContents = tencentPsShort != null ? tencentPsShort.data : null;
                            // An empty or missing tidbits list is reported as index 0 with null
                            // content. Otherwise tidbits is stored on the content and the index is
                            // looked up in it (kind 1).
                            if (subContents != null && subContents.size() > 0) {
                                tencentContent.tidbits = tencentPsShort.data;
                                callBackPsShort(contentID, dealPsPlayIndex(tencentContent, playId, 1), tencentContent, listener);
                            } else {
                                callBackPsShort(contentID, 0, null, listener);
                            }
                        }
                    });
                }
            }
        });

    }


    /**
     * 高光时刻：当前只重新请求节目集，不回调 listener
     */
    public void getHighlight(final String contentId, final String playId, final TencentHighlightResultListener listener) {

        // This still runs the full non-Dyl episode-set chain, which makes two CMS requests per
        // call.
        getTencentPs(contentId, null, new TencentPsResultListener() {
            @Override
            public void onTencentPsResult(String baseContentId, @Nullable TencentContent tencentContent, int jumpNumber) {
            }
        });
    }

    /**
     * Forwards to the listener only when it is non-null. The same null-guard pattern is used in
     * callBackPsShort below.
     */
    private void callBackPsHighlight(String contentId, int jumpNumber, TencentContent tencentContent, TencentHighlightResultListener listener) {
        if (listener != null) {
            listener.onTencentHighlightResult(contentId, jumpNumber, tencentContent);
        }
    }

    private void callBackPsShort(String contentId, int jumpNumber, TencentContent tencentContent, TencentPsShotResultListener listener) {
        if (listener != null) {
            listener.onTencentPsShortResult(contentId, jumpNumber, tencentContent);
        }
    }

    /**
     * Returns 0 for null content, an empty playId, an unknown kind, an empty or missing list, or
     * no match. A result of 0 therefore cannot tell "first item" apart from "not found".
     */
    private int dealPsPlayIndex(TencentContent content, String playId, int kind) {
        if (content == null) {
            return 0;
        }
        if (TextUtils.isEmpty(playId)) {
            return 0;
        }
        // kind: 0 正片, 1 集锦, 2 高光
        List<TencentSubContent> subContents = null;
        if (kind == 0) {
            subContents = content.subData;
        } else if (kind == 1) {
            subContents = content.tidbits;
        } else if (kind == 2) {
            subContents = content.highlight;
        }
        if (subContents != null && subContents.size() > 0) {
            // Null entries are skipped. indexOf then returns the position of the first element
            // equal to the match. For example, with programIds [p1, p2, p3] and playId p2, the
            // result is 1.
            for (TencentSubContent tencentSubContent : subContents) {
                if (tencentSubContent != null && TextUtils.equals(playId, tencentSubContent.programId)) {
                    return subContents.indexOf(tencentSubContent);
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Used by TX-CP/TX-PG. The program argument can be null when the response fails to parse.
     */
    public interface TencentContentResultListener {

        void onTencentProgramResult(String contentId, @Nullable TencentProgram tencentProgram);

        void onCmsError(String errCode, String errMsg);

    }

    /**
     * jumpNumber is the index into the list the content was resolved against, which is subData for
     * these paths. Content is null on request failure.
     */
    public interface TencentPsResultListener {
        void onTencentPsResult(String contentId, @Nullable TencentContent tencentContent, int jumpNumber);
    }

    public interface TencentHighlightResultListener {
        void onTencentHighlightResult(String contentId, int jumpNumber, @Nullable TencentContent tencentContent);
    }

    /**
     * jumpNumber indexes into tencentContent.tidbits. Failures are reported as 0 with null
     * content.
     */
    public interface TencentPsShotResultListener {
        void onTencentPsShortResult(String contentId, int jumpNumber, @Nullable TencentContent tencentContent);
    }

    /**
     * Combines both result interfaces so that getContentByType can dispatch to either one,
     * depending on the type.
     */
    public interface TencentListener extends
            TencentContentResultListener,
            TencentPsResultListener {
    }
}
