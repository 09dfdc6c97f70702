/* Stand-in for the Tencent TVK player SDK (not served by any registry): the SDK's global settings; once initialised it hands out a factory of plain video views and clock players (see ClockMediaPlayer); there is no decoder, no download engine and no platform id. */
package com.tencent.qqlive.tvkplayer.api;

public class TVKSDKMgr {
    public static void clearCache() { }
    public static String getAdChIdByAppKey(android.content.Context p0, String p1) { return null; }
    public static String getPlatform() { return null; }
    private static final com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory proxyFactory = new ClockProxyFactory();

    /** The factory of views and players; null until initSdkWithGuid has run. */
    public static com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory getProxyFactory() { return isInit ? proxyFactory : null; }
    public static String getSdkVersion() { return null; }
    public static void initSdkConfig(String p0) { }
    public static void initSdkWithGuid(android.content.Context p0, String p1, String p2, String p3) { isInit = true; }
    public static void postEvent(int p0, int p1, int p2, Object p3) { }
    public static void setAndroidId(String p0) { }
    public static void setBeaconDataReporterBeforeInit(com.tencent.ktsdk.mediaplayer.beacon.BeaconDataReporter p0) { }
    public static void setChannelId(int p0) { }
    public static void setDeviceModel(String p0) { }
    public static void setDebugEnable(boolean p0) { }
    public static void setDnsResolverListener(DnsResolver p0) { }
    public static void setExtPlayerCreator(ExtPlayerCreator p0) { }
    public static void setHttpProcessor(com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor p0) { }
    public static void setHostConfigBeforeInitSDK(String p0) { }
    public static void setIsCKeyInitAsyncBeforeInit(boolean p0) { }
    public static void setOnLogListener(OnLogListener p0) { }
    public static void setOnLogReportListener(OnLogReportListener p0) { }
    public static void setPlayConfig(String p0, String p1) { }
    public static void setPlayConfig(String p0, boolean p1) { }
    public static void setPlayerUrlConverter(PlayerUrlConverter p0) { }
    public static void setProxy(String p0, int p1) { }
    public static void setQIMEI36(String p0) { }
    public static void setQIMEIAppKeyBeforeInit(String p0, String p1) { }
    public static void setQUA(String p0) { }
    public static void setSubModel(String p0) { }
    public static boolean isInit;

    public interface DnsResolver {
        java.util.List<java.net.InetAddress> lookup(String host) throws java.net.UnknownHostException;
    }

    /** Makes the outside player the SDK plays through when it is set. */
    public interface ExtPlayerCreator {
        android.media.MediaPlayer createExtPlayer();
    }

    /** Rewrites each URL the player requests. */
    public interface PlayerUrlConverter {
        String convert(String url);
    }

    public interface OnLogListener {
        int d(String tag, String msg);
        int e(String tag, String msg);
        int i(String tag, String msg);
        int v(String tag, String msg);
        int w(String tag, String msg);
    }

    public interface OnLogReportListener {
        void onLogReport(java.util.Map<String, String> map);
    }

    public static class OnlineToOfflineChecker {
    }

    private static class ClockProxyFactory implements com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory {
        @Override
        public ITVKVideoViewBase createVideoView(android.content.Context context) {
            return new com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView(context);
        }

        @Override
        public ITVKMediaPlayer createMediaPlayer(android.content.Context context, ITVKVideoViewBase videoView) {
            return new ClockMediaPlayer();
        }

        /** No download engine: a preload is never started (id -1). */
        @Override
        public ITVKCacheMgr createCacheMgr() {
            return new ITVKCacheMgr() {
                @Override
                public void stopPreloadById(int id) {
                }

                @Override
                public int preLoadVideoById(android.content.Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, CacheParam param) {
                    return -1;
                }
            };
        }
    }
}
