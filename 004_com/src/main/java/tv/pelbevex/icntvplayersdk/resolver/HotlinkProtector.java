package tv.pelbevex.icntvplayersdk.resolver;

import android.text.TextUtils;

/**
 * The playable form of one original play url: the url with its CDN domain exchanged by
 * CDNScheduler (live urls for type 1, vod urls otherwise). It is worked out once and then kept.
 */
public class HotlinkProtector {
    private final String oriUrl;
    private final int type;
    private String protectedUrl;

    public HotlinkProtector(String oriUrl, int type) {
        this.oriUrl = oriUrl;
        this.type = type;
    }

    /**
     * The kept url, worked out on the first call; the original url when no exchange is found.
     */
    public synchronized String getProtectedUrlFromCache() {
        if (protectedUrl == null) {
            String url = type == UrlManager.NEWTV_PLAY_TYPE_LIVE
                    ? CDNScheduler.getInstance().getLiveCDNScheduleUrl(oriUrl)
                    : CDNScheduler.getInstance().getVodCDNScheduleUrl(oriUrl);
            protectedUrl = TextUtils.isEmpty(url) ? oriUrl : url;
        }
        return protectedUrl;
    }
}
