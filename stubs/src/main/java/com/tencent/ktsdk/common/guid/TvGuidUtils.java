/* The guid helpers of com.tencent.ktsdk.common.guid (missing from the repo), written from their caller
 * GuidCompatibleHandle. */
package com.tencent.ktsdk.common.guid;

import android.text.TextUtils;

public class TvGuidUtils {

    /** True when the guid or its secret is empty: a guid is only usable with both. */
    public static boolean isEitherGuidEmpty(String guid, String secret) {
        return TextUtils.isEmpty(guid) || TextUtils.isEmpty(secret);
    }
}
