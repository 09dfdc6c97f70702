/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.dynamic.videoad;

import android.view.ViewGroup;

import com.tencent.ads.data.AdRequest;
import com.tencent.ads.service.AdResponse;
import com.tencent.tads.dynamic.common.DynamicAdCreateListener;

public class DynamicVideoAdManager {

    public interface AdParamsFetcher {
        AdRequest getAdRequest();

        AdResponse getAdResponse();

        MethodBridge getMethodBridge();

        DynamicVideoAdReporter getDynamicVideoAdReporter();

        ViewGroup getParentView();

        DynamicVideoAdMethodHandler getMethodHandler();

        DynamicAdCreateListener getDynamicAdCreateListener();
    }

    public interface MethodBridge {
        String getDynamicReportId();

        void showNativeAdInfoViewsIfCan();
    }
}
