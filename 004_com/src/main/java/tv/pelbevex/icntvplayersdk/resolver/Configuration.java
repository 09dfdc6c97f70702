/*
 * Holds five process-wide string settings in one lazily created instance. Its getters and setters
 * do no checking, so each getter returns null until its setter runs, and a later set overwrites
 * the earlier value. CDNScheduler reads the app key, channel ID and dispatch URL for every request
 * it builds, so these need to be set before its first use.
 */
package tv.pelbevex.icntvplayersdk.resolver;

/**
 * Configuration   播放请求地址所需的公共参数（appKey、channelId、分发地址等）
 */
public class Configuration {

    private static Configuration mInstance = null;
    private String mDynamicKeyUrl;
    private String mCdnDispatchUrl;
    private String mAppKey;
    private String mChannelId;
    private String mHotlinkKey;
    private Configuration() {

    }

    public static Configuration getInstance() {
        if (mInstance == null) {
            synchronized (Configuration.class) {
                if (mInstance == null) {
                    mInstance = new Configuration();
                }
            }
        }
        return mInstance;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getCdnDispatchUrl() {
        return mCdnDispatchUrl;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getDynamicKeyUrl() {
        return mDynamicKeyUrl;
    }

    public String getHotlinkKey() {
        return mHotlinkKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setCdnDispatchUrl(String cdnDispatchUrl) {
        mCdnDispatchUrl = cdnDispatchUrl;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setDynamicKeyUrl(String dynamicKeyUrl) {
        mDynamicKeyUrl = dynamicKeyUrl;
    }

    public void setHotlinkKey(String hotlinkKey) {
        mHotlinkKey = hotlinkKey;
    }
}
