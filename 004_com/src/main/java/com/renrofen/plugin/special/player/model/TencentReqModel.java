/*
 * Requests Tencent program, series and column data from the CMS for the sub-player and forwards
 * the results to one listener. getTencentPs stores the requested id in mContentId and loads the
 * series content. getTencentPsLong then loads its episode list, and dealPsLong picks the focus
 * index from SubPlayerParams. getTencentProgram also sets mContentId, and both callBack overloads
 * deliver only when the id matches it, so a later call to either method cancels earlier replies.
 * getTencentPsCs resolves an id to a series id and re-enters getTencentPs, while getTencentCs only
 * writes the column id and title into the sensor target of the given Context.
 */
package com.renrofen.plugin.special.player.model;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCs;
import com.renrofen.cms.bean.TencentCsContent;
import com.renrofen.cms.bean.TencentCsPs;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.special.data.TencentPsLong;
import com.renrofen.plugin.special.subplayer.SubPlayerFactory;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ToastUtil;

import tv.newtv.cboxtv.AppContext;

/**
 * 腾讯视频播放
 */

public class TencentReqModel {
    private static final String TAG = "TencentReq";

    /**
     * May be null; callbacks are then dropped.
     */
    private TencentContentResultListener listener;
    /**
     * Id of the latest getTencentPs or getTencentProgram call, shared by both result types.
     */
    private String mContentId;

    public TencentReqModel(TencentContentResultListener listener) {
        this.listener = listener;
    }

    /**
     * Program results are dropped unless contentId matches the latest requested id; otherwise they
     * go to the given listener.
     */
    private void callBack(String contentId, TencentProgram tencentProgram, TencentContentResultListener listener) {

        if (!isAllowContentId(contentId)) {
            return;
        }

        if (listener != null) {
            listener.onTencentProgramResult(contentId, tencentProgram);
        }
    }

    /**
     * Picks the focus index from params.focusId and params.actionType; no isFocus flag is
     * reported. With subData [A, B, C] and focusId B, OPEN_VIDEO leaves [B] and reports index 0,
     * and OPEN_DETAILS reports index 1. Any other action, an empty focusId or no match reports
     * index 0 with the full list.
     */
    private void dealPsLong(TencentContent tencentContent, SubPlayerFactory.SubPlayerParams params) {
        int selectIndex = 0;
        if (!TextUtils.isEmpty(params.focusId)) {
            if ("OPEN_VIDEO".equals(params.actionType)) {
                //开启单视频
                for (TencentSubContent tencentSubContent : tencentContent.subData) {
                    if (TextUtils.equals(params.focusId, tencentSubContent.programId)) {
                        // The list is replaced by the match alone; breaking at once stops the
                        // for-each before its iterator sees the change.
                        tencentContent.subData.clear();
                        tencentContent.subData.add(tencentSubContent);
                        break;
                    }
                }
            } else if ("OPEN_DETAILS".equals(params.actionType)) {
                //开启选集和详细问题，选独集的号，不选剧的id
                for (int i = 0; i < tencentContent.subData.size(); i++) {
                    TencentSubContent tencentSubContent = tencentContent.subData.get(i);
                    if (TextUtils.equals(params.focusId, tencentSubContent.programId)) {
                        selectIndex = i;
                        break;
                    }
                }
            }
        }
        // Keyed by seriessubId, so the listener sees it only if that id equals mContentId.
        callBack(tencentContent.seriessubId, tencentContent, selectIndex);
    }

