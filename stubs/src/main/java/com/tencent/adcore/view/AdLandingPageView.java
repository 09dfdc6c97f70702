/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.view;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.service.AdCoreQuality;
import com.tencent.tads.view.TadServiceHandler;

/** Ad landing pages are not shown: the view never attaches and loads nothing. */
public class AdLandingPageView {
    private final AdCoreQuality quality = new AdCoreQuality();

    public AdLandingPageView(Context context, Object options, boolean flag, boolean useSafeInterface,
                             TadServiceHandler handler) {
    }

    public void setTitle(String title) {
    }

    public void setPlayedInfo(long playedTime, int playedIndex) {
    }

    public void setRequestId(String requestId) {
    }

    public void setShareInfo(AdShareInfo shareInfo) {
    }

    public void setOid(String oid) {
    }

    public void setParams(String params) {
    }

    public void attachToCurrentActivity() {
    }

    public void loadUrl(String url) {
    }

    public void destroy() {
    }

    public AdCoreQuality getQuality() {
        return quality;
    }

    public String getCameraFilePath() {
        return null;
    }

    public ValueCallback<Uri> getFileCallback() {
        return null;
    }

    public ValueCallback<Uri[]> getFileCallbackAboveL() {
        return null;
    }

    public void resetFileCallbacks() {
    }

    public boolean isJumpAllowed(String url) {
        return false;
    }
}
