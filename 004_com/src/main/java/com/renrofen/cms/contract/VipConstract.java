/*
 * Decides asynchronously whether the current user is a member, by asking the CMS for NewTV
 * membership rights, for Tencent VIP details, or for both in turn. getVip picks the check by type,
 * and each check reads the stored login token. Every answer reaches the caller through
 * CallBack.vip as a single boolean. Request errors, empty replies and unparseable data all report
 * false.
 */
package com.renrofen.cms.contract;

import android.text.TextUtils;

import com.renrofen.TimeUtils2;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.libs.uc.NewTvMemInfo;
import com.renrofen.cms.bean.TxVipDetail;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.utils.JsonUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VipConstract {

    private static final String TAG = "VipConstract";

    public static final int TYPE_NEWTV_VIP = 0x01;
    public static final int TYPE_TX_VIP = 0x02;
    public static final int TYPE_OR_VIP = 0x03;

    /**
     * Every answer passes through here, so each check tolerates a null callback.
     */
    private void execCallBack(CallBack callBack, boolean isVip) {
        if (callBack != null) {
            callBack.vip(isVip);
        }
    }

    private void getNewTvVip(CallBack callBack) {
        String token = StorageManager.getEditor().getToken();
        // A missing token is sent as an empty string, and a present one gets the "Bearer " prefix.
        if (TextUtils.isEmpty(token)) {
            token = "";
        } else {
            token = "Bearer " + token;
        }
        CmsRequests.getMemberInfo(token, "", new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String message, String throwable) {
                execCallBack(callBack, false);
            }

            @Override
            public void onCmsResult(String result, long timestamps) {
                TvLogHelper.error(TAG, "onCmsResult: " + result);
                NewTvMemInfo info = JsonUtil.fromJson(result, NewTvMemInfo.class);
                if (info != null) {
                    List<NewTvMemInfo.Right> rights = info.rights;
                    // Only the first right is examined. Membership holds only while the current
                    // time is before its expiry, which is parsed in the device's default time
                    // zone.
                    if (rights != null && rights.size() > 0) {
                        try {
                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(info.rights.get(0).getExpireTime());
                            if (TimeUtils2.currentTimeMillis() < date.getTime()) {
                                execCallBack(callBack, true);
                                return;
                            }
                        } catch (ParseException e) {
                            // Expiry text that does not match the pattern counts as not a member.
                            e.printStackTrace();
                            execCallBack(callBack, false);
                            return;
                        }
                    }
                }
                // Reached when the reply does not parse, has no rights, or has a first right that
                // has already expired.
                execCallBack(callBack, false);

            }
        });
    }

    private void getTxVip(CallBack callBack) {
        String token = StorageManager.getEditor().getToken();
        if (TextUtils.isEmpty(token)) {
            token = "";
        } else {
            token = "Bearer " + token;
        }
        CmsRequests.getTxVipDetails(token, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String message, String throwable) {
                execCallBack(callBack, false);
            }

            @Override
            public void onCmsResult(String result, long timestamps) {
                TvLogHelper.error(TAG, "onCmsResult: " + result);
                Type type = new TypeToken<List<TxVipDetail>>() {
                }.getType();
                // The reply is parsed as a JSON array, and only its first element decides the
                // answer.
                List<TxVipDetail> list = JsonUtil.fromJsonType(result, type);
                if (list != null && list.size() > 0) {
                    TxVipDetail detail = list.get(0);
                    execCallBack(callBack, detail.getVip());
                    return;
                }

                // A null or empty list counts as not a VIP.
                execCallBack(callBack, false);
            }
        });
    }

    /**
     * Dispatches on type. A value other than the three constants matches no case, so the callback
     * is never invoked.
     */
    public void getVip(int type, CallBack callBack) {
        switch (type) {
            case TYPE_NEWTV_VIP:
                getNewTvVip(callBack);
                break;
            case TYPE_TX_VIP:
                getTxVip(callBack);
                break;
            case TYPE_OR_VIP:
                // Tencent VIP first, then fall back to NewTV membership
                getTxVip(new CallBack() {
                    @Override
                    public void vip(boolean isVip) {
                        if (isVip) {
                            // A true answer ends here without any NewTV request. A false one,
                            // including one caused by a Tencent error, hands the original callback
                            // to the NewTV check.
                            execCallBack(callBack, isVip);
                        } else {
                            getNewTvVip(callBack);
                        }
                    }
                });
                break;
        }
    }


    public interface CallBack {
        void vip(boolean isVip);
    }


}
