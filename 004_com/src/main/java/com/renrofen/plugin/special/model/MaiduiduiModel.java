/*
 * Loads a content's data in two chained CMS requests and reports one result per request to a
 * listener. getMaiduiduiPs fetches the main content, getMaiduiduiLong then fetches its sub
 * contents, and dealPsLong picks what to report from the Program's focus fields. mContentId holds
 * the most recent id passed to getMaiduiduiPs, and callBack delivers only when the id it is given
 * matches it, so answers for an earlier request are dropped once a newer one starts. Each failed
 * step reports a null content with position 0, subject to the same id check.
 */
package com.renrofen.plugin.special.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiPs;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.Program;
import com.renrofen.plugin.details.bean.MaiduiduiSubContents;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ToastUtil;

import tv.newtv.cboxtv.AppContext;

public class MaiduiduiModel {

    /**
     * May be null, in which case callBack reports nothing.
     */
    private MaiduiduiContentResultListener listener;

    private String mContentId;

    public MaiduiduiModel(MaiduiduiContentResultListener listener) {
        this.listener = listener;
    }

    private void callBack(String contentId, MaiduiduiContent maiduiduiContent, int position) {
        if (listener != null && isAllowContentId(contentId)) {
            listener.onItemMaiduiduiContentResult(contentId, maiduiduiContent, position);
        }
    }

    private void getMaiduiduiLong(final String contentId, final Program program, final MaiduiduiContent maiduiduiContent) {
        // Stops the chain early if getMaiduiduiPs was called again with another id while the first
        // request was in flight.
        if (!isAllowContentId(contentId)) {
            return;
        }
        CmsRequests.getMaiduiduiSubContents(contentId, new CmsResultCallback() {

            @Override
            public void onCmsResult(String result, long startTime) {
                MaiduiduiSubContents maiduiduiContent1 = JsonUtil.fromJson(result, MaiduiduiSubContents.class);
                if (maiduiduiContent1 != null && maiduiduiContent1.data != null && maiduiduiContent1.data.size() > 0) {
                    for (MaiduiduiSubContent maiduiduiSubContent : maiduiduiContent1.data) {
                        // Non-free sub contents get the parent's try time as text; for example, a
                        // tryTime of 300 becomes "300".
                        if (!maiduiduiSubContent.isFree()) {
                            maiduiduiSubContent.tryTimeSecond = String.valueOf(maiduiduiContent.tryTime);
                        }
                    }
                    maiduiduiContent.subData = maiduiduiContent1.data;
                    // dealPsLong reports under seriessubId, not contentId, so this result reaches
                    // the listener only when seriessubId equals the requested id.
                    dealPsLong(maiduiduiContent, program);
                } else {
                    callBack(contentId, null, 0);
                }
            }

            @Override
            public void onCmsError(long startTime, String message, String detail) {
                // Only a failed sub-content request shows the CMS message as a toast; the other
                // failures report silently.
                ToastUtil.showToast(AppContext.getContext(), message);
                callBack(contentId, null, 0);
            }
        });
    }

    private void dealPsLong(MaiduiduiContent maiduiduiContent, Program program) {
        // Stays 0 unless an OPEN_DETAILS focus id matches a sub content; program must be non-null
        // here.
        int position = 0;
        if (!TextUtils.isEmpty(program.getL_focusId())) {
            if ("OPEN_VIDEO".equals(program.getL_actionType())) {
                // OPEN_VIDEO narrows subData to the single matching item. The loop breaks right
                // after changing the list it is iterating, which avoids a
                // ConcurrentModificationException. With no match, the list is left whole.
                for (MaiduiduiSubContent maiduiduiSubContent : maiduiduiContent.subData) {
                    if (TextUtils.equals(program.getL_focusId(), maiduiduiSubContent.programId)) {
                        maiduiduiContent.subData.clear();
                        maiduiduiContent.subData.add(maiduiduiSubContent);
                        break;
                    }
                }
            } else if ("OPEN_DETAILS".equals(program.getL_actionType())) {
                // OPEN_DETAILS keeps the whole list and reports the index of the match; for
                // example, a focus id equal to the third item's programId gives position 2.
                for (int k = 0; k < maiduiduiContent.subData.size(); k++) {
                    MaiduiduiSubContent maiduiduiSubContent = maiduiduiContent.subData.get(k);
                    if (TextUtils.equals(program.getL_focusId(), maiduiduiSubContent.programId)) {
                        position = k;
                        break;
                    }
                }
            }
        }
        callBack(maiduiduiContent.seriessubId, maiduiduiContent, position);
    }

    private boolean isAllowContentId(String contentId) {
        return TextUtils.equals(contentId, mContentId);
    }

    public void getMaiduiduiPs(final String contentId, final Program program) {
        // Set before the request, so callbacks for older ids fail isAllowContentId.
        mContentId = contentId;
        CmsRequests.getMaiduiduiPs(contentId, new CmsResultCallback() {

            @Override
            public void onCmsResult(String result, long startTime) {
                MaiduiduiPs maiduiduiPs = JsonUtil.fromJson(result, MaiduiduiPs.class);
                if (maiduiduiPs != null && maiduiduiPs.data != null) {
                    getMaiduiduiLong(contentId, program, maiduiduiPs.data);
                } else {
                    callBack(contentId, null, 0);
                }
            }

            @Override
            public void onCmsError(long startTime, String message, String detail) {
                callBack(contentId, null, 0);
            }
        });

    }

    public interface MaiduiduiContentResultListener {

        void onItemMaiduiduiContentResult(String contentId, @Nullable MaiduiduiContent maiduiduiContent, int position);

    }

}
