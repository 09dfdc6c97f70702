package com.renrofen.pub.ad;

import java.util.Map;

/**
 * The ad calls of the popup windows (AdSdk.getAdRemote): one ad by type and position, answered in
 * the 1.0 format (no apiversion, so the library converts the 2.0 answer), and the report of a shown
 * ad, sent like AdRemoteService.setAdInfo.
 */
public class AdRemote {

    /**
     * params is "k=v&k2=v2" (may be empty), extend more parameters (may be null).
     */
    public void getAd(String adType, String adPosition, String params, Map<String, String> extend,
                      AdResultListener callback) {
        AdDispatcher.createRequest().putAt(adType).putPos(adPosition).putParams(params).putAll(extend)
                .request(callback);
    }

    /**
     * mid: the report action id, aid: the ad id, mtid: the delivery id; programSet, program, st and
     * extra ("k=v&...") may be null.
     */
    public void report(String mid, String aid, String mtid, String programSet, String program, String st,
                       String extra) {
        AdRemoteService.getInstance().setAdInfo(mid, aid, mtid, programSet, program, st, extra);
    }
}
