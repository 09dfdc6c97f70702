/* Stand-in for the obfuscated Base64 helper of the Alibaba UT analytics SDK (not served by any
 * registry): encode(bytes, flags) hands on to android.util.Base64 (flag 2 = NO_WRAP). */
package com.alibaba.analytics.a;

import android.util.Base64;

public class c_2 {
    public static byte[] encode(byte[] input, int flags) {
        return Base64.encode(input, flags);
    }
}
