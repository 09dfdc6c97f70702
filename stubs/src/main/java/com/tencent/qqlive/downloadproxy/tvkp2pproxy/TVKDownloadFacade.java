/* Stand-in for the Tencent TVK player SDK's P2P download facade (not served by any registry): there is no P2P engine, so no version is known. */
package com.tencent.qqlive.downloadproxy.tvkp2pproxy;

public class TVKDownloadFacade {
    private static final TVKDownloadFacade instance = new TVKDownloadFacade();

    public static TVKDownloadFacade instance() {
        return instance;
    }

    /** The P2P engine version; null as none is loaded. */
    public String getVersion() {
        return null;
    }
}
