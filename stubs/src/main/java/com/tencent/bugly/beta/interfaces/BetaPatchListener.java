/* Stand-in for Bugly's patch listener (com.tencent.bugly.beta.interfaces.BetaPatchListener): the
   callbacks the hot-fix helper implements. */
package com.tencent.bugly.beta.interfaces;

public interface BetaPatchListener {
    void onPatchReceived(String patchFile);

    void onDownloadReceived(long savedLength, long totalLength);

    void onDownloadSuccess(String msg);

    void onDownloadFailure(String msg);

    void onApplySuccess(String msg);

    void onApplyFailure(String msg);

    void onPatchRollback();
}
