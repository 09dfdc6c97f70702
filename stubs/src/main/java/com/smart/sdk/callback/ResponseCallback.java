/* Stand-in for the JD smart-device SDK's response callback (the SDK's core is not in the repo). */
package com.smart.sdk.callback;

public interface ResponseCallback {
    void onSuccess(String response);

    void onFailure(String error);
}
