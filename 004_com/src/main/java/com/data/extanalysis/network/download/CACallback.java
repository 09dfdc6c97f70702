/*
 * Success passes a file path; failure is signalled by onError with no detail.
 */
package com.data.extanalysis.network.download;

import androidx.annotation.Keep;

@Keep
public interface CACallback {
    void onSuccess(String filePath);
    void onError();
}
