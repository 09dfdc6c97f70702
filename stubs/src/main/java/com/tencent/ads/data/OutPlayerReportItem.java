/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.data;

public class OutPlayerReportItem {
    private String url;
    private boolean firstParty;
    private boolean thirdParty;

    public String getUrl() {
        return url;
    }

    public boolean isFirstParty() {
        return firstParty;
    }

    public boolean isThirdParty() {
        return thirdParty;
    }
}
