/* Stand-in for the Tingyun/NetworkBench APM agent (not served by any registry): its obfuscated OkHttp 3 interceptor com.networkbench.agent.impl.h.b, which passes every request through unchanged. */
package com.networkbench.agent.impl.h;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class b implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
