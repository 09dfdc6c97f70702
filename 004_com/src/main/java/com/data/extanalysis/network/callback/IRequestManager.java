/*
 * Sends a report string to a URL and delivers the outcome through RequestCallBack.
 */
package com.data.extanalysis.network.callback;

import androidx.annotation.Keep;

@Keep
public interface IRequestManager {

    void request(String reportPram, String dataCollectUrl, RequestCallBack requestCallBack);
}
