/*
 * Mutable holder pairing an ad URL with its duration in milliseconds. The constructor sets both
 * values, and each getter or setter reads or replaces one of them.
 */
package tv.pelbevex.icntvplayersdk.ad;

public class PreAdItem {

    private long adDurationMs;
    private String adUrl;

    public PreAdItem(String adUrl, long adDurationMs) {
        this.adUrl = adUrl;
        this.adDurationMs = adDurationMs;
    }

    public long getAdDurationMs() {
        return adDurationMs;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdDurationMs(long adDurationMs) {
        this.adDurationMs = adDurationMs;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }
}
