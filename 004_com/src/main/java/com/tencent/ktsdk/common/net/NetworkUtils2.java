/*
 * Reports whether the device has a connected active network, returning false when there is no
 * context, no connectivity service or no active network, and when any exception occurs, which is
 * logged.
 */
package com.tencent.ktsdk.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

public class NetworkUtils2 {

    public static boolean isNetworkConnected() {
        boolean bRet = false;
        try {
            Context ctx = UniSDKShell.getContext();
            if (ctx == null)
                return bRet;

            ConnectivityManager connectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMgr == null)
                return bRet;

            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            // Both isConnected and the CONNECTED state must hold before true is returned.
            if ((null != info) && (info.isConnected()) && (info.getState() == NetworkInfo.State.CONNECTED)) {
                bRet = true;
            }
        } catch (Exception e) {
            CommonLog.error("CommonNetworkUtils", "### isNetworkConnect ex:" + e.toString());
        }

        return bRet;
    }
}