    /**
     * Runs only while contentId is still the latest request. The episode list it gets replaces
     * subData on the series content before dealPsLong.
     */
    private void getTencentPsLong(String contentId, SubPlayerFactory.SubPlayerParams data, TencentContent tencentContent) {
        if (!isAllowContentId(contentId)) {
            return;
        }
        CmsRequests.getTencentPsLong(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long l, String s, String s1) {
                // The server message is shown as a toast before the null result.
                ToastUtil.showToastText(AppContext.getContext(), s);
                callBack(contentId, null, 0);
            }

            @Override
            public void onCmsResult(String s, long l) {
                TencentPsLong tencentPsLong = JsonUtil.fromJson(s, TencentPsLong.class);
                if (tencentPsLong != null) {
                    if (tencentPsLong.data != null && tencentPsLong.data.size() > 0) {
                        tencentContent.subData = tencentPsLong.data;
                        dealPsLong(tencentContent, data);
                        return;
                    }
                }
                callBack(contentId, null, 0);
            }
        });
    }

    private boolean isAllowContentId(String contentId) {
        return TextUtils.equals(contentId, mContentId);
    }

    /**
     * Delivers item results for the current id only; null content at index 0 marks a failed or
     * empty load.
     */
    private void callBack(String contentId, TencentContent content, int position) {
        if ((!isAllowContentId(contentId))) {
            return;
        }
        if (listener != null && isAllowContentId(contentId)) {
            listener.onItemTencentContentResult(contentId, content, position);
        }
    }

    /**
     * Nothing is reported to the listener. An error is only logged, and exceptions thrown while
     * parsing the reply or writing the sensor values are caught and printed.
     */
    public void getTencentCs(final String contentId, SubPlayerFactory.SubPlayerParams data, Context context) {
        CmsRequests.getTencentCs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long l, String s, String s1) {
                TvLogHelper.error(TAG, "getTencentCs---onCmsError: " + s);
            }

            @Override
            public void onCmsResult(String s, long l) {
                try {
                    TvLogHelper.error(TAG, "getTencentCs---onCmsResult: " + s);
                    TencentCs tencentCs = JsonUtil.fromJson(s, TencentCs.class);
                    if (tencentCs != null) {
                        TencentCsContent csContent = tencentCs.data;
                        if (csContent != null) {
                            // The column id and title are stored as programThemeID and
                            // programThemeName on the sensor target found for context, when one
                            // exists.
                            ISensorTarget target = SensorDataSdk.getSensorTarget(context);
                            if (target != null && csContent != null) {
                                target.putValue("programThemeID", csContent.columnId);
                                target.putValue("programThemeName", csContent.title);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void getTencentProgram(final String contentId) {
        // Setting mContentId here also discards item replies still pending for an earlier
        // getTencentPs id.
        this.mContentId = contentId;
        CmsRequests.getTencentProgram(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long l, String s, String s1) {
                callBack(contentId, null, listener);
            }

            @Override
            public void onCmsResult(String s, long l) {
                // A null parse is forwarded as a null program.
                TencentProgram tencentProgram = JsonUtil.fromJson(s, TencentProgram.class);
                TvLogHelper.debug("TencentModel", "tencentProgram Result=" + (tencentProgram != null ? tencentProgram.toString() : "null"));
                callBack(contentId, tencentProgram, listener);
            }
        });
    }

    public void getTencentPs(String contentId, SubPlayerFactory.SubPlayerParams program) {
        // Set before the request so that responses for earlier ids are discarded. Errors at this
        // step report null content at index 0.
        this.mContentId = contentId;
        CmsRequests.getTencentPs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long l, String s, String s1) {
                callBack(contentId, null, 0);
            }

            @Override
            public void onCmsResult(String s, long l) {
                TencentPs tencentPs = JsonUtil.fromJson(s, TencentPs.class);
                if (tencentPs != null) {
                    TencentContent tencentContent = tencentPs.data;
                    if (tencentContent != null) {
                        getTencentPsLong(contentId, program, tencentContent);
                        return;
                    }
                }
                callBack(contentId, null, 0);
            }
        });
    }

    /**
     * Two-step lookup: the reply supplies a seriessubId that is passed to getTencentPs, which then
     * sets mContentId to it. This method does not set mContentId itself, so an error reaches the
     * listener as a null program only if contentId already matches it. An empty or unparsable
     * reply reports nothing.
     */
    public void getTencentPsCs(final String contentId, SubPlayerFactory.SubPlayerParams program) {
        CmsRequests.getTencentCsPs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long l, String s, String s1) {
                callBack(contentId, null, listener);
            }

            @Override
            public void onCmsResult(String s, long l) {
                TvLogHelper.debug("TencentModel", "tencentCsPs Result=" + s);
                TencentCsPs tencentCsPs = JsonUtil.fromJson(s, TencentCsPs.class);
                TencentCsPsData tencentCsPsData = null;
                if (tencentCsPs != null && tencentCsPs.getData() != null && tencentCsPs.getData().size() > 0) {
                    // Only the first entry is used; any further entries are ignored.
                    tencentCsPsData = tencentCsPs.getData().get(0);
                }
                if (tencentCsPsData != null) {
                    getTencentPs(tencentCsPsData.seriessubId, program);
                }
            }
        });
    }

    public interface TencentContentResultListener {
        /**
         * @param contentId
         * @param TencentProgram 由于一片多集需要给应用返回影片的合集总数，内容结构为数组，长度为总集数
         */
        void onTencentProgramResult(String contentId, TencentProgram TencentProgram);

        /**
         * @param TencentContent 一片多集系列整体内容
         * @param position       curIndex对应索引位置，转换后的腾讯id在数组里面的索引值
         */
        void onItemTencentContentResult(String contentId, TencentContent TencentContent, int position);
    }
}
