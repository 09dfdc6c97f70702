/*
 * Outcome callback for reporting stored data: success or failure, neither with a payload.
 */
package com.data.extanalysis.network.callback;

import androidx.annotation.Keep;

@Keep
public interface ReportDbDataCallBack {
    //上报成功
    void onSucdess();
    //上报失败
    void onError();
}
