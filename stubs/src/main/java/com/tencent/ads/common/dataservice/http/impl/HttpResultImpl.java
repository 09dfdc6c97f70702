/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.common.dataservice.http.impl;

import com.tencent.ads.common.dataservice.http.HttpResponse;

import java.util.List;

class HttpResultImpl implements HttpResponse {
    private final int statusCode;
    private final byte[] result;
    private final List<?> headers;
    private final Object error;

    HttpResultImpl(int statusCode, byte[] result, List<?> headers, Object error) {
        this.statusCode = statusCode;
        this.result = result;
        this.headers = headers;
        this.error = error;
    }

    @Override
    public Object getResult() {
        return result;
    }

    @Override
    public Object getError() {
        return error;
    }
}
