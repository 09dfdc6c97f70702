/* Stand-in for the Tencent ktsdk NetworkUtils (not served by any registry): tells whether the device has a connected network, through the project's CommonUtils. */
package com.tencent.ktsdk.common.common;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return CommonUtils.isNetworkConnect();
    }
}
