/*
 * Loads a multi-episode program's data from the CMS in two chained requests and reports it to the
 * one listener given at construction. getTencentPs records the requested id in mContentId and
 * fetches the series content. getTencentPsLong then fetches its episode list into subData, and
 * dealPsLong picks the episode to focus before the result is passed on. Item results are delivered
 * only while their id still equals mContentId, so a newer getTencentPs call silences replies for
 * older ids. getTencentProgram is a separate single request whose result is passed on without that
 * id check.
 */
package com.renrofen.plugin.special.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.special.data.TencentPsLong;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ToastUtil;

import tv.newtv.cboxtv.AppContext;

/**
 * 腾讯视频播放
 */

public class TencentModel {

    /**
     * Receives both kinds of result; may be null, in which case results are dropped.
     */
    private TencentContentResultListener listener;
    /**
     * Id of the latest getTencentPs call; the second request and the item callback are gated on
     * it.
     */
    private String mContentId;

    public TencentModel(TencentContentResultListener listener) {
        this.listener = listener;
    }

    /**
     * Program results are passed on for any id, without the mContentId check used by the item
     * callback.
     */
    private void callBack(String contentId, TencentProgram tencentProgram, @Nullable TencentContentResultListener listener) {
        if (listener != null) {
            listener.onTencentProgramResult(contentId, tencentProgram);
        }
    }

    /**
     * Chooses the episode to focus in the freshly loaded subData and reports the content with its
     * index. With isSupportAllListFocusId set, the whole list is kept and actionType is ignored;
     * otherwise OPEN_VIDEO trims the list to the match and OPEN_DETAILS only records its index.
     * Example with subData [A, B, C] and focusId B: full-list mode or OPEN_DETAILS gives index 1,
     * and OPEN_VIDEO gives list [B] at index 0. No match or an empty focusId gives index 0 with
     * isFocus false.
     */
    private void dealPsLong(TencentContent tencentContent, Program program, boolean isSupportAllListFocusId) {
        if (isSupportAllListFocusId) {
            if (tencentContent == null) {
                return;
            }
            boolean isFocus = false;
            int selectIndex = 0;
            //主动支持全量列表定位，忽略actionType,focusId为空以顶级内容展示
            if (!TextUtils.isEmpty(program.getL_focusId())) {
                if (tencentContent.subData != null && tencentContent.subData.size() > 0) {
                    for (int i = 0; i < tencentContent.subData.size(); i++) {
                        TencentSubContent tencentSubContent = tencentContent.subData.get(i);
                        if (TextUtils.equals(program.getL_focusId(), tencentSubContent.programId)) {
                            isFocus = true;
                            selectIndex = i;
                            break;
                        }
                    }
                }
            }
            // Reported under seriessubId, so it reaches the listener only if that equals
            // mContentId.
            callBack(tencentContent.seriessubId, tencentContent, selectIndex, isFocus);
        } else {
            boolean isFocus = false;
            int selectIndex = 0;
            if (!TextUtils.isEmpty(program.getL_focusId())) {
                if ("OPEN_VIDEO".equals(program.getL_actionType())) {
                    //开启单视频
                    for (TencentSubContent tencentSubContent : tencentContent.subData) {
                        if (TextUtils.equals(program.getL_focusId(), tencentSubContent.programId)) {
                            // The list is rebuilt with only the match; the break right after ends
                            // the for-each before its iterator is used again, so the change does
                            // not throw.
                            tencentContent.subData.clear();
                            tencentContent.subData.add(tencentSubContent);
                            isFocus = true;
                            break;
                        }
                    }
                } else if ("OPEN_DETAILS".equals(program.getL_actionType())) {
                    //开启选集和详细问题，选独集的号，不选剧的id
                    for (int i = 0; i < tencentContent.subData.size(); i++) {
                        TencentSubContent tencentSubContent = tencentContent.subData.get(i);
                        if (TextUtils.equals(program.getL_focusId(), tencentSubContent.programId)) {
                            isFocus = true;
                            selectIndex = i;
                            break;
                        }
                    }
                }
            }
            callBack(tencentContent.seriessubId, tencentContent, selectIndex, isFocus);
        }
    }

