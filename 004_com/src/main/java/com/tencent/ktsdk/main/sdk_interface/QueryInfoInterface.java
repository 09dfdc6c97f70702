/*
 * Declares a callback-based query contract: each method returns void and hands its outcome to a
 * listener, either the OnQueryInfoListener success/failure pair or a TVS key listener.
 */
package com.tencent.ktsdk.main.sdk_interface;

import android.content.Context;

import com.tencent.ktsdk.main.TvTencentSdk;

import java.util.HashMap;

public interface QueryInfoInterface {
    /**
     * This listener type comes from the sdkinterface package, not the OnQueryInfoListener nested
     * below.
     */
    void getVirtualTVSKey(Context ctx, long iUin, String strQIMEI, String strGuid, com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface.OnTVSKeyListener l);
    void getSKeyAsync(Context ctx, com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface.OnTVSKeyListener l);

    interface OnQueryInfoListener {
        public void OnQuerySuccess(String value);

        public void OnQueryFailed(int errCode, String errInfo);
    }
    void QueryPlayableInfo(Context ctx,String pid,int streamType,int errorCode,HashMap<String, String> otherInfo,OnQueryInfoListener onQueryInfoListern);
    void QueryCidVipInfo(Context ctx, String cid, int vipType, HashMap<String, String> otherInfo, OnQueryInfoListener l);
}
