/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.main;

import com.tencent.adcore.service.AsyncDataGetter;

import java.util.List;

public interface IAdConfig {
    void init();

    boolean isPlayingAd();

    void setAppChannel(String channel);

    void setTvChid(String chid);

    void setMid(String mid);

    void setInterceptList(List<String> list, boolean intercept);

    void setOpenLandingPageWay(int way);

    void setUseMma(boolean useMma);

    void setShowAdLog(boolean show);

    void setAsyncDataGetter(AsyncDataGetter getter);
}