    /**
     * Skipped if a newer getTencentPs call has replaced mContentId in the meantime. The reply's
     * episode list replaces subData on the series content before dealPsLong runs.
     */
    private void getTencentPsLong(String contentId, Program data, TencentContent tencentContent, boolean isSupportAllListFocusId, String isExternalNews) {
        if (!isAllowContentId(contentId)) {
            return;
        }
        CmsRequests.getTencentPsLong(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long l, String s, String s1) {
                // Shows the server message as a toast, then reports null content at index 0.
                ToastUtil.showToastText(AppContext.getContext(), s);
                callBack(contentId, null, 0, false);
            }

            @Override
            public void onCmsResult(String s, long l) {
                TencentPsLong tencentPsLong = JsonUtil.fromJson(s, TencentPsLong.class);
                if (tencentPsLong != null) {
                    // Only a non-empty episode list is used; a null parse or an empty list falls
                    // through to the null report below.
                    if (tencentPsLong.data != null && tencentPsLong.data.size() > 0) {
                        tencentContent.subData = tencentPsLong.data;
                        dealPsLong(tencentContent, data, isSupportAllListFocusId);
                        return;
                    }
                }
                callBack(contentId, null, 0, false);
            }
        }, isExternalNews);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so before any getTencentPs call only a null id
     * passes.
     */
    private boolean isAllowContentId(String contentId) {
        return TextUtils.equals(contentId, mContentId);
    }

    private void callBack(String contentId, TencentContent content, int position, boolean isFocus) {
        if (listener != null && isAllowContentId(contentId)) {
            listener.onItemTencentContentResult(contentId, content, position, isFocus);
        }
    }

    /**
     * Leaves mContentId unchanged; on error or an unparsable reply the listener gets a null
     * program.
     */
    public void getTencentProgram(final String contentId) {
        CmsRequests.getTencentProgram(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long l, String s, String s1) {
                callBack(contentId, null, listener);
            }

            @Override
            public void onCmsResult(String s, long l) {
                TencentProgram tencentProgram = JsonUtil.fromJson(s, TencentProgram.class);
                TvLogHelper.debug("TencentModel", "tencentProgram Result=" + (tencentProgram != null ? tencentProgram.toString() : "null"));
                callBack(contentId, tencentProgram, listener);
            }
        });
    }

    public void getTencentPs(final String contentId, Program program, boolean isSupportAllListFocusId, String isExternalNews) {
        // Recorded first, so replies still in flight for an earlier id fail the isAllowContentId
        // check.
        this.mContentId = contentId;
        CmsRequests.getTencentPs(contentId, new CmsResultCallback() {
            // Errors at this step report null content at index 0, like the long request.
            @Override
            public void onCmsError(long l, String s, String s1) {
                callBack(contentId, null, 0, false);
            }

            @Override
            public void onCmsResult(String s, long l) {
                TencentPs tencentPs = JsonUtil.fromJson(s, TencentPs.class);
                // A missing body or data object ends the chain with a null report; otherwise the
                // episode list request follows.
                if (tencentPs != null) {
                    TencentContent tencentContent = tencentPs.data;
                    if (tencentContent != null) {
                        getTencentPsLong(contentId, program, tencentContent, isSupportAllListFocusId, isExternalNews);
                        return;
                    }
                }
                callBack(contentId, null, 0, false);
            }
        });
    }

    public interface TencentContentResultListener {
        /**
         * @param contentId
         * @param TencentProgram 由于一片多集需要给应用返回影片的合集总数，内容结构为数组，长度为总集数
         */
        void onTencentProgramResult(String contentId, @Nullable TencentProgram TencentProgram);

        /**
         * @param TencentContent 一片多集系列整体内容
         * @param position       curIndex对应索引位置，转换后的腾讯id在数组里面的索引值
         */
        void onItemTencentContentResult(String contentId, @Nullable TencentContent TencentContent, int position, boolean isFocus);
    }

}
