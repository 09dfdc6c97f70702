/* Stand-in for the TCL self-upgrade SDK (com.ralsadex.upgrade.sdk, not served by any registry): it
 * finds no new version, so startUpdate calls no callback and nothing is downloaded or installed. */
package com.ralsadex.upgrade.sdk.updateself;

import android.content.Context;

import com.ralsadex.upgrade.sdk.updateself.callback.UpdateCallback;

public class UpgradeSelfApi {
    public static class Factory {
        public static UpgradeSelfApi create() {
            return new UpgradeSelfApi();
        }
    }

    private UpdateCallback callback;

    public void init(Context context, String appKey) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setShowInstallUI(boolean show) {
    }

    public void setDownloadWithInstall(boolean install) {
    }

    public void setDialogConfig(DialogConfig config) {
    }

    public void setUpdateCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    /** No new version is found: no callback is made. */
    public void startUpdate() {
    }

    public void release() {
        callback = null;
    }
}
