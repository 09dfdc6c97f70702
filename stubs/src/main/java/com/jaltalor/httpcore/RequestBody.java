/* Stand-in for the request body wrapper of the Retrofit copy renamed to com.jaltalor.httpcore (not served):
   a service parameter type that carries an okhttp3 RequestBody, unwrapped by RequestBodyConverterFactory. */
package com.jaltalor.httpcore;

public class RequestBody {
    private final okhttp3.RequestBody requestBody;

    public RequestBody(okhttp3.RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public okhttp3.RequestBody getRequestBody() {
        return requestBody;
    }
}
