/* Stand-in for the Tencent TVK player SDK's download proxy factory (not served by any registry): hands out the one play manager of the download proxy. */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

public class TVKFactoryManager {
    private static final ITVKPlayManager playManager = new PlayManager();

    public static ITVKPlayManager getPlayManager() {
        return playManager;
    }

    /** Keeps whether the app is in front; there are no download tasks to pause or resume and no charge video info is kept. */
    private static class PlayManager implements ITVKPlayManager {
        private volatile boolean appInFront = true;

        @Override
        public void appToFront() {
            appInFront = true;
        }

        @Override
        public void appToBack() {
            appInFront = false;
        }

        @Override
        public void clearChargeVideoInfo() {
        }
    }
}
