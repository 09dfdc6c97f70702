/*
 * downloadSuccess gives the resulting file path, and onError reports failure without a cause.
 */
package com.data.extanalysis.network.download;

import androidx.annotation.Keep;

@Keep
public interface DownloadCallback {
    void downloadSuccess(String filePath);
    void onError();
}
