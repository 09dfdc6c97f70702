/*
 * Loads a program set and its sub-program list from the CMS in two chained asynchronous requests,
 * then gives a listener the set and the position of a focus program in it. getMaiduiduiPs fetches
 * and parses the set; on success it hands it to getMaiduiduiPsLong, which fetches the sub-contents
 * for the same contentUUID, copies the set's trial time onto paid entries and attaches the list to
 * the set. dealPsPlayIndex then locates focusId in that list. Every failure path reports a null
 * set with index 0.
 */
package com.renrofen.plugin.player.player.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiPs;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.bean.MaiduiduiSubContents;
import com.renrofen.utils.JsonUtil;

import java.util.List;

public class MaiduiduiModel {
    private static final String TAG = "MaiduiduiModel";
    private ContentContract.Presenter mPresenter;

    /**
     * The presenter is nulled after being destroyed, so a second destroy() call does nothing.
     */
    public void destroy() {
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    /**
     * Reports the outcome of getMaiduiduiPs: psContent is null and defSelect is 0 when either
     * request or the first parse fails.
     */
    public interface MaiduiduiPsResultListener {
        void onMaiduiduiPsResult(String contentId, @Nullable MaiduiduiContent psContent, int defSelect);
    }

    public interface MaiduiduiContentResultListener {
        void onMaiduiduiProgramResult(String subContentId, @Nullable MaiduiduiSubContents result);

        void onCmsError(String subContentId, String message);
    }

    /**
     * 查找当前播放的节目在节目集中的位置
     *
     * @param content  节目集
     * @param focusId  要查找的节目id
     */
    private int dealPsPlayIndex(MaiduiduiContent content, String focusId, boolean inSeries) {
        // Missing content or an empty focus id falls back to the first position.
        if (content == null) {
            return 0;
        } else if (TextUtils.isEmpty(focusId)) {
            return 0;
        }
        List<MaiduiduiSubContent> subContents = content.subData;
        if (subContents != null && subContents.size() > 0) {
            for (MaiduiduiSubContent subContent : subContents) {
                if (subContent != null &&
                        TextUtils.equals(focusId, subContent.programId)) {
                    // Gives the position of the first entry whose programId matches, e.g. focusId
                    // "b" in entries [a, b, c] gives 1.
                    return subContents.indexOf(subContent);
                }
            }
        }
        // A missing list or no match also yields 0, so callers cannot tell "not found" from "first
        // item".
        return 0;
    }

    /**
     * 请求节目集的子节目列表
     */
    private void getMaiduiduiPsLong(MaiduiduiContent psContent, String focusId, String contentUUID,
        final MaiduiduiPsResultListener listener) {
        CmsRequests.getMaiduiduiSubContents(contentUUID, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long requestTime) {
                MaiduiduiSubContents subContents = JsonUtil.fromJson(result, MaiduiduiSubContents.class);
                TvLogHelper.debug(TAG, "subContents Result=" + (subContents != null ? subContents.toString() : "null"));
                if (subContents != null && subContents.data != null) {
                    List<MaiduiduiSubContent> data = subContents.data;
                    for (MaiduiduiSubContent subContent : data) {
                        // Only paid entries get the set's trial length as a string, e.g. tryTime
                        // 300 becomes "300"; free entries keep their own value.
                        if (subContent != null && !subContent.isFree()) {
                            subContent.tryTimeSecond = String.valueOf(psContent.tryTime);
                        }
                    }
                    // subData is replaced only when the sub-content response parsed; otherwise the
                    // set keeps the subData it came with.
                    psContent.subData = data;
                }
                // The index is computed after subData is assigned, so it refers to the new list;
                // an unparsable sub-content response still reports the set as a success.
                if (listener != null) {
                    listener.onMaiduiduiPsResult(contentUUID, psContent,
                            dealPsPlayIndex(psContent, focusId, true));
                }
            }

            @Override
            public void onCmsError(long code, String message, String id) {
                if (listener != null) {
                    // A failed sub-content request discards the set that was already parsed.
                    listener.onMaiduiduiPsResult(contentUUID, null, 0);
                }
            }
        });
    }

    public void getMaiduiduiPs(String contentUUID, String focusId, MaiduiduiPsResultListener listener) {
        CmsRequests.getMaiduiduiPs(contentUUID, new CmsResultCallback() {
            @Override
            public void onCmsResult(String s, long requestTime) {
                MaiduiduiPs result = JsonUtil.fromJson(s, MaiduiduiPs.class);
                TvLogHelper.debug(TAG, "maiduiduiPs Result=" + (result != null ? result.toString() : "null"));
                // A response without a data object ends the chain here, and the second request is
                // never made.
                if (result != null && result.data != null) {
                    getMaiduiduiPsLong(result.data, focusId, contentUUID, listener);
                } else {
                    if (listener != null) {
                        listener.onMaiduiduiPsResult(contentUUID, null, 0);
                    }
                }
            }

            @Override
            public void onCmsError(long i, String s, String s1) {
                if (listener != null) {
                    listener.onMaiduiduiPsResult(contentUUID, null, 0);
                }
            }
        });
    }
}
