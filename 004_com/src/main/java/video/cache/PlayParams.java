/*
 * Carries the parameters of one play request; PlayParams exposes only getters and its constructor
 * copies every field from a Builder. Builder takes the vid as its only constructor argument,
 * gathers the rest through chaining setters, and build() passes itself to the constructor. The
 * three map fields are stored by reference, so later changes to a map given to the builder show
 * through the built object. setHeaders also moves a cookie header out of the supplied map into the
 * token field.
 */
package video.cache;

import java.util.Map;

public class PlayParams {

    /**
     * Fields whose setter was never called keep Java defaults: 0 for ints and null for strings,
     * maps and adInfo.
     */
    private int format;
    private int sourceType;
    private int definition;
    private int segmentType;
    private int timeout;
    private int codec;
    private int drmType;
    private int flags;

    private int drmCap;
    private String accessToken;
    private String Previd;
    private String playData;
    private String appVersion;
    private String cid;
    private String token;
    private String sessionId;
    private String fileName;
    private String track;
    private String ticket;
    private String vid;
    private String passInfo;
    private ItemInfo adInfo;

    /**
     * These are the same map instances handed to the Builder; mutating them afterwards changes
     * what the getters return.
     */
    private Map<String, String> headers;
    private Map<String, String> extras;
    private Map<String, String> params;

    /**
     * Public, so a Builder can be passed directly as well as through build(); each of the 25
     * fields is assigned from its builder counterpart.
     */
    public PlayParams(Builder builder) {
        this.vid = builder.vid;
        this.cid = builder.cid;
        this.definition = builder.definition;
        this.format = builder.format;
        this.sourceType = builder.sourceType;
        this.flags = builder.flags;
        this.params = builder.params;
        this.headers = builder.headers;
        this.extras = builder.extras;
        this.adInfo = builder.adInfo;
        this.fileName = builder.fileName;
        this.token = builder.token;
        this.sessionId = builder.sessionId;
        this.drmCap = builder.drmCap;
        this.accessToken = builder.accessToken;
        this.codec = builder.codec;
        this.drmType = builder.drmType;
        this.track = builder.track;
        this.segmentType = builder.segmentType;
        this.timeout = builder.timeout;
        this.playData = builder.playData;
        this.Previd = builder.previd;
        this.passInfo = builder.passInfo;
        this.ticket = builder.ticket;
        this.appVersion = builder.appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getTicket() {
        return ticket;
    }

    public String getTrack() {
        return track;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public int getDefinition() {
        return definition;
    }

    public int getFlags() {
        return flags;
    }

    public int getSegmentType() {
        return segmentType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Filled by Builder.setToken, the only setter that writes fileName.
     */
    public String getFileName() {
        return fileName;
    }

    public String getPassInfo() {
        return passInfo;
    }

    /**
     * Holds the cookie value, written by Builder.setCookie or by Builder.setHeaders when the
     * headers contain the key "cookie"; setToken does not touch it.
     */
    public String getToken() {
        return token;
    }

    public String getPrevid() {
        return Previd;
    }

    public int getTimeout() {
        return timeout;
    }

    public ItemInfo getAdInfo() {
        return adInfo;
    }

    public int getCodec() {
        return codec;
    }

    public int getDrmType() {
        return drmType;
    }

    public int getDrmCap() {
        return drmCap;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getCid() {
        return cid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getVid() {
        return vid;
    }

    public String getPlayData() {
        return playData;
    }

    public int getFormat() {
        return format;
    }

    public int getSourceType() {
        return sourceType;
    }


    /**
     * Holds four strings and serves as the type of adInfo; it exposes getters only, so its values
     * are fixed after construction.
     */
    public static class ItemInfo {

        private String hash;
        private String name;
        private String url;
        private String path;

        /**
         * Argument order is name, url, hash, path, which differs from the field order, so callers
         * must match this signature, not the field list.
         */
        public ItemInfo(String name, String url, String hash, String path) {
            this.name = name;
            this.path = path;
            this.url = url;
            this.hash = hash;
        }

        public String getUrl() {
            return url;
        }

        public String getPath() {
            return path;
        }

        public String getName() {
            return name;
        }

        public String getHash() {
            return hash;
        }
    }

    /**
     * Chainable collector in which each setter returns this and nothing is validated, so any int,
     * null string or null map is accepted as given.
     */
    public static class Builder {
        /**
         * vid is the only final builder field and the only value supplied at construction.
         */
        private final String vid;
        private String cid;
        private String previd;
        private String passInfo;
        private String accessToken;
        private String playData;
        private String appVersion;
        private String token;
        private String sessionId;
        private String fileName;
        private String track;
        private String ticket;

        private int definition;
        private int format;

        private int flags;
        private int drmType;
        private int codec;
        private int drmCap;
        private int timeout;

        private int sourceType;
        private int segmentType;

        private ItemInfo adInfo;
        private Map<String, String> extras;
        private Map<String, String> headers;
        private Map<String, String> params;

        /**
         * A null vid is accepted and passes straight through to PlayParams.getVid().
         */
        public Builder(String vid) {
            this.vid = vid;
        }

        public Builder setDrmCap(int drmCap) {
            this.drmCap = drmCap;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setPlayData(String playData) {
            this.playData = playData;
            return this;
        }

        public Builder setDefinition(int definition) {
            this.definition = definition;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setAdInfo(ItemInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * Each call creates a new PlayParams holding the same map instances, so two builds from
         * one builder share those maps.
         */
        public PlayParams build() {
            return new PlayParams(this);
        }

        public Builder setSegmentType(int segmentType) {
            this.segmentType = segmentType;
            return this;
        }

        public Builder setTicket(String ticket) {
            this.ticket = ticket;
            return this;
        }

        public Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        public Builder setTrack(String track) {
            this.track = track;
            return this;
        }

        /**
         * Stores the given map and, when it has the exact lowercase key "cookie", moves that value
         * into token and deletes the key from the same map, so the caller's map is changed and the
         * built headers lack it. Example: {cookie=a, ua=b} leaves headers {ua=b} and token a. An
         * unmodifiable map that holds "cookie" throws UnsupportedOperationException at the remove.
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            // cookie从请求头中取出单独保存
            if (headers != null && headers.containsKey("cookie")) {
                this.token = headers.get("cookie");
                headers.remove("cookie");
            }
            return this;
        }

        public Builder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        /**
         * Writes fileName, not token; token is written only by setHeaders and setCookie.
         */
        public Builder setToken(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setPassInfo(String passInfo) {
            this.passInfo = passInfo;
            return this;
        }

        public Builder setCodec(int codec) {
            this.codec = codec;
            return this;
        }

        /**
         * Writes token directly; whichever of setCookie or setHeaders with a cookie key runs last
         * decides the value.
         */
        public Builder setCookie(String cookieValue) {
            this.token = cookieValue;
            return this;
        }

        public Builder setDrmType(int drmType) {
            this.drmType = drmType;
            return this;
        }

        public Builder setPrevid(String previd) {
            this.previd = previd;
            return this;
        }
    }
}
