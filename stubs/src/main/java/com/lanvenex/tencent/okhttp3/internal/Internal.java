/* Stand-in for the fork-only hook Internal.instance.callEngineGetStreamAllocation of the OkHttp fork relocated
   to com.lanvenex.tencent.okhttp3 (not served). The served OkHttp 3.14.9 (relocated by the relocated/ module,
   its own Internal renamed to ServedInternal) keeps no per-call stream allocation that a caller can read once
   the call is done, so the answer is null: the address the call used is unknown. */
package com.lanvenex.tencent.okhttp3.internal;

import com.lanvenex.tencent.okhttp3.Call;
import com.lanvenex.tencent.okhttp3.internal.http.StreamAllocation;

public class Internal {
    public static Internal instance = new Internal();

    public StreamAllocation callEngineGetStreamAllocation(Call call) {
        return null;
    }
}
