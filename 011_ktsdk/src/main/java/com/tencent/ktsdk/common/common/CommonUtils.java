/*
 * Reports whether the device has a connected active network, using the context held by
 * UniSDKShell. It returns true only when the active NetworkInfo state is CONNECTED. A missing
 * context, service or network info, or any exception, gives false.
 */
package com.tencent.ktsdk.common.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ktsdk.main.UniSDKShell;

public class CommonUtils
{
    public static boolean isNetworkConnect()
    {
        try {
            Context context = UniSDKShell.getContext();
            if (context == null) {
                return false;
            }
            ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connect == null) {
                return false;
            }
            NetworkInfo info = connect.getActiveNetworkInfo();
            if (info != null) {
                NetworkInfo.State state = info.getState();
                // CONNECTING and every other state count as not connected.
                if (state != null && state == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception ee) {
            return false;
        }
        return false;
    }
}
