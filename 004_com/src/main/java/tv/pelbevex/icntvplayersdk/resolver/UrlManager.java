/*
 * Resolves playable URLs by keeping one HotlinkProtector per original URL and returning its cached
 * protected URL. The constructor writes the device type, channel id and two service URLs into the
 * shared Configuration singleton, so each new UrlManager replaces those values for all their
 * readers. release drops the map, so syncGetRealUrl may only be called before it.
 */
package tv.pelbevex.icntvplayersdk.resolver;

import com.google.android.exoplayer2ext.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UrlManager {
    private static final String TAG = "UrlManager";
    public static final int NEWTV_PLAY_TYPE_VOD = 0;
    public static final int NEWTV_PLAY_TYPE_LIVE = 1;

    private Map<String, HotlinkProtector> mHotlinkProtectorManager;

    public UrlManager(String deviceType, String vodChannelId, String cdnDispatchUrl, String dynamicKeyUrl) {
        Configuration.getInstance().setAppKey(deviceType);
        Configuration.getInstance().setChannelId(vodChannelId);
        Configuration.getInstance().setCdnDispatchUrl(cdnDispatchUrl);
        Configuration.getInstance().setDynamicKeyUrl(dynamicKeyUrl);
        mHotlinkProtectorManager = new HashMap<>();
    }

    public void release() {
        if (mHotlinkProtectorManager != null) {
            mHotlinkProtectorManager.clear();
            mHotlinkProtectorManager = null;
        }
    }

    public String syncGetRealUrl(String oriUrl) {
        return syncGetRealUrl(oriUrl, 0);
    }

    public String syncGetRealUrl(String oriUrl, int type) {
        // The type is used only when the protector is first created; a later call for the same URL
        // with another type reuses the existing protector.
        HotlinkProtector hotlinkProtector = mHotlinkProtectorManager.get(oriUrl);
        if (hotlinkProtector == null) {
            hotlinkProtector = new HotlinkProtector(oriUrl, type);
            mHotlinkProtectorManager.put(oriUrl, hotlinkProtector);
        }
        Log.e(TAG, "hotlink protector manager:" + mHotlinkProtectorManager.size());
        return hotlinkProtector.getProtectedUrlFromCache();
    }

}
