/*
 * Rewrites the host of a URL, or a bare domain, using the shared domain map held by
 * DomainMapLoader, but only when that loader reports the simple domain type. replaceDomain parses
 * the URL into UrlParts, looks the host up through getHttpConfigDomain, and splices the mapped
 * host back between the original prefix and suffix. Any lookup triggers the one-time map load
 * first. resolveDomain also loads the player map on the calling thread before the lookup. Without
 * a mapping, with empty input, or with replacement off, the input comes back unchanged.
 */
package com.tencent.ktsdk.common.domain;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;

public class DomainHelper {

    /**
     * 是否开启域名替换
     * @return true:开启  false:关闭
     */
    public static boolean isDomainReplaceEnabled() {
        // The type is worked out once and cached by DomainMapLoader, so this check stays cheap on
        // every call.
        return DomainMapLoader.DOMAIN_TYPE_SIMPLE == DomainMapLoader.getDomainType();
    }

    /**
     * 根据接口域名查找对应的替换域名, 如果找不到就返回原域名
     * @param domain 输入的域名
     * @return 新的域名
     */
    public static String getHttpConfigDomain(String domain) {
        // Empty or null input returns early, which also keeps a null key away from the
        // ConcurrentHashMap lookup, since that map rejects null keys.
        if (TextUtils.isEmpty(domain)) {
            return domain;
        }
        if (!isDomainReplaceEnabled()) {
            return domain;
        }

        DomainMapLoader.ensureDomainMapLoaded();
        // A missing key or an empty mapped value falls back to the input domain, so the caller
        // always gets a usable host.
        String replaceDomain = DomainMapLoader.getDomainMap().get(domain);
        if (TextUtils.isEmpty(replaceDomain)) {
            replaceDomain = domain;
        }
        if (CommonLog.isDebugMode()) {
            CommonLog.debug("DomainHelper", "### getHttpConfigDomain domain:" + domain + ", replace domain:" + replaceDomain);
        }
        return replaceDomain;
    }

    /**
     * 域名替换逻辑
     * @param url 地址
     * @return 域名替换后的地址
     */
    public static String replaceDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!isDomainReplaceEnabled()) {
            return url;
        }

        UrlParts urlParts = parseUrl(url);

        String replaceHost;
        // Without "://" the whole string is the lookup key and the -1 indices from parseUrl are
        // never used, because replaceHost is only reached on the scheme branch.
        if (!urlParts.isHasScheme()) {
            return getHttpConfigDomain(url);
        } else {
            if (TextUtils.isEmpty(urlParts.getHost())) {
                return url;
            }
            replaceHost = getHttpConfigDomain(urlParts.getHost());
            // If no mapping exists, the original URL object is returned and no string is built.
            if (TextUtils.isEmpty(replaceHost) || replaceHost.equals(urlParts.getHost())) {
                return url;
            }
            replaceHost = replaceHost(urlParts, replaceHost);
        }

        if (CommonLog.isDebugMode() && !TextUtils.isEmpty(replaceHost) && !replaceHost.equals(url)) {
            CommonLog.debug("DomainHelper", "### replaceServerUrlDomain:" + replaceHost);
        }
        return replaceHost;
    }

    /**
     * 加载播放器域名映射表后替换域名
     * @param domain 输入的地址
     * @return 新的地址
     */
    public static String resolveDomain(@NonNull String domain) {
        // The player entries are parsed here, synchronously, so they are already in the map for
        // this lookup. Otherwise they appear only when the background load reaches them.
        DomainMapLoader.loadPlayerDomainMap();
        return replaceDomain(domain);
    }

    @NonNull
    private static UrlParts parseUrl(@NonNull String url) {
        String host = "";

        UrlParts urlParts = new UrlParts();
        int startIndex = url.indexOf("://");
        int endIndex = -1;
        if (startIndex != -1) {
            urlParts.setHasScheme(true);
            startIndex = startIndex + 3;
            endIndex = url.indexOf("/", startIndex);
            int portIndex = url.indexOf(":", startIndex);

            if (endIndex != -1) {
                // A colon only ends the host when it lies before the first slash. A colon later in
                // the path is ignored.
                if (portIndex > 0 && portIndex < endIndex) {
                    endIndex = portIndex;
                }
            } else {
                // With no slash, the host ends at a port colon if there is one, or else at the end
                // of the string.
                if (portIndex != -1) {
                    endIndex = portIndex;
                } else {
                    endIndex = url.length();
                }
            }

            host = url.substring(startIndex, endIndex);
        } else {
            // 没有协议头，整体按域名处理
            urlParts.setHasScheme(false);
        }

        urlParts.setUrl(url);
        urlParts.setHost(host);
        urlParts.setHostStart(startIndex);
        urlParts.setHostEnd(endIndex);
        return urlParts;
    }

    private static String replaceHost(@NonNull UrlParts urlParts, String replaceHost) {
        String resultUrl = urlParts.getUrl();
        if (!TextUtils.isEmpty(resultUrl)) {
            String oriUrl = resultUrl;
            int startIndex = urlParts.getHostStart();
            int endIndex = urlParts.getHostEnd();

            // The text before hostStart and from hostEnd on is kept verbatim around the new host.
            String pre = oriUrl.substring(0, startIndex);
            String suf = oriUrl.substring(endIndex);
            resultUrl = pre + replaceHost + suf;
        }

        return resultUrl;
    }

    /**
     * Holds one parse result: the source URL, the host found, and its start and end offsets. The
     * offsets are -1 when there is no scheme.
     */
    private static class UrlParts {
        private String host;
        private String url;
        private boolean hasScheme;
        private int hostStart;
        private int hostEnd;

        public boolean isHasScheme() {
            return hasScheme;
        }

        public String getUrl() {
            return url;
        }

        public int getHostEnd() {
            return hostEnd;
        }

        public int getHostStart() {
            return hostStart;
        }

        public String getHost() {
            return host;
        }

        public void setHasScheme(boolean hasScheme) {
            this.hasScheme = hasScheme;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setHostEnd(int hostEnd) {
            this.hostEnd = hostEnd;
        }

        public void setHostStart(int hostStart) {
            this.hostStart = hostStart;
        }
    }

}
