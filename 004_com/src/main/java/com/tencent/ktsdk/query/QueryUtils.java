/*
 * Shared argument check for account queries that returns true when the caller must stop.
 */
package com.tencent.ktsdk.query;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

public class QueryUtils {

    /**
     * A null listener is only logged. A null account, or one with an empty ktLogin, is reported to
     * the listener as 108.
     */
    public static boolean checkAccountInfo(VipChargeInterface.AccountInfo info,
            QueryInfoInterface.OnQueryInfoListener queryListener) {
        if (null == queryListener) {
            CommonLog.error("QueryUtils", "queryAccountAttackInfo queryListener null return");
            return true;
        }

        if ((null == info) || (TextUtils.isEmpty(info.ktLogin))) {
            CommonLog.error("QueryUtils", "queryAccountAttackInfo accountInfo unavailable");
            queryListener
                    .onQueryFailed(108, "accountInfo is unavailable");
            return true;
        }
        return false;
    }
}
