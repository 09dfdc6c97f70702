/*
 * Callback that receives a history lookup result as a string, or an error.
 */
package com.renrofen.libs.uc;

public interface IHisoryStatusCallback {
    /**
     * 返回记录结果
     */
    void getHistoryStatus(String search_result);

    void onError();
}
