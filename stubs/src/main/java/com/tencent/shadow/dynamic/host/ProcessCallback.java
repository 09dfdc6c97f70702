/* Stand-in for the Tencent Shadow dynamic plugin host (not served by any registry): a plain host whose plugin loading always reports failure. */
package com.tencent.shadow.dynamic.host;

public interface ProcessCallback {
    void onProcessSuccess();

    void onProcessError();
}
