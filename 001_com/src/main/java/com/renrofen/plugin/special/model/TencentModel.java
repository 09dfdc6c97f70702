/*
 * Loads Tencent content for list items through the CMS remote and delivers results to a single
 * listener. getTencentPs records the requested id as the latest one, fetches a short record and,
 * if that has data, fetches the long episode list. dealPsLong then narrows or indexes that list by
 * the Program's focus id. Item results pass through isAllowContentId, so only answers for the most
 * recent getTencentPs id reach the listener and stale answers from fast scrolling are dropped.
 * getTencentProgram is a separate, unfiltered request whose success, error or exception each reach
 * onTencentProgramResult.
 */
package com.renrofen.plugin.special.model;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.plugin.cms.CmsRemote;
import com.renrofen.plugin.cms.ICmsCallback;
import com.renrofen.plugin.special.Plugin;
import com.renrofen.plugin.special.data.TencentPsLong;

public class TencentModel {
    private TencentContentResultListener listener;
    /**
     * Passed unchanged with every CMS request; only the constructor sets it.
     */
    private long mToken = 0;
    /**
     * Id of the most recent getTencentPs call; item responses are compared against it and
     * discarded on mismatch.
     */
    private String mContentId;

    public interface TencentContentResultListener {
        void onTencentProgramResult(String contentId, TencentProgram t);

        void onItemTencentContentResult(String contentId, TencentContent t, int index);
    }

    public TencentModel(long token, TencentContentResultListener l) {
        mToken = token;
        listener = l;
    }

    public void getTencentPs(final String contentId, final Program data) {
        CmsRemote cmsRemote = Plugin.getPlugin().getCmsRemote();
        try {
            mContentId = contentId;
            cmsRemote.getTencentPs(mToken, contentId, new ICmsCallback.Stub() {
                @Override
                public void onCmsResult(String result, long l) throws RemoteException {
                    TencentPs tencentPs = (TencentPs) GsonUtil.fromjson(result, TencentPs.class);
                    if (tencentPs != null && tencentPs.data != null) {
                        // The data object from this first response is handed on so the second
                        // request can fill in its episode list.
                        getTencentPsLong(contentId, data, tencentPs.data);
                    } else {
                        // Missing data reports null with index 0, still subject to the latest-id
                        // check in callBack.
                        callBack(contentId, null, 0);
                    }
                }
                @Override
                public void onCmsError(long l, String s, String s1) throws RemoteException {
                    callBack(contentId, null, 0);
                }
            });
        } catch (RemoteException e) {
            // Only logged: when the remote call itself fails, the listener hears nothing for this
            // id.
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void getTencentPsLong(final String contentId, final Program data, final TencentContent tencentContent) {
        try {
            // 异步请求前判断一下是否是同一ID, RecycleView 会出现快速下滑会产生ID错乱问题，所有加了此优化处理
            if(isAllowContentId(contentId)) {
                CmsRemote cmsRemote = Plugin.getPlugin().getCmsRemote();
                cmsRemote.getTencentPsLong(mToken, contentId, new ICmsCallback.Stub() {
                    @Override
                    public void onCmsResult(String result, long l) throws RemoteException {
                        TencentPsLong tencentPsLong = (TencentPsLong) GsonUtil.fromjson(result,
                                TencentPsLong.class);

                        if (tencentPsLong != null && tencentPsLong.data != null
                                && tencentPsLong.data.size() > 0) {
                            // Mutates the object from the first response, so the listener receives
                            // one TencentContent holding both results.
                            tencentContent.subData = tencentPsLong.data;
                            dealPsLong(tencentContent, data);

                        } else {
                            callBack(contentId, null, 0);
                        }
                    }

                    @Override
                    public void onCmsError(long l, String s, String s1) throws RemoteException {
                        // Shows the remote's error text to the user before reporting a null
                        // result.
                        ToastUtil.showToast(Plugin.getPlugin().getContext(), s);
                        callBack(contentId, null, 0);
                    }
                });
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Example: subData programIds a, b, c with focus id b. OPEN_VIDEO leaves only b in subData
     * with index 0; OPEN_DETAILS keeps all three with index 1. With no match, an empty focus id or
     * any other action, the list is unchanged and index stays 0.
     */
    private void dealPsLong(TencentContent tencentContent, Program data) {
        int index = 0;
        if (!TextUtils.isEmpty(data.getL_focusId())) {
            if ("OPEN_VIDEO".equals(data.getL_actionType())) {
                for (TencentSubContent subContent : tencentContent.subData) {
                    if (TextUtils.equals(data.getL_focusId(), subContent.programId)) {
                        // The loop breaks right after changing the list so the for-each iterator
                        // is not advanced again, which would throw
                        // ConcurrentModificationException.
                        tencentContent.subData.clear();
                        tencentContent.subData.add(subContent);
                        break;
                    }
                }
            } else if ("OPEN_DETAILS".equals(data.getL_actionType())) {
                for (int i = 0; i < tencentContent.subData.size(); i++) {
                    TencentSubContent subContent = tencentContent.subData.get(i);
                    // 腾讯在点击事件后需要找到选集内点击传递的id，进行定集
                    if (TextUtils.equals(data.getL_focusId(), subContent.programId)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        // Reported under seriessubId rather than the requested id, so the latest-id check passes
        // only if that field equals mContentId.
        callBack(tencentContent.seriessubId, tencentContent, index);
    }

    /**
     * 通过ID判断处理的数据是否有效
     */
    private boolean isAllowContentId(String id) {
        return TextUtils.equals(id, mContentId);
    }

    public void getTencentProgram(final String contentId) {
        CmsRemote cmsRemote = Plugin.getPlugin().getCmsRemote();
        try {
            cmsRemote.getTencentProgram(mToken, contentId, new ICmsCallback.Stub() {

                @Override
                public void onCmsResult(String result, long l) throws RemoteException {
                    TencentProgram tencentProgram = (TencentProgram) GsonUtil.fromjson(result,
                            TencentProgram.class);
                    Log.d("TencentModel", "tencentProgram Result="
                            + (tencentProgram == null ? "null" : tencentProgram.toString()));
                    // Not filtered by isAllowContentId, and mContentId is left untouched, so this
                    // request neither drops its own results nor affects the item filter.
                    callBack(contentId, tencentProgram, listener);
                }

                @Override
                public void onCmsError(long l, String s, String message) throws RemoteException {
                    callBack(contentId, null, listener);
                }
            });
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
            // Unlike getTencentPs, a failed remote call here still notifies the listener, with a
            // null program.
            callBack(contentId, null, listener);
        }
    }

    /**
     * Callers pass the listener field; it is null-checked, but no id check applies to program
     * results.
     */
    private void callBack(String contentId, TencentProgram tencentProgram, TencentContentResultListener listener) {
        if (listener != null) {
            listener.onTencentProgramResult(contentId, tencentProgram);
        }
    }

    private void callBack(String contentId, TencentContent content, int index) {
        // Both must hold: a listener exists and contentId equals the latest id requested through
        // getTencentPs.
        if(listener != null && isAllowContentId(contentId)) {
            listener.onItemTencentContentResult(contentId, content, index);
        }
    }
}
